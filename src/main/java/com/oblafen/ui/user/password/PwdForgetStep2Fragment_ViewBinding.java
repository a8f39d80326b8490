/*
 * Binds the two password inputs, their visibility icons and the change-password button of a
 * PwdForgetStep2Fragment layout into the fragment's fields. Clicks on both icons and on the button
 * are forwarded to the fragment's single onViewClicked, which picks the action from the view id.
 * The constructor performs the lookups and installs debouncing listeners. unbind may run only
 * once: it nulls the fragment's fields, clears each listener through the views kept here, and then
 * drops those references.
 */
package com.oblafen.ui.user.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.MaterialEditText;

public class PwdForgetStep2Fragment_ViewBinding implements Unbinder {
  private PwdForgetStep2Fragment target;

  private View showPasswordView;

  private View showPassword2View;

  /**
   * Held apart from the fragment's btnChangePassword field so the listener can still be removed
   * after that field is nulled.
   */
  private View btnChangePasswordView;

  @UiThread
  public PwdForgetStep2Fragment_ViewBinding(final PwdForgetStep2Fragment target, View source) {
    this.target = target;

    target.editPwd = Utils.findRequiredViewAsType(source, R.id.edit_pwd, "field 'editPwd'", MaterialEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.showPassword, "field 'showPassword' and method 'onViewClicked'");
    target.showPassword = Utils.castView(view, R.id.showPassword, "field 'showPassword'", ImageView.class);
    showPasswordView = view;
    // Each debouncing listener filters rapid repeat taps, so one tap on an icon toggles visibility
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.editPwd2 = Utils.findRequiredViewAsType(source, R.id.edit_pwd2, "field 'editPwd2'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.showPassword2, "field 'showPassword2' and method 'onViewClicked'");
    target.showPassword2 = Utils.castView(view, R.id.showPassword2, "field 'showPassword2'", ImageView.class);
    showPassword2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The binder's setOnClickListener makes this button clickable. The fragment turns that off
    // again in onViewCreated.
    view = Utils.findRequiredView(source, R.id.btn_change_password, "field 'btnChangePassword' and method 'onViewClicked'");
    target.btnChangePassword = Utils.castView(view, R.id.btn_change_password, "field 'btnChangePassword'", Button.class);
    btnChangePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PwdForgetStep2Fragment target = this.target;
    // target is nulled on the first call, so repeating unbind throws instead of touching cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPwd = null;
    target.showPassword = null;
    target.editPwd2 = null;
    target.showPassword2 = null;
    target.btnChangePassword = null;

    // Removing the listeners drops the anonymous classes that capture the fragment.
    showPasswordView.setOnClickListener(null);
    showPasswordView = null;
    showPassword2View.setOnClickListener(null);
    showPassword2View = null;
    btnChangePasswordView.setOnClickListener(null);
    btnChangePasswordView = null;
  }
}
