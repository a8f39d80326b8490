/*
 * Finds the four view fields of OrderView2ViewHolder under a source view by id and class, assigns
 * them directly, and nulls them again in unbind. The holder's fields must therefore stay reachable
 * from this package, and unbind may run only once per binding.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.SettingsItemView;

public class OrderView2ViewHolder_ViewBinding implements Unbinder {
  private OrderView2ViewHolder target;

  @UiThread
  public OrderView2ViewHolder_ViewBinding(OrderView2ViewHolder target, View source) {
    this.target = target;

    // A missing id or a wrong class makes findRequiredViewAsType throw, with the quoted field name
    // in the message.
    target.viewPayType = Utils.findRequiredViewAsType(source, R.id.view_pay_type, "field 'viewPayType'", SettingsItemView.class);
    target.viewShowExplain = Utils.findRequiredViewAsType(source, R.id.view_show_explain, "field 'viewShowExplain'", SettingsItemView.class);
    target.textTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'textTip'", TextView.class);
    target.layoutPay = Utils.findRequiredViewAsType(source, R.id.layout_pay, "field 'layoutPay'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderView2ViewHolder target = this.target;
    // A repeat unbind fails here because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPayType = null;
    target.viewShowExplain = null;
    target.textTip = null;
    target.layoutPay = null;
  }
}
