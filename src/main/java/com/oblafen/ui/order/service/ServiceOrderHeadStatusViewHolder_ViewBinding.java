/*
 * Looks up each of the header holder's five text views by id in source, checks that it is a
 * TextView and stores it in the holder; unbind sets all five back to null and drops the holder
 * reference.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ServiceOrderHeadStatusViewHolder_ViewBinding implements Unbinder {
  private ServiceOrderHeadStatusViewHolder target;

  @UiThread
  public ServiceOrderHeadStatusViewHolder_ViewBinding(ServiceOrderHeadStatusViewHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view at one of these ids that is not a TextView, throws during
    // construction, so the header layout must define all five.
    target.textOrderId = Utils.findRequiredViewAsType(source, R.id.text_order_id, "field 'textOrderId'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textMoney = Utils.findRequiredViewAsType(source, R.id.text_money, "field 'textMoney'", TextView.class);
    target.textStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'textStatus'", TextView.class);
    target.textTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'textTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderHeadStatusViewHolder target = this.target;
    // target is cleared before the fields, so a repeated call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textOrderId = null;
    target.textTime = null;
    target.textMoney = null;
    target.textStatus = null;
    target.textTip = null;
  }
}
