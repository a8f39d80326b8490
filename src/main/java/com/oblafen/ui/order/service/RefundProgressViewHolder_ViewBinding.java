/*
 * Binds the six views of one progress step item into RefundProgressViewHolder's fields and nulls
 * them again on unbind. The two connector lines are fetched as plain View with no type check,
 * while the other four must be TextView. The holder's constructor triggers this through
 * ButterKnife.bind. unbind works once and throws if called again.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class RefundProgressViewHolder_ViewBinding implements Unbinder {
  private RefundProgressViewHolder target;

  @UiThread
  public RefundProgressViewHolder_ViewBinding(RefundProgressViewHolder target, View source) {
    this.target = target;

    // Only presence is checked for the line views, since any View type will do for them.
    target.mViewLineLeft = Utils.findRequiredView(source, R.id.view_line_left, "field 'mViewLineLeft'");
    target.mViewLineRight = Utils.findRequiredView(source, R.id.view_line_right, "field 'mViewLineRight'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", TextView.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'", TextView.class);
    target.mTextTime1 = Utils.findRequiredViewAsType(source, R.id.text_time1, "field 'mTextTime1'", TextView.class);
    target.mTextTime2 = Utils.findRequiredViewAsType(source, R.id.text_time2, "field 'mTextTime2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundProgressViewHolder target = this.target;
    // Because target is cleared just below, any later unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewLineLeft = null;
    target.mViewLineRight = null;
    target.mIcon = null;
    target.mTextTitle = null;
    target.mTextTime1 = null;
    target.mTextTime2 = null;
  }
}
