/*
 * Wires CommentShowOrderFragment's five bound fields to their views when ButterKnife.bind runs in
 * onCreateView, and nulls them again when onDestroyView calls unbind.
 */
package com.oblafen.ui.order.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.StarProgressBar;

public class CommentShowOrderFragment_ViewBinding implements Unbinder {
  private CommentShowOrderFragment target;

  @UiThread
  public CommentShowOrderFragment_ViewBinding(CommentShowOrderFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the bound root or the view has another type, so
    // binding fails at once instead of leaving a null field.
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", StarProgressBar.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
    target.mImageLogo = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImageLogo'", ImageView.class);
    target.mButtonComment = Utils.findRequiredViewAsType(source, R.id.btn_comment, "field 'mButtonComment'", Button.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentShowOrderFragment target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ratingBar = null;
    target.photoLayout = null;
    target.mImageLogo = null;
    target.mButtonComment = null;
    target.editComment = null;
  }
}
