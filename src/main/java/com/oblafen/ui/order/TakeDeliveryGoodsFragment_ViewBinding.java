/*
 * Wires three views of the fragment's layout, a red-packet image and the order-detail and comment
 * texts, to fields and routes their clicks to one handler. The constructor finds each view by id,
 * stores it both in the target and in a private field, and attaches a click listener. unbind must
 * then be called exactly once to clear both.
 */
package com.oblafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class TakeDeliveryGoodsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private TakeDeliveryGoodsFragment target;

  private View viewImagetRedPacket;

  private View viewTextOrderDetail;

  private View viewTextComment;

  @UiThread
  public TakeDeliveryGoodsFragment_ViewBinding(final TakeDeliveryGoodsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no view with this id, so a
    // missing id surfaces at bind time rather than on first use.
    view = Utils.findRequiredView(source, R.id.imaget_red_packet, "field 'imagetRedPacket' and method 'onViewClicked'");
    target.imagetRedPacket = Utils.castView(view, R.id.imaget_red_packet, "field 'imagetRedPacket'", ImageView.class);
    viewImagetRedPacket = view;
    // All three views share onViewClicked, so the handler must tell them apart by the view it
    // receives; the debouncing listener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_order_detail, "field 'textOrderDetail' and method 'onViewClicked'");
    target.textOrderDetail = Utils.castView(view, R.id.text_order_detail, "field 'textOrderDetail'", TextView.class);
    viewTextOrderDetail = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_comment, "field 'textComment' and method 'onViewClicked'");
    target.textComment = Utils.castView(view, R.id.text_comment, "field 'textComment'", TextView.class);
    viewTextComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TakeDeliveryGoodsFragment target = this.target;
    // A second unbind throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagetRedPacket = null;
    target.textOrderDetail = null;
    target.textComment = null;

    // Listeners are removed so the views no longer hold callbacks into the target after unbinding.
    viewImagetRedPacket.setOnClickListener(null);
    viewImagetRedPacket = null;
    viewTextOrderDetail.setOnClickListener(null);
    viewTextOrderDetail = null;
    viewTextComment.setOnClickListener(null);
    viewTextComment = null;
  }
}
