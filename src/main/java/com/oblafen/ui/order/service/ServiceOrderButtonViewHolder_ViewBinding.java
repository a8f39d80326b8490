/*
 * Looks up the btn view in the section layout and stores it in ServiceOrderButtonViewHolder.btn,
 * requiring it to exist and be a Button. unbind nulls that field and throws if it was already
 * called.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ServiceOrderButtonViewHolder_ViewBinding implements Unbinder {
  private ServiceOrderButtonViewHolder target;

  @UiThread
  public ServiceOrderButtonViewHolder_ViewBinding(ServiceOrderButtonViewHolder target,
      View source) {
    this.target = target;

    target.btn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'btn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderButtonViewHolder target = this.target;
    // A repeat unbind is rejected here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn = null;
  }
}
