/*
 * Wires an OrderLogisticsViewHolder's three text views from a layout by id, and clears them again.
 * The constructor stores each view it finds on the holder, and unbind nulls its own target
 * reference before nulling those fields.
 */
package com.oblafen.ui.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderLogisticsViewHolder_ViewBinding implements Unbinder {
  private OrderLogisticsViewHolder target;

  @UiThread
  public OrderLogisticsViewHolder_ViewBinding(OrderLogisticsViewHolder target, View source) {
    this.target = target;

    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTextNo = Utils.findRequiredViewAsType(source, R.id.text_no, "field 'mTextNo'", TextView.class);
    target.mBtnCopy = Utils.findRequiredViewAsType(source, R.id.btn_copy, "field 'mBtnCopy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderLogisticsViewHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextName = null;
    target.mTextNo = null;
    target.mBtnCopy = null;
  }
}
