/*
 * Wires the views of one inflated layout into the fields of a PreviewInfoViewHolder, and clears
 * them again later. The constructor looks up ten views by id in the source view and stores each
 * one straight into the matching holder field. unbind nulls the same ten fields and drops this
 * binding's reference to the holder. Each binding can be unbound once; a second call finds the
 * target already cleared and throws.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class PreviewInfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here; unbind sets this to null, which is how a repeat unbind is
   * detected.
   */
  private PreviewInfoViewHolder target;

  @UiThread
  public PreviewInfoViewHolder_ViewBinding(PreviewInfoViewHolder target, View source) {
    this.target = target;

    // Each lookup throws at once, with a message naming the field, if the id is missing from the
    // layout or the view has another type, so a layout change fails here rather than as a null
    // later.
    target.viewPayType = Utils.findRequiredViewAsType(source, R.id.view_pay_type, "field 'viewPayType'", SettingsItemView.class);
    target.payRgroup = Utils.findRequiredViewAsType(source, R.id.pay_rg, "field 'payRgroup'", RadioGroup.class);
    target.alipayRb = Utils.findRequiredViewAsType(source, R.id.alipay_rb, "field 'alipayRb'", RadioButton.class);
    target.editOrderRemark = Utils.findRequiredViewAsType(source, R.id.edit_order_remark, "field 'editOrderRemark'", EditText.class);
    target.viewSelectGifts = Utils.findRequiredViewAsType(source, R.id.view_select_gifts, "field 'viewSelectGifts'", SettingsItemView.class);
    target.viewEInvoice = Utils.findRequiredViewAsType(source, R.id.view_e_invoice, "field 'viewEInvoice'", SettingsItemView.class);
    target.layoutOrderRemark = Utils.findRequiredViewAsType(source, R.id.layout_order_remark, "field 'layoutOrderRemark'", LinearLayout.class);
    target.layoutPay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'layoutPay'", LinearLayout.class);
    target.viewSelectPriceGifts = Utils.findRequiredViewAsType(source, R.id.view_select_price_gifts, "field 'viewSelectPriceGifts'", SettingsItemView.class);
    target.advanceTipsTv = Utils.findRequiredViewAsType(source, R.id.advance_tips_tv, "field 'advanceTipsTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewInfoViewHolder target = this.target;
    // Guards against a second unbind on the same binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so this binding no longer holds the holder even though
    // the method goes on to touch its fields.
    this.target = null;

    target.viewPayType = null;
    target.payRgroup = null;
    target.alipayRb = null;
    target.editOrderRemark = null;
    target.viewSelectGifts = null;
    target.viewEInvoice = null;
    target.layoutOrderRemark = null;
    target.layoutPay = null;
    target.viewSelectPriceGifts = null;
    target.advanceTipsTv = null;
  }
}
