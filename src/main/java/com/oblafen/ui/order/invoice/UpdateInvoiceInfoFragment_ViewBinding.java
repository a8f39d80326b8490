/*
 * Looks up each view field of UpdateInvoiceInfoFragment in the inflated layout and later clears
 * them, as the Unbinder that ButterKnife.bind returns for that fragment. ButterKnife.bind finds
 * this class by its name, so the name must stay the target class name plus the _ViewBinding
 * suffix.
 */
package com.oblafen.ui.order.invoice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class UpdateInvoiceInfoFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and used as the marker that the bindings are still
   * live.
   */
  private UpdateInvoiceInfoFragment target;

  @UiThread
  public UpdateInvoiceInfoFragment_ViewBinding(UpdateInvoiceInfoFragment target, View source) {
    this.target = target;

    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radio_button1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radio_button2, "field 'radioButton2'", RadioButton.class);
    target.radioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'radioGroup'", RadioGroup.class);
    target.companyOnlyLayout = Utils.findRequiredViewAsType(source, R.id.companyOnlyLayout, "field 'companyOnlyLayout'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.editInvoiceTitle = Utils.findRequiredViewAsType(source, R.id.editInvoiceTitle, "field 'editInvoiceTitle'", EditText.class);
    target.editTaxID = Utils.findRequiredViewAsType(source, R.id.editTaxID, "field 'editTaxID'", EditText.class);
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'editPhone'", EditText.class);
    target.editEmail = Utils.findRequiredViewAsType(source, R.id.editEmail, "field 'editEmail'", EditText.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'llName'", LinearLayout.class);
    target.editUserName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editUserName'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateInvoiceInfoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioGroup = null;
    target.companyOnlyLayout = null;
    target.btnSubmit = null;
    target.editInvoiceTitle = null;
    target.editTaxID = null;
    target.editPhone = null;
    target.editEmail = null;
    target.llName = null;
    target.editUserName = null;
  }
}
