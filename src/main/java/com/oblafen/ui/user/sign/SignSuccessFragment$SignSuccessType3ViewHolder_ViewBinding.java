/*
 * Connects a coupon-gift holder to its layout. The constructor finds btn_confirm2 as a Button and
 * tv_desc as a TextView in the source view and assigns them to the holder's fields. unbind clears
 * them. Both lookups are required, so a view that is missing or of the wrong type fails at
 * construction.
 */
package com.oblafen.ui.user.sign;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SignSuccessFragment$SignSuccessType3ViewHolder_ViewBinding implements Unbinder {
  private SignSuccessFragment.SignSuccessType3ViewHolder target;

  @UiThread
  public SignSuccessFragment$SignSuccessType3ViewHolder_ViewBinding(SignSuccessFragment.SignSuccessType3ViewHolder target,
      View source) {
    this.target = target;

    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm2, "field 'mBtnConfirm'", Button.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SignSuccessFragment.SignSuccessType3ViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnConfirm = null;
    target.mTvDesc = null;
  }
}
