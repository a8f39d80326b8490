/*
 * Wires clicks on the redemption-centre view to CouponListFragment.onViewClicked through
 * ButterKnife's debouncing listener, and removes that listener on unbind. The view is looked up as
 * required, so a layout without it fails at bind time.
 */
package com.oblafen.ui.user.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class CouponListFragment_ViewBinding implements Unbinder {
  private CouponListFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View redemptionCentreView;

  @UiThread
  public CouponListFragment_ViewBinding(final CouponListFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.coupon_redemption_centre, "method 'onViewClicked'");
    redemptionCentreView = view;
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
    CouponListFragment target = this.target;
    // A second unbind throws, because the first one already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    redemptionCentreView.setOnClickListener(null);
    redemptionCentreView = null;
  }
}
