/*
 * Wires the five view fields of OrderAddressViewHolder to views under a source view, and clears
 * them again in unbind. The constructor must run first. unbind then drops the target and nulls
 * every field, and it can run only once per binding.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderAddressViewHolder_ViewBinding implements Unbinder {
  private OrderAddressViewHolder target;

  @UiThread
  public OrderAddressViewHolder_ViewBinding(OrderAddressViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view is not of the
    // given class; the quoted field name only labels that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'tvName'", TextView.class);
    target.tvTel = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'tvTel'", TextView.class);
    target.tvAddrees = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'tvAddrees'", TextView.class);
    target.tvuInuptName = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'tvuInuptName'", EditText.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.edit_iphone, "field 'tvPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderAddressViewHolder target = this.target;
    // Reading target and clearing it at the start means a second unbind throws here instead of
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvTel = null;
    target.tvAddrees = null;
    target.tvuInuptName = null;
    target.tvPhone = null;
  }
}
