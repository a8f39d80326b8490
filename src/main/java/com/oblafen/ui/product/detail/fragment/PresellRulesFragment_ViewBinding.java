/*
 * Connects PresellRulesFragment to its view: the constructor looks up presell_rule_desc_tv in the
 * source view and assigns it to ruleDescTv, and unbind clears that field.
 */
package com.oblafen.ui.product.detail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class PresellRulesFragment_ViewBinding implements Unbinder {
  private PresellRulesFragment target;

  @UiThread
  public PresellRulesFragment_ViewBinding(PresellRulesFragment target, View source) {
    this.target = target;

    target.ruleDescTv = Utils.findRequiredViewAsType(source, R.id.presell_rule_desc_tv, "field 'ruleDescTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresellRulesFragment target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruleDescTv = null;
  }
}
