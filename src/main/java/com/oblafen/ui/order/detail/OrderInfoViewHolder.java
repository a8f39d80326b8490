/*
 * Fills the order summary card from an OrderEntity: delivery type, order amount, coupon, promotion
 * and delivery prices, the remark, and for presell orders a deposit and final-payment block.
 * setData is the only entry point. Because it rewrites each text it sets on every call, the holder
 * can be rebound with another order.
 */
package com.oblafen.ui.order.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.oblafen.base.BaseViewHolder;
import com.oblafen.model.entity.cart.CartItemEntity;
import com.oblafen.model.entity.order.OrderEntity;
import com.oblafen.ui.R;
import com.oblafen.util.PriceFormatter;

import java.util.ArrayList;

public class OrderInfoViewHolder extends BaseViewHolder {

    @BindView(R.id.text_send_type)
    public TextView txtDeliveryType;
    @BindView(R.id.text_phone_ssshipping_address)
    public TextView textPhoneSsshippingAddress;
    @BindView(R.id.text_money)
    public TextView txtOrderPrice;
    @BindView(R.id.text_order_remark)
    public TextView txtRemark;
    @BindView(R.id.text_coupon_price)
    public TextView txtCouponPrice;
    @BindView(R.id.text_promotion_price)
    public TextView txtPromotionPrice;
    @BindView(R.id.text_delivery_price)
    public TextView txtDeliveryPrice;
    @BindView(R.id.order_coupon_linear)
    public LinearLayout orderCouponLinear;
    @BindView(R.id.ssshipping_address_ll)
    public LinearLayout textViewsshippingAddressLl;
    @BindView(R.id.order_deposit_tv)
    TextView depositTv;
    @BindView(R.id.order_deposit_sum_tv)
    TextView depositSumTv;
    @BindView(R.id.order_final_payment_tv)
    TextView finalPaymentTv;
    @BindView(R.id.order_final_payment_sum_tv)
    TextView finalPaymentSumTv;
    @BindView(R.id.order_deposit_linear)
    public LinearLayout orderDepositLinear;

    public OrderInfoViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void setData(OrderEntity order) {
        // A null order blanks the price and delivery texts and shows the default remark; the
        // visibility of the coupon and deposit blocks is left as it was.
        if (order == null) {
            txtDeliveryType.setText("");
            txtOrderPrice.setText("");
            txtCouponPrice.setText("");
            txtPromotionPrice.setText("");
            txtRemark.setText("无");
            txtDeliveryPrice.setText("");
            return;
        }

        if (order.delivery == null) {
            txtDeliveryType.setText("");
            textPhoneSsshippingAddress.setText("");
        } else {
            txtDeliveryType.setText(order.delivery.deliveryName == null ? "" : order.delivery.deliveryName);
            if (order.depotName != null && !order.depotName.equals("")) {
                String depotName = order.depotName;
            }
            if (order.depotAddress != null && !order.depotAddress.equals("")) {
                String depotAddress = order.depotAddress;
            }
            if (order.operativeMobile != null && !order.operativeMobile.equals("")) {
                String mobile = order.operativeMobile + "\n";
            }
        }
        // This is the default amount; the presell branch below may replace it.
        txtOrderPrice.setText(PriceFormatter.formatPrice(order.payableAmount));
        if (TextUtils.equals("presell", order.orderType)) {
            // The state check further down sets this row's visibility again, so that check has the
            // final say even for presell orders.
            orderCouponLinear.setVisibility(View.GONE);
            orderDepositLinear.setVisibility(View.VISIBLE);
            // For presell orders, payableAmount is shown as the deposit and finalPayment as the
            // balance.
            depositSumTv.setText(PriceFormatter.formatPrice(order.payableAmount));//定金
            finalPaymentSumTv.setText(PriceFormatter.formatPrice(order.finalPayment));//尾款
            ArrayList<CartItemEntity> orderItems = order.orderItems;
            if (orderItems != null && orderItems.size() > 0) {

                // Only the first item decides presell pricing. A loose-scale item shows deposit
                // plus balance once the order is FINISHED; before that, a fixed note replaces the
                // balance amount.
                if (orderItems.get(0).isLooseScale) {
                    //称重商品
                    if (TextUtils.equals(order.state, "FINISHED")) {//已完结
                        txtOrderPrice.setText(PriceFormatter.formatDecimalPrice(Double.valueOf(String.valueOf(order.payableAmount + order.finalPayment)).doubleValue()));//订单金额
                    } else {
                        finalPaymentSumTv.setText("到店称重计算");//尾款
                    }

                } else {

                    CartItemEntity cartItemEntity = orderItems.get(0);
                    // This replaces the default amount for fixed-quantity items.
                    float fullAmount = cartItemEntity.quantity * cartItemEntity.price;
                    // discountRate is on a 10 scale. For example, 3 at 20 with rate 9 gives 60 * 9
                    // / 10 = 54; a rate of 0 or less means no discount. This replaces the
                    // payableAmount shown above.
                    Double money = Double.valueOf(String.valueOf(cartItemEntity.discountRate > 0 ? cartItemEntity.discountRate * fullAmount / 10f : fullAmount));
                    txtOrderPrice.setText(PriceFormatter.formatDecimalPrice(money.doubleValue()));//订单金额
                }
            }
            // Labels mark which parts are unpaid. WAIT_PAY in either state or paymentState marks
            // both parts. WAIT_PAY_FINAL, FINISHED_NOT_PAY_FINAL or CANCELED mark only the
            // balance. Any other state marks neither.
            if (TextUtils.equals(order.state, "WAIT_PAY") || TextUtils.equals(order.paymentState, "WAIT_PAY")) {
                depositTv.setText("定金(待支付)：");
                finalPaymentTv.setText("尾款(待支付)：");
            } else if (TextUtils.equals(order.state, "WAIT_PAY_FINAL") || TextUtils.equals(order.state, "FINISHED_NOT_PAY_FINAL") || TextUtils.equals(order.state, "CANCELED")) {
                depositTv.setText("定金：");
                finalPaymentTv.setText("尾款(待支付)：");
            } else {
                depositTv.setText("定金：");
                finalPaymentTv.setText("尾款：");
            }

        }
        // Applies to every order: the coupon row is hidden for WAIT_PAY or CANCELED and shown for
        // any other state.
        if (TextUtils.equals(order.state, "WAIT_PAY") || TextUtils.equals(order.state, "CANCELED")) {
            orderCouponLinear.setVisibility(View.GONE);
        } else {
            orderCouponLinear.setVisibility(View.VISIBLE);
        }


        // This fixed pickup text overwrites the address view on every non-null order, whatever the
        // delivery branch above set.
        textPhoneSsshippingAddress.setText("请到下单店铺自提");
        txtCouponPrice.setText((order.discountCouponMoneyTotal > 0 ? "-" : "") + PriceFormatter.formatPrice(order.discountCouponMoneyTotal));
        txtPromotionPrice.setText((order.discountPromotionMoneyTotal > 0 ? "-" : "") + PriceFormatter.formatPrice(order.discountPromotionMoneyTotal));
        txtRemark.setText(TextUtils.isEmpty(order.userRemark) ? "无" : order.userRemark);
        // A null delivery shows a delivery price of 0.
        txtDeliveryPrice.setText(PriceFormatter.formatPrice(order.delivery == null ? 0L : order.delivery.deliveryMoney));
    }

}
