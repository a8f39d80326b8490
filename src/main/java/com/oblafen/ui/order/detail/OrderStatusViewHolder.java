/*
 * Shows an order's status, code, payment type and creation time in four text views, which
 * ButterKnife binds when the holder is built. setStatus fills them from an OrderEntity and turns
 * each missing value into an empty string.
 */
package com.oblafen.ui.order.detail;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.PaymentTypeEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DateUtils;

class OrderStatusViewHolder extends BaseViewHolder {

  @BindView(R.id.text_order_status)
  public TextView textOrderStatus;

  @BindView(R.id.text_order_id)
  public TextView txtOrderCode;
  @BindView(R.id.text_pay_type)
  public TextView txtPayType;
  @BindView(R.id.text_time)
  public TextView txtOrderTime;

  public OrderStatusViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }

  public void setAddress(AddressEntity address) {
  }

  public void setStatus(OrderEntity orderEntity) {
    // A null order blanks all four views, so a recycled holder keeps none of the previous order's
    // text.
    if (orderEntity == null) {
      txtOrderTime.setText("");
      txtOrderCode.setText("");
      textOrderStatus.setText("");
      txtPayType.setText("");
    } else {
      txtOrderCode.setText(orderEntity.orderCode == null ? "" : orderEntity.orderCode);
      PaymentTypeEntity paymentTypeEntity = new PaymentTypeEntity(orderEntity.paymentWay);
      // Only a positive createOrderTime is formatted with the second-precision pattern; zero or
      // less shows an empty string.
      txtOrderTime.setText(orderEntity.createOrderTime > 0 ? DateUtils.format(orderEntity.createOrderTime, "yyyy-MM-dd HH:mm:ss") : "" );
      txtPayType.setText(paymentTypeEntity.getPayName() == null ? "" : paymentTypeEntity.getPayName());
      textOrderStatus.setText(orderEntity.stateStr == null ? "" : orderEntity.stateStr);
    }
  }
}
