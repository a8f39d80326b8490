/*
 * Connects each field of a ServiceOrderProgressViewHolder to the view with the matching id under a
 * given root, and later clears those fields. The constructor fills every field, and unbind
 * reverses this once. A missing view or a view of the wrong type makes the lookup fail during
 * construction, so layout mismatches show up at bind time rather than later as a null field.
 */
package com.oblafen.ui.order.service;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ServiceOrderProgressViewHolder_ViewBinding implements Unbinder {
  /**
   * The target is non-null from construction until unbind, and a null value marks the binding as
   * already released.
   */
  private ServiceOrderProgressViewHolder target;

  @UiThread
  public ServiceOrderProgressViewHolder_ViewBinding(ServiceOrderProgressViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is only used to build the error message when the id is missing or the
    // view has another type.
    target.imageStep1 = Utils.findRequiredViewAsType(source, R.id.image_step1, "field 'imageStep1'", TextView.class);
    target.imageStep2 = Utils.findRequiredViewAsType(source, R.id.image_step2, "field 'imageStep2'", TextView.class);
    target.imageStep3 = Utils.findRequiredViewAsType(source, R.id.image_step3, "field 'imageStep3'", TextView.class);
    target.imageStep4 = Utils.findRequiredViewAsType(source, R.id.image_step4, "field 'imageStep4'", TextView.class);
    target.textStep3 = Utils.findRequiredViewAsType(source, R.id.text_step3, "field 'textStep3'", TextView.class);
    target.textStep2 = Utils.findRequiredViewAsType(source, R.id.text_step2, "field 'textStep2'", TextView.class);
    target.textStep = Utils.findRequiredViewAsType(source, R.id.text_step, "field 'textStep'", TextView.class);
    target.textStep4 = Utils.findRequiredViewAsType(source, R.id.text_step4, "field 'textStep4'", TextView.class);
    target.textTime1 = Utils.findRequiredViewAsType(source, R.id.text_time1, "field 'textTime1'", TextView.class);
    target.textTime2 = Utils.findRequiredViewAsType(source, R.id.text_time2, "field 'textTime2'", TextView.class);
    target.textTime3 = Utils.findRequiredViewAsType(source, R.id.text_time3, "field 'textTime3'", TextView.class);
    target.textTime4 = Utils.findRequiredViewAsType(source, R.id.text_time4, "field 'textTime4'", TextView.class);
    // The connector lines are declared as plain View, so they are looked up without a type check.
    target.viewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'viewLine1'");
    target.viewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'viewLine2'");
    target.viewLine3 = Utils.findRequiredView(source, R.id.view_line3, "field 'viewLine3'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderProgressViewHolder target = this.target;
    // A second unbind call throws here rather than clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored reference is cleared before the fields, so the binding stops holding the holder
    // even though the holder itself is still referenced locally.
    this.target = null;

    target.imageStep1 = null;
    target.imageStep2 = null;
    target.imageStep3 = null;
    target.imageStep4 = null;
    target.textStep3 = null;
    target.textStep2 = null;
    target.textStep = null;
    target.textStep4 = null;
    target.textTime1 = null;
    target.textTime2 = null;
    target.textTime3 = null;
    target.textTime4 = null;
    target.viewLine1 = null;
    target.viewLine2 = null;
    target.viewLine3 = null;
  }
}
