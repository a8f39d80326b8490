/*
 * Binds the comment success header holder's banner image, title and confirm button from the source
 * view, and clears those fields again on unbind.
 */
package com.oblafen.ui.order.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class CommentSuccessFragment$HeadViewHolder_ViewBinding implements Unbinder {
  private CommentSuccessFragment.HeadViewHolder target;

  @UiThread
  public CommentSuccessFragment$HeadViewHolder_ViewBinding(CommentSuccessFragment.HeadViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws with the field's name if the id is missing or the view has
    // another type, so the header layout must contain all three views.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentSuccessFragment.HeadViewHolder target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTvTitle = null;
    target.mBtnConfirm = null;
  }
}
