/*
 * Looks up and assigns the four views of an OrderZitiCodeViewHolder, and later clears them. The
 * constructor fetches one text view, one linear layout and two image views by id, each cast to its
 * expected type. unbind nulls the stored target first and then every bound field.
 */
package com.oblafen.ui.order.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderZitiCodeViewHolder_ViewBinding implements Unbinder {
  private OrderZitiCodeViewHolder target;

  @UiThread
  public OrderZitiCodeViewHolder_ViewBinding(OrderZitiCodeViewHolder target, View source) {
    this.target = target;

    target.textCode = Utils.findRequiredViewAsType(source, R.id.text_code, "field 'textCode'", TextView.class);
    target.codesLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'codesLayout'", LinearLayout.class);
    target.imageTiaoCode = Utils.findRequiredViewAsType(source, R.id.image_tiao_code, "field 'imageTiaoCode'", ImageView.class);
    target.qrView = Utils.findRequiredViewAsType(source, R.id.qr_view, "field 'qrView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderZitiCodeViewHolder target = this.target;
    // A null target means the bindings were already cleared, and the exception limits unbind to
    // one use per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textCode = null;
    target.codesLayout = null;
    target.imageTiaoCode = null;
    target.qrView = null;
  }
}
