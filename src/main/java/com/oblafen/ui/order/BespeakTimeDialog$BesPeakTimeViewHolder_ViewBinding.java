/*
 * Binds BesPeakTimeViewHolder's view fields to the views in a layout and releases them again. The
 * constructor looks up each id in source, requires the view to exist with the given type, and
 * writes it into the holder; unbind sets the same fields to null. Both lists have to match the
 * holder's @BindView fields.
 */
package com.oblafen.ui.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.loopview.LoopView;

public class BespeakTimeDialog$BesPeakTimeViewHolder_ViewBinding implements Unbinder {
  private BespeakTimeDialog.BesPeakTimeViewHolder target;

  @UiThread
  public BespeakTimeDialog$BesPeakTimeViewHolder_ViewBinding(
      BespeakTimeDialog.BesPeakTimeViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is of another type, and the
    // quoted field name is used in that error message.
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mTextDismiss = Utils.findRequiredViewAsType(source, R.id.text_dismiss, "field 'mTextDismiss'", TextView.class);
    target.mTextConfirm = Utils.findRequiredViewAsType(source, R.id.text_confirm, "field 'mTextConfirm'", TextView.class);
    target.mLoopView1 = Utils.findRequiredViewAsType(source, R.id.loop_view1, "field 'mLoopView1'", LoopView.class);
    target.mLoopView2 = Utils.findRequiredViewAsType(source, R.id.loop_view2, "field 'mLoopView2'", LoopView.class);
    target.mLoopView3 = Utils.findRequiredViewAsType(source, R.id.loop_view3, "field 'mLoopView3'", LoopView.class);
    target.mLayoutSelectTime = Utils.findRequiredViewAsType(source, R.id.layout_select_time, "field 'mLayoutSelectTime'", LinearLayout.class);
    target.mTextNow = Utils.findRequiredViewAsType(source, R.id.text_now, "field 'mTextNow'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BespeakTimeDialog.BesPeakTimeViewHolder target = this.target;
    // Because target is cleared on the first call, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabs = null;
    target.mTextDismiss = null;
    target.mTextConfirm = null;
    target.mLoopView1 = null;
    target.mLoopView2 = null;
    target.mLoopView3 = null;
    target.mLayoutSelectTime = null;
    target.mTextNow = null;
  }
}
