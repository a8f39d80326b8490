/*
 * Connects the thirteen fields of OrderGoodsViewHolder to views found under a source view, and
 * undoes that in unbind. Each lookup takes a layout id and an expected class and assigns straight
 * into the holder's field, so those fields have to stay non-private and keep the names used here.
 * The lookups do not depend on each other, so their order does not change the result. unbind works
 * once per binding.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class OrderGoodsViewHolder_ViewBinding implements Unbinder {
  private OrderGoodsViewHolder target;

  @UiThread
  public OrderGoodsViewHolder_ViewBinding(OrderGoodsViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong widget type makes findRequiredViewAsType throw, with the quoted text
    // naming the field, so the layout must contain all thirteen ids.
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.textNumber = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'textNumber'", TextView.class);
    target.icon2 = Utils.findRequiredViewAsType(source, R.id.icon2, "field 'icon2'", ImageView.class);
    target.textNumber2 = Utils.findRequiredViewAsType(source, R.id.text_number2, "field 'textNumber2'", TextView.class);
    target.textTotal = Utils.findRequiredViewAsType(source, R.id.text_total, "field 'textTotal'", TextView.class);
    target.layoutGoods = Utils.findRequiredViewAsType(source, R.id.layout_goods, "field 'layoutGoods'", LinearLayout.class);
    target.totalMoney = Utils.findRequiredViewAsType(source, R.id.text_total_money, "field 'totalMoney'", TextView.class);
    // The error label uses the field name subtotalLabel even though the id is textView45.
    target.subtotalLabel = Utils.findRequiredViewAsType(source, R.id.textView45, "field 'subtotalLabel'", TextView.class);
    target.mTextViewLocation = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'mTextViewLocation'", TextView.class);
    target.viewCoupon = Utils.findRequiredViewAsType(source, R.id.view_coupon, "field 'viewCoupon'", SettingsItemView.class);
    target.viewDiscountActivity = Utils.findRequiredViewAsType(source, R.id.view_discount_activity, "field 'viewDiscountActivity'", SettingsItemView.class);
    target.orderCouponLinear = Utils.findRequiredViewAsType(source, R.id.order_coupon_linear, "field 'orderCouponLinear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderGoodsViewHolder target = this.target;
    // A second call reaches this throw because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field stops these references from keeping the views reachable while the holder
    // lives on.
    target.textTitle = null;
    target.icon = null;
    target.textNumber = null;
    target.icon2 = null;
    target.textNumber2 = null;
    target.textTotal = null;
    target.layoutGoods = null;
    target.totalMoney = null;
    target.subtotalLabel = null;
    target.mTextViewLocation = null;
    target.viewCoupon = null;
    target.viewDiscountActivity = null;
    target.orderCouponLinear = null;
  }
}
