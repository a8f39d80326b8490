/*
 * Binds a LoginViewHolder's login fields to views found in an inflated layout and clears them
 * again on unbind. The constructor looks up three required views and two optional ones, and unbind
 * nulls all five fields.
 */
package com.oblafen.ui.login.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class LoginViewHolder_ViewBinding implements Unbinder {
  private LoginViewHolder target;

  @UiThread
  public LoginViewHolder_ViewBinding(LoginViewHolder target, View source) {
    this.target = target;

    target.editUsername = Utils.findRequiredViewAsType(source, R.id.edit_username, "field 'editUsername'", EditText.class);
    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", EditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    // Optional lookups leave the field null when the layout has no view with this id, so a layout
    // without the show-password icon or code text still binds.
    target.showPassword = Utils.findOptionalViewAsType(source, R.id.showPassword, "field 'showPassword'", ImageView.class);
    target.verificationCode = Utils.findOptionalViewAsType(source, R.id.verificationCode, "field 'verificationCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginViewHolder target = this.target;
    // Because target is nulled below, calling unbind a second time throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editUsername = null;
    target.editPwd = null;
    target.btnLogin = null;
    target.showPassword = null;
    target.verificationCode = null;
  }
}
