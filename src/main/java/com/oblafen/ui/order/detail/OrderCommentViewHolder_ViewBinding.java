package com.oblafen.ui.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.StarProgressBar;

/**
 * Connects each view field of OrderCommentViewHolder to its view in the given layout, and clears
 * those fields again in unbind. The constructor looks up every id once and assigns it to the
 * matching field. unbind may be called only once; it drops the target so the views are no longer
 * held.
 */
public class OrderCommentViewHolder_ViewBinding implements Unbinder {
  private OrderCommentViewHolder target;

  @UiThread
  public OrderCommentViewHolder_ViewBinding(OrderCommentViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted field name goes into that error message.
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mTextStatus'", TextView.class);
    target.mTextCredits = Utils.findRequiredViewAsType(source, R.id.text_credits, "field 'mTextCredits'", TextView.class);
    target.mTextAppraise = Utils.findRequiredViewAsType(source, R.id.text_appraise, "field 'mTextAppraise'", TextView.class);
    target.mTextAgain = Utils.findRequiredViewAsType(source, R.id.text_again, "field 'mTextAgain'", TextView.class);
    target.mGuideline6 = Utils.findRequiredViewAsType(source, R.id.guideline6, "field 'mGuideline6'", Guideline.class);
    // The divider field is a plain View, so no type check or cast is needed.
    target.mLine = Utils.findRequiredView(source, R.id.line, "field 'mLine'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'mRatingBar'", StarProgressBar.class);
    target.mTextGrade = Utils.findRequiredViewAsType(source, R.id.text_grade, "field 'mTextGrade'", TextView.class);
    target.clUserLayout = Utils.findRequiredViewAsType(source, R.id.cl_user, "field 'clUserLayout'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderCommentViewHolder target = this.target;
    // A second unbind fails at once instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared first, so this binding no longer holds the holder.
    this.target = null;

    target.mTextStatus = null;
    target.mTextCredits = null;
    target.mTextAppraise = null;
    target.mTextAgain = null;
    target.mGuideline6 = null;
    target.mLine = null;
    target.mIcon = null;
    target.mTextName = null;
    target.mRatingBar = null;
    target.mTextGrade = null;
    target.clUserLayout = null;
  }
}
