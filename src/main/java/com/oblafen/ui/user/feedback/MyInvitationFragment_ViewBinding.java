/*
 * ButterKnife binding for MyInvitationFragment: the constructor finds tv_amount_user in the view
 * and assigns it to tvAmountUser, and unbind clears that field and its own reference.
 */
package com.oblafen.ui.user.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class MyInvitationFragment_ViewBinding implements Unbinder {
  private MyInvitationFragment target;

  @UiThread
  public MyInvitationFragment_ViewBinding(MyInvitationFragment target, View source) {
    this.target = target;

    target.tvAmountUser = Utils.findRequiredViewAsType(source, R.id.tv_amount_user, "field 'tvAmountUser'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInvitationFragment target = this.target;
    // The first call clears the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmountUser = null;
  }
}
