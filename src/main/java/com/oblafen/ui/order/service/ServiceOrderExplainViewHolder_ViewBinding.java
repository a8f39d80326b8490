/*
 * Sets ServiceOrderExplainViewHolder.textexplain to the SettingsItemView with id textexplain under
 * source; unbind clears that field and the stored holder.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class ServiceOrderExplainViewHolder_ViewBinding implements Unbinder {
  private ServiceOrderExplainViewHolder target;

  @UiThread
  public ServiceOrderExplainViewHolder_ViewBinding(ServiceOrderExplainViewHolder target,
      View source) {
    this.target = target;

    target.textexplain = Utils.findRequiredViewAsType(source, R.id.textexplain, "field 'textexplain'", SettingsItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderExplainViewHolder target = this.target;
    // A second unbind throws IllegalStateException rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textexplain = null;
  }
}
