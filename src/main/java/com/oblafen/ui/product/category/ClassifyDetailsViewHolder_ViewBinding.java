/*
 * Connects ClassifyDetailsViewHolder to its layout. The constructor finds six views by id in the
 * source view and assigns them to the holder's fields, and unbind clears those fields again.
 */
package com.oblafen.ui.product.category;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ClassifyDetailsViewHolder_ViewBinding implements Unbinder {
  private ClassifyDetailsViewHolder target;

  @UiThread
  public ClassifyDetailsViewHolder_ViewBinding(ClassifyDetailsViewHolder target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, and the message
    // names the field.
    target.vRecyclerViewList = Utils.findRequiredViewAsType(source, R.id.list_brand, "field 'vRecyclerViewList'", RecyclerView.class);
    target.vRecyclerViewReclassify = Utils.findRequiredViewAsType(source, R.id.reclassify_list, "field 'vRecyclerViewReclassify'", RecyclerView.class);
    target.vRelativeLayoutLucency = Utils.findRequiredViewAsType(source, R.id.lucency_rl, "field 'vRelativeLayoutLucency'", RelativeLayout.class);
    target.vRecyclerViewUnfoldReclassifyLis = Utils.findRequiredViewAsType(source, R.id.unfold_reclassify_list, "field 'vRecyclerViewUnfoldReclassifyLis'", RecyclerView.class);
    target.vImageViewHandover = Utils.findRequiredViewAsType(source, R.id.handover_imageView, "field 'vImageViewHandover'", AppCompatImageView.class);
    target.vTextViewClassification = Utils.findRequiredViewAsType(source, R.id.choose_classification_tv, "field 'vTextViewClassification'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassifyDetailsViewHolder target = this.target;
    // A second unbind throws, because the first one set the target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the binding keeps no reference to the holder
    // afterwards.
    this.target = null;

    target.vRecyclerViewList = null;
    target.vRecyclerViewReclassify = null;
    target.vRelativeLayoutLucency = null;
    target.vRecyclerViewUnfoldReclassifyLis = null;
    target.vImageViewHandover = null;
    target.vTextViewClassification = null;
  }
}
