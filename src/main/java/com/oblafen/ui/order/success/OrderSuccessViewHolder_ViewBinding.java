/*
 * Connects each field of an OrderSuccessViewHolder to the view with the matching id under the
 * header root, and clears those fields again on unbind. Each lookup requires both the id and the
 * expected view type, so a header layout without these five views fails at bind time.
 */
package com.oblafen.ui.order.success;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderSuccessViewHolder_ViewBinding implements Unbinder {
  /**
   * The target is non-null until unbind, and its null value is what detects a repeated unbind.
   */
  private OrderSuccessViewHolder target;

  @UiThread
  public OrderSuccessViewHolder_ViewBinding(OrderSuccessViewHolder target, View source) {
    this.target = target;

    // The quoted field name appears only in the failure message thrown when the view is missing or
    // has another type.
    target.textOrderCode = Utils.findRequiredViewAsType(source, R.id.text_order_id, "field 'textOrderCode'", TextView.class);
    target.btnDetail = Utils.findRequiredViewAsType(source, R.id.btn_show, "field 'btnDetail'", TextView.class);
    target.btnShopping = Utils.findRequiredViewAsType(source, R.id.btn_go_on_shopping, "field 'btnShopping'", TextView.class);
    target.mIconTip = Utils.findRequiredViewAsType(source, R.id.icon_tip, "field 'mIconTip'", ImageView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderSuccessViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textOrderCode = null;
    target.btnDetail = null;
    target.btnShopping = null;
    target.mIconTip = null;
    target.icon = null;
  }
}
