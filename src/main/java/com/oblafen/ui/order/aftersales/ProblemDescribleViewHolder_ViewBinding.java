/*
 * Binds the comment EditText and the photo LinearLayout of the problem-description holder by id,
 * and sets them back to null on unbind.
 */
package com.oblafen.ui.order.aftersales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class ProblemDescribleViewHolder_ViewBinding implements Unbinder {
  private ProblemDescribleViewHolder target;

  @UiThread
  public ProblemDescribleViewHolder_ViewBinding(ProblemDescribleViewHolder target, View source) {
    this.target = target;

    // Each lookup casts the found view to the field type and fails with a message naming the field
    // if the id is absent.
    target.editComment = Utils.findRequiredViewAsType(source, R.id.edit_comment, "field 'editComment'", EditText.class);
    target.photoLayout = Utils.findRequiredViewAsType(source, R.id.photoLayout, "field 'photoLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProblemDescribleViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind fail at the check above instead of
    // touching stale fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editComment = null;
    target.photoLayout = null;
  }
}
