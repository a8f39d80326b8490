/*
 * Binds AddressFragment's add button from its layout and routes its clicks, filtered against rapid
 * repeats, to onViewClicked. The button is required and must be a LinearLayout. unbind clears the
 * field and the listener and throws if called a second time.
 */
package com.oblafen.ui.user.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class AddressFragment_ViewBinding implements Unbinder {
  private AddressFragment target;

  private View viewNext;

  @UiThread public AddressFragment_ViewBinding(final AddressFragment target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method in the exception thrown when btn_next is missing.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'onViewClicked'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", LinearLayout.class);
    viewNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override @CallSuper public void unbind() {
    AddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnNext = null;

    viewNext.setOnClickListener(null);
    viewNext = null;
  }
}
