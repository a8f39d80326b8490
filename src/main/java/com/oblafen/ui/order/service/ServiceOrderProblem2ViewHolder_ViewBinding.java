/*
 * Binds ServiceOrderProblem2ViewHolder.textProblemExplain to the TextView with id
 * text_problem_explain under source; unbind sets it back to null and drops the holder reference.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ServiceOrderProblem2ViewHolder_ViewBinding implements Unbinder {
  private ServiceOrderProblem2ViewHolder target;

  @UiThread
  public ServiceOrderProblem2ViewHolder_ViewBinding(ServiceOrderProblem2ViewHolder target,
      View source) {
    this.target = target;

    target.textProblemExplain = Utils.findRequiredViewAsType(source, R.id.text_problem_explain, "field 'textProblemExplain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderProblem2ViewHolder target = this.target;
    // Guards against a second unbind after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textProblemExplain = null;
  }
}
