/*
 * Builds the payment-choice rows under layoutPay from a list of payment types. It checks the row
 * whose paymentId matches a given id and reports clicks by id through a callback. The other views
 * are bound by id and left to outside code.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import rx.functions.Action1;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.PaymentTypeEntity;
import com.oblafen.ui.R;
import com.oblafen.ui.holder.PayWayViewHolder;
import com.oblafen.widget.SettingsItemView;

import java.util.List;

/**
 * Description :选择支付
 */
public class OrderView2ViewHolder extends BaseViewHolder {

    @BindView(R.id.view_pay_type)
    public SettingsItemView viewPayType;

    @BindView(R.id.view_show_explain)
    public SettingsItemView viewShowExplain;
    @BindView(R.id.text_tip)
    public TextView textTip;
    @BindView(R.id.layout_pay)
    public LinearLayout layoutPay;

    public OrderView2ViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public void createScanPays(List<PaymentTypeEntity> entityList, String paymentId, Action1<String> callback) {
        // setArrow(null) runs even when the list is null and no rows are rebuilt.
        viewPayType.setArrow(null);
        if (entityList != null && layoutPay != null) {
            // Clearing first means each call starts from an empty layoutPay.
            layoutPay.removeAllViews();
            for (PaymentTypeEntity it : entityList) {
                PayWayViewHolder viewHolder = PayWayViewHolder.createPayView(layoutPay, it);
                // With no callback, no click listener is set on the row.
                if (callback != null)
                    viewHolder.itemView.setOnClickListener(v -> {
                        if (callback != null) {
                            callback.call(it.paymentId);
                        }
                    });
                // Example: ids "1" and "2" with paymentId "2" check only the second row; a null
                // paymentId leaves every row unchecked.
                if (paymentId != null && paymentId.equals(it.paymentId)) {
                    viewHolder.setChecked(true);
                } else {
                    viewHolder.setChecked(false);
                }
            }

        }

    }

}
