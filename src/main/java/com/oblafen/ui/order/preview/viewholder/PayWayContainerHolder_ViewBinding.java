/*
 * Binds the single textTip field of PayWayContainerHolder by id and clears it in unbind, which
 * throws if called a second time.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class PayWayContainerHolder_ViewBinding implements Unbinder {
  private PayWayContainerHolder target;

  @UiThread
  public PayWayContainerHolder_ViewBinding(PayWayContainerHolder target, View source) {
    this.target = target;

    // textTip is package-private in the holder, so this assignment works only because this class
    // is in the same package.
    target.textTip = Utils.findRequiredViewAsType(source, R.id.text_tip, "field 'textTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayWayContainerHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTip = null;
  }
}
