/*
 * Binds and releases the two views of a TextProductViewHolder. The constructor finds each view by
 * id in the source view and casts it, failing with an error that names the field if the view is
 * missing or of the wrong type. unbind clears both fields.
 */
package com.oblafen.ui.order.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderViewHolder$TextProductViewHolder_ViewBinding implements Unbinder {
  private OrderViewHolder.TextProductViewHolder target;

  @UiThread
  public OrderViewHolder$TextProductViewHolder_ViewBinding(OrderViewHolder.TextProductViewHolder target,
      View source) {
    this.target = target;

    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", TextView.class);
    target.textNumber = Utils.findRequiredViewAsType(source, R.id.text_number, "field 'textNumber'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderViewHolder.TextProductViewHolder target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.textNumber = null;
  }
}
