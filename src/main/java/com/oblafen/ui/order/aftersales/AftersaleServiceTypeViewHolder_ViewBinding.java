/*
 * Wires the three views of the service-type holder by id and clears them again on unbind.
 */
package com.oblafen.ui.order.aftersales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class AftersaleServiceTypeViewHolder_ViewBinding implements Unbinder {
  private AftersaleServiceTypeViewHolder target;

  @UiThread
  public AftersaleServiceTypeViewHolder_ViewBinding(AftersaleServiceTypeViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id under the source and casts it to the field type. The quoted
    // text names the field in the error raised when the view is absent or of the wrong type.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    target.radioButton1 = Utils.findRequiredViewAsType(source, R.id.radio_button1, "field 'radioButton1'", RadioButton.class);
    target.radioButton2 = Utils.findRequiredViewAsType(source, R.id.radio_button2, "field 'radioButton2'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AftersaleServiceTypeViewHolder target = this.target;
    // unbind works only once; clearing target first makes a second call throw here instead of
    // touching stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRadioGroup = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
  }
}
