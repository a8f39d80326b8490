/*
 * Connects CouponDetailFragment's view fields to views in the inflated layout and releases them
 * again. The constructor looks up each id under the given root and assigns the view, cast to the
 * field's declared type. ButterKnife's findRequiredViewAsType throws when a view is missing or of
 * another type. unbind clears the stored target first and then nulls every field, so a second call
 * finds no target and throws.
 */
package com.oblafen.ui.user.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class CouponDetailFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; set to null on unbind, which marks the bindings as cleared.
   */
  private CouponDetailFragment target;

  @UiThread
  public CouponDetailFragment_ViewBinding(CouponDetailFragment target, View source) {
    this.target = target;

    target.mTextNo = Utils.findRequiredViewAsType(source, R.id.text_no, "field 'mTextNo'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTextView35 = Utils.findRequiredViewAsType(source, R.id.textView35, "field 'mTextView35'", TextView.class);
    target.mTextTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
    target.mTextType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'mTextType'", TextView.class);
    target.mDashview = Utils.findRequiredViewAsType(source, R.id.dashview, "field 'mDashview'", DashView.class);
    target.mCodesLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout2, "field 'mCodesLayout'", LinearLayout.class);
    target.mImageTiaoCode = Utils.findRequiredViewAsType(source, R.id.image_tiao_code, "field 'mImageTiaoCode'", ImageView.class);
    target.mQrView = Utils.findRequiredViewAsType(source, R.id.qr_view, "field 'mQrView'", ImageView.class);
    target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'mTextDesc'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CouponDetailFragment target = this.target;
    // Guards against a double unbind, which would otherwise run on a fragment whose fields are
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the destroyed view hierarchy be collected while the fragment
    // object lives on.
    target.mTextNo = null;
    target.mTextPrice = null;
    target.mTextName = null;
    target.mTextView35 = null;
    target.mTextTime = null;
    target.mTextType = null;
    target.mDashview = null;
    target.mCodesLayout = null;
    target.mImageTiaoCode = null;
    target.mQrView = null;
    target.mTextDesc = null;
  }
}
