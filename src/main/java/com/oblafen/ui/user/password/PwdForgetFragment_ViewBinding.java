/*
 * Binds the phone and code inputs and two buttons of a PwdForgetFragment layout into the
 * fragment's fields, and sends clicks on the code and verify buttons to the fragment's
 * onViewClicked. The constructor looks up each view and installs the listeners. unbind undoes that
 * once: it nulls the fragment's fields and detaches the listeners so the old view tree is no
 * longer referenced.
 */
package com.oblafen.ui.user.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.MaterialEditText;

public class PwdForgetFragment_ViewBinding implements Unbinder {
  private PwdForgetFragment target;

  /**
   * Kept here because unbind must clear this view's listener after the fragment's own field has
   * been nulled.
   */
  private View btnCodeView;

  private View btnVerifyView;

  @UiThread
  public PwdForgetFragment_ViewBinding(final PwdForgetFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the field in the message, if the layout lacks the id, so a
    // layout mismatch fails at bind time.
    target.editPhone = Utils.findRequiredViewAsType(source, R.id.edit_phone, "field 'editPhone'", MaterialEditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_code, "field 'btnCode' and method 'onViewClicked'");
    target.btnCode = Utils.castView(view, R.id.btn_code, "field 'btnCode'", TextView.class);
    btnCodeView = view;
    // The debouncing listener drops rapid repeat clicks before they reach onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.editCode = Utils.findRequiredViewAsType(source, R.id.edit_code, "field 'editCode'", MaterialEditText.class);
    view = Utils.findRequiredView(source, R.id.btn_verify, "field 'btnVerify' and method 'onViewClicked'");
    target.btnVerify = Utils.castView(view, R.id.btn_verify, "field 'btnVerify'", Button.class);
    btnVerifyView = view;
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
    PwdForgetFragment target = this.target;
    // The first call nulls target, so a second unbind lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPhone = null;
    target.btnCode = null;
    target.editCode = null;
    target.btnVerify = null;

    btnCodeView.setOnClickListener(null);
    btnCodeView = null;
    btnVerifyView.setOnClickListener(null);
    btnVerifyView = null;
  }
}
