/*
 * ButterKnife binding for MyInvitationViewHolder: the constructor assigns tvPhone and tvItem from
 * tv_in_phone and tv_in_item in the row view, and findRequiredViewAsType throws if either view is
 * missing or is not a TextView. unbind nulls both fields and the target.
 */
package com.oblafen.ui.user.feedback.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class MyInvitationViewHolder_ViewBinding implements Unbinder {
  private MyInvitationViewHolder target;

  @UiThread
  public MyInvitationViewHolder_ViewBinding(MyInvitationViewHolder target, View source) {
    this.target = target;

    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_in_phone, "field 'tvPhone'", TextView.class);
    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tv_in_item, "field 'tvItem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInvitationViewHolder target = this.target;
    // The first call clears the target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPhone = null;
    target.tvItem = null;
  }
}
