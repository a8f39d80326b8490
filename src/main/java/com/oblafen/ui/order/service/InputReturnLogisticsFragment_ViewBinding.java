/*
 * Fills the five view fields of InputReturnLogisticsFragment from its inflated layout and clears
 * them again on unbind. The fragment gets this instance from ButterKnife.bind in onCreateView and
 * calls unbind in onDestroyView.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class InputReturnLogisticsFragment_ViewBinding implements Unbinder {
  private InputReturnLogisticsFragment target;

  @UiThread
  public InputReturnLogisticsFragment_ViewBinding(InputReturnLogisticsFragment target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at bind time, with a message naming the
    // field.
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
    target.mEtCompany = Utils.findRequiredViewAsType(source, R.id.et_company, "field 'mEtCompany'", EditText.class);
    target.mEtId = Utils.findRequiredViewAsType(source, R.id.et_id, "field 'mEtId'", EditText.class);
    target.mEtExplain = Utils.findRequiredViewAsType(source, R.id.et_explain, "field 'mEtExplain'", EditText.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InputReturnLogisticsFragment target = this.target;
    // A second unbind throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoLayout = null;
    target.mEtCompany = null;
    target.mEtId = null;
    target.mEtExplain = null;
    target.mBtnConfirm = null;
  }
}
