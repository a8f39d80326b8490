/*
 * Connects a points-gift holder to its layout. The constructor finds tv_title and tv_desc in the
 * source view and assigns them to the holder's fields. unbind clears those fields again. Each
 * lookup is required, so a missing view or one of the wrong type fails while the binding is being
 * built.
 */
package com.oblafen.ui.user.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SignSuccessFragment$SignSuccessType1ViewHolder_ViewBinding implements Unbinder {
  private SignSuccessFragment.SignSuccessType1ViewHolder target;

  @UiThread
  public SignSuccessFragment$SignSuccessType1ViewHolder_ViewBinding(SignSuccessFragment.SignSuccessType1ViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignSuccessFragment.SignSuccessType1ViewHolder target = this.target;
    // target is cleared on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
  }
}
