/*
 * Fills and clears the five @BindView fields of CommentViewHolder. ButterKnife.bind in that
 * holder's constructor runs this binding.
 */
package com.oblafen.ui.order.comment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.StarProgressBar;

public class CommentViewHolder_ViewBinding implements Unbinder {
  private CommentViewHolder target;

  @UiThread
  public CommentViewHolder_ViewBinding(CommentViewHolder target, View source) {
    // Keeps the holder so that unbind later clears the same fields.
    this.target = target;

    // Each lookup throws if its id is missing from the row layout or the view has another type. A
    // layout change that drops or retypes one of these views therefore fails as soon as the row is
    // bound.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.textName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.textPraise = Utils.findRequiredViewAsType(source, R.id.text_praise, "field 'textPraise'", TextView.class);
    target.ratingBar = Utils.findRequiredViewAsType(source, R.id.rating_bar, "field 'ratingBar'", StarProgressBar.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommentViewHolder target = this.target;
    // target is nulled before the fields are cleared, so only the first unbind does any work and
    // every later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.textName = null;
    target.textPraise = null;
    target.ratingBar = null;
    target.btnConfirm = null;
  }
}
