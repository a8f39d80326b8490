/*
 * Attaches the views of one order row to the fields of an OrderViewHolder, then detaches them. The
 * constructor looks up each child of the source view by id and stores it on the target as the
 * expected type. unbind nulls the same fields and drops the target, so each binding can be unbound
 * only once.
 */
package com.oblafen.ui.order.list;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountTimeView;

public class OrderViewHolder_ViewBinding implements Unbinder {
  /**
   * Stays set until unbind; a null here means the bindings are already cleared.
   */
  private OrderViewHolder target;

  @UiThread
  public OrderViewHolder_ViewBinding(OrderViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view is not the requested type, and
    // the quoted field name is used in that error.
    target.mTextOrderId = Utils.findRequiredViewAsType(source, R.id.text_order_id, "field 'mTextOrderId'", TextView.class);
    target.mTextStatus = Utils.findRequiredViewAsType(source, R.id.text_status, "field 'mTextStatus'", TextView.class);
    target.mItemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'mItemContainer'", LinearLayout.class);
    target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
    target.mTextProductNumber = Utils.findRequiredViewAsType(source, R.id.text_product_number, "field 'mTextProductNumber'", TextView.class);
    target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'mTvTimeTitle'", TextView.class);
    // The layout must hold a CountTimeView at tv_time, not a plain TextView, or this lookup fails.
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", CountTimeView.class);
    target.mButton1 = Utils.findRequiredViewAsType(source, R.id.button1, "field 'mButton1'", TextView.class);
    target.mButton2 = Utils.findRequiredViewAsType(source, R.id.button2, "field 'mButton2'", TextView.class);
    target.mButton3 = Utils.findRequiredViewAsType(source, R.id.button3, "field 'mButton3'", TextView.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", LinearLayout.class);
    target.mButtonLayout = Utils.findRequiredViewAsType(source, R.id.layout_button, "field 'mButtonLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderViewHolder target = this.target;
    // A second unbind call ends here with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the holder is no longer reachable from this binding once
    // unbind returns.
    this.target = null;

    target.mTextOrderId = null;
    target.mTextStatus = null;
    target.mItemContainer = null;
    target.mTotalPrice = null;
    target.mTextProductNumber = null;
    target.mTvTimeTitle = null;
    target.mTvTime = null;
    target.mButton1 = null;
    target.mButton2 = null;
    target.mButton3 = null;
    target.mBottomLayout = null;
    target.mButtonLayout = null;
  }
}
