/*
 * Connects PwdChangeFragment's seven view fields to the views in its layout and releases them
 * again. The constructor looks up each view by id and casts it to the field's type. unbind first
 * nulls the target and then every field, so the fragment keeps no reference to a destroyed view
 * hierarchy.
 */
package com.oblafen.ui.user.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.MaterialEditText;

public class PwdChangeFragment_ViewBinding implements Unbinder {
  private PwdChangeFragment target;

  @UiThread
  public PwdChangeFragment_ViewBinding(PwdChangeFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field in quotes.
    target.oldPwdTV = Utils.findRequiredViewAsType(source, R.id.et_old_pwd, "field 'oldPwdTV'", MaterialEditText.class);
    target.newPwdTV = Utils.findRequiredViewAsType(source, R.id.et_new_pwd, "field 'newPwdTV'", MaterialEditText.class);
    target.newPwdRepeatET = Utils.findRequiredViewAsType(source, R.id.et_new_pwd_repeat, "field 'newPwdRepeatET'", MaterialEditText.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'saveBtn'", Button.class);
    target.icShowPwdOld = Utils.findRequiredViewAsType(source, R.id.showPassword_old, "field 'icShowPwdOld'", ImageView.class);
    target.icShowPwdNew = Utils.findRequiredViewAsType(source, R.id.showPassword_new, "field 'icShowPwdNew'", ImageView.class);
    target.icShowPwdNew1 = Utils.findRequiredViewAsType(source, R.id.showPassword_repeat, "field 'icShowPwdNew1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PwdChangeFragment target = this.target;
    // A repeated unbind is rejected because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled here, so the two lists must be kept in
    // step when a view is added.
    target.oldPwdTV = null;
    target.newPwdTV = null;
    target.newPwdRepeatET = null;
    target.saveBtn = null;
    target.icShowPwdOld = null;
    target.icShowPwdNew = null;
    target.icShowPwdNew1 = null;
  }
}
