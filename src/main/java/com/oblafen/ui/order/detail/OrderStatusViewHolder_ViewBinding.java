/*
 * Connects the four text views of an OrderStatusViewHolder to views in its layout and disconnects
 * them. The constructor finds each required view by id and assigns it to the holder's public
 * fields. unbind clears its own reference before nulling those fields, so each binding can be
 * released once.
 */
package com.oblafen.ui.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderStatusViewHolder_ViewBinding implements Unbinder {
  private OrderStatusViewHolder target;

  @UiThread
  public OrderStatusViewHolder_ViewBinding(OrderStatusViewHolder target, View source) {
    this.target = target;

    target.textOrderStatus = Utils.findRequiredViewAsType(source, R.id.text_order_status, "field 'textOrderStatus'", TextView.class);
    target.txtOrderCode = Utils.findRequiredViewAsType(source, R.id.text_order_id, "field 'txtOrderCode'", TextView.class);
    target.txtPayType = Utils.findRequiredViewAsType(source, R.id.text_pay_type, "field 'txtPayType'", TextView.class);
    target.txtOrderTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'txtOrderTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderStatusViewHolder target = this.target;
    // Throwing on a missing target makes a second unbind an error instead of a repeat of the
    // nulling.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textOrderStatus = null;
    target.txtOrderCode = null;
    target.txtPayType = null;
    target.txtOrderTime = null;

  }
}
