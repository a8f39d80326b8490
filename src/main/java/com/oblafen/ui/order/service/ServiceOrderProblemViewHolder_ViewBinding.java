/*
 * Looks up the problem holder's description, time and photo container views in source by id and
 * assigns them, and unbind sets them back to null. mPhotoView is not looked up here because the
 * holder creates it itself.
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

public class ServiceOrderProblemViewHolder_ViewBinding implements Unbinder {
  private ServiceOrderProblemViewHolder target;

  @UiThread
  public ServiceOrderProblemViewHolder_ViewBinding(ServiceOrderProblemViewHolder target,
      View source) {
    this.target = target;

    target.textProblemExplain = Utils.findRequiredViewAsType(source, R.id.text_problem_explain, "field 'textProblemExplain'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    // photoLayout must be a LinearLayout, since the holder adds its PhotoView into it right after
    // binding.
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderProblemViewHolder target = this.target;
    // A second unbind throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textProblemExplain = null;
    target.textTime = null;
    target.photoLayout = null;
  }
}
