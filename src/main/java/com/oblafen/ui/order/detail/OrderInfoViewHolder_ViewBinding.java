/*
 * Binds the fourteen view fields of OrderInfoViewHolder to their layout ids and nulls them again
 * on unbind. Each lookup uses Utils.findRequiredViewAsType, so binding fails at once, naming the
 * field, if the layout lacks an id or holds a view of another type. Four of the fields are
 * package-private and can only be assigned from within this package.
 */
package com.oblafen.ui.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderInfoViewHolder_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null marks the binding as cleared.
     */
    private OrderInfoViewHolder target;

    @UiThread
    public OrderInfoViewHolder_ViewBinding(OrderInfoViewHolder target, View source) {
        this.target = target;

        target.txtDeliveryType = Utils.findRequiredViewAsType(source, R.id.text_send_type, "field 'txtDeliveryType'",
                TextView.class);
        target.textPhoneSsshippingAddress = Utils.findRequiredViewAsType(source, R.id.text_phone_ssshipping_address, "field 'textPhoneSsshippingAddress'",
                TextView.class);
        target.txtOrderPrice = Utils.findRequiredViewAsType(source, R.id.text_money, "field 'txtOrderPrice'",
                TextView.class);
        target.txtRemark = Utils.findRequiredViewAsType(source, R.id.text_order_remark, "field 'txtRemark'",
                TextView.class);
        target.txtCouponPrice = Utils.findRequiredViewAsType(source, R.id.text_coupon_price, "field 'txtCouponPrice'"
                , TextView.class);
        target.txtPromotionPrice = Utils.findRequiredViewAsType(source, R.id.text_promotion_price,
                "field 'txtPromotionPrice'", TextView.class);
        target.txtDeliveryPrice = Utils.findRequiredViewAsType(source, R.id.text_delivery_price,
                "field 'txtDeliveryPrice'", TextView.class);
        target.orderCouponLinear = Utils.findRequiredViewAsType(source, R.id.order_coupon_linear, "field " +
                "'orderCouponLinear'", LinearLayout.class);

        target.textViewsshippingAddressLl = Utils.findRequiredViewAsType(source, R.id.ssshipping_address_ll, "field " +
                "'textViewsshippingAddressLl'", LinearLayout.class);

        // These are the presell deposit and balance views; setData writes them only for presell
        // orders.
        target.depositTv = Utils.findRequiredViewAsType(source, R.id.order_deposit_tv, "field 'depositTv'",
                TextView.class);
        target.depositSumTv = Utils.findRequiredViewAsType(source, R.id.order_deposit_sum_tv, "field " +
                "'depositSumTv'", TextView.class);
        target.finalPaymentTv = Utils.findRequiredViewAsType(source, R.id.order_final_payment_tv, "field 'finalPaymentTv'",
                TextView.class);
        target.finalPaymentSumTv = Utils.findRequiredViewAsType(source, R.id.order_final_payment_sum_tv, "field " +
                "'finalPaymentSumTv'", TextView.class);
        target.orderDepositLinear = Utils.findRequiredViewAsType(source, R.id.order_deposit_linear,
                "field 'orderDepositLinear'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        OrderInfoViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing, because target is cleared
        // before the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every bound field is reset, so the holder keeps no view references after unbind.
        target.txtDeliveryType = null;
        target.textPhoneSsshippingAddress = null;
        target.txtOrderPrice = null;
        target.txtRemark = null;
        target.txtCouponPrice = null;
        target.txtPromotionPrice = null;
        target.txtDeliveryPrice = null;
        target.orderCouponLinear = null;
        target.textViewsshippingAddressLl = null;
        target.depositTv = null;
        target.depositSumTv = null;
        target.finalPaymentTv = null;
        target.finalPaymentSumTv = null;
        target.orderDepositLinear = null;
    }
}
