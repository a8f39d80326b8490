/*
 * Wires PhoneViewHolder's fields to the views found under the given root and clears them again on
 * unbind.
 */
package com.oblafen.ui.user.changemobile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.MaterialEditText;

public class PhoneViewHolder_ViewBinding implements Unbinder {
  private PhoneViewHolder target;

  @UiThread
  public PhoneViewHolder_ViewBinding(PhoneViewHolder target, View source) {
    this.target = target;

    // Required views throw if the id is missing or has the wrong type; only btn_code is looked up
    // as optional and may be null.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", MaterialEditText.class);
    target.btnCode = Utils.findOptionalViewAsType(source, R.id.btn_code, "field 'btnCode'", TextView.class);
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", MaterialEditText.class);
    target.btnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'btnVerify'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneViewHolder target = this.target;
    // A second unbind throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the holder's references to the bound views.
    target.editPhone = null;
    target.btnCode = null;
    target.editCode = null;
    target.btnVerify = null;
  }
}
