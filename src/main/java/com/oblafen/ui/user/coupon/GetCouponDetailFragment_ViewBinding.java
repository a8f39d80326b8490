/*
 * Binds and releases GetCouponDetailFragment's @BindView fields; this is the ButterKnife binding
 * that ButterKnife.bind(this, view) uses for that fragment. The constructor looks up each id in
 * the inflated view and stores the typed view in the matching field, and unbind sets them all back
 * to null. The fields are assigned directly, so they must stay non-private and in this package.
 * Every @BindView id must exist in the inflated layout.
 */
package com.oblafen.ui.user.coupon;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountTimeView;

public class GetCouponDetailFragment_ViewBinding implements Unbinder {
    private GetCouponDetailFragment target;

    /**
     * Runs on the UI thread when the fragment binds its freshly inflated layout.
     */
    @UiThread
    public GetCouponDetailFragment_ViewBinding(GetCouponDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent from source or its view has another
        // type, and names the field in the message.
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
        target.mTextView35 = Utils.findRequiredViewAsType(source, R.id.textView35, "field 'mTextView35'", TextView.class);
        target.mTextTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTextTime'", TextView.class);
        target.mTextType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'mTextType'", TextView.class);
        target.mDashview = Utils.findRequiredViewAsType(source, R.id.dashview, "field 'mDashview'", DashView.class);
        target.mGuideline9 = Utils.findRequiredViewAsType(source, R.id.guideline9, "field 'mGuideline9'", Guideline.class);
        target.mClaimedLabel = Utils.findRequiredViewAsType(source, R.id.textView38, "field 'mClaimedLabel'", TextView.class);
        target.mTextView39 = Utils.findRequiredViewAsType(source, R.id.textView39, "field 'mTextView39'", TextView.class);
        target.mTextPercent = Utils.findRequiredViewAsType(source, R.id.text_percent, "field 'mTextPercent'", TextView.class);
        target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linearLayout, "field 'mLinearLayout'", LinearLayout.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mTextGet = Utils.findRequiredViewAsType(source, R.id.text_get, "field 'mTextGet'", TextView.class);
        target.mCountdownLabel = Utils.findRequiredViewAsType(source, R.id.textView42, "field 'mCountdownLabel'", TextView.class);
        target.mTvCountTime = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'mTvCountTime'", CountTimeView.class);
        target.mTextDesc = Utils.findRequiredViewAsType(source, R.id.text_desc, "field 'mTextDesc'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GetCouponDetailFragment target = this.target;
        // A second unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, so this binding no longer holds the
        // fragment.
        this.target = null;

        // Nulling each field drops the fragment's references to views of the destroyed layout.
        target.mTextPrice = null;
        target.mTextName = null;
        target.mTextView35 = null;
        target.mTextTime = null;
        target.mTextType = null;
        target.mDashview = null;
        target.mGuideline9 = null;
        target.mClaimedLabel = null;
        target.mTextView39 = null;
        target.mTextPercent = null;
        target.mLinearLayout = null;
        target.mProgressBar = null;
        target.mTextGet = null;
        target.mCountdownLabel = null;
        target.mTvCountTime = null;
        target.mTextDesc = null;
    }
}
