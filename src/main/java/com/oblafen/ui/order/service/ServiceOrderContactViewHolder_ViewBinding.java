/*
 * Connects a ServiceOrderContactViewHolder's name, phone, address and shop fields to the views
 * with matching ids inside the given source view, and clears those fields again in unbind.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ServiceOrderContactViewHolder_ViewBinding implements Unbinder {
  private ServiceOrderContactViewHolder target;

  @UiThread
  public ServiceOrderContactViewHolder_ViewBinding(ServiceOrderContactViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if source has no view with that id or the view has
    // another type, so the layout must contain all four views.
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textPhone = Utils.findRequiredViewAsType(source, R.id.text_phone, "field 'textPhone'", TextView.class);
    target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
    target.llShop = Utils.findRequiredViewAsType(source, R.id.ll_shop, "field 'llShop'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderContactViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a second unbind call fails here with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textName = null;
    target.textPhone = null;
    target.textAddress = null;
    target.llShop = null;
  }
}
