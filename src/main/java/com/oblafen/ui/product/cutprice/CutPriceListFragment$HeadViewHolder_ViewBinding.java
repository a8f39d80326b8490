/*
 * Fills HeadViewHolder's countdown, title and name views by id; those three are required and fail
 * when the binding is created if absent. The preview countdown is optional, and unbind clears all
 * four fields.
 */
package com.oblafen.ui.product.cutprice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountDownView;

public class CutPriceListFragment$HeadViewHolder_ViewBinding implements Unbinder {
    private CutPriceListFragment.HeadViewHolder target;

    @UiThread
    public CutPriceListFragment$HeadViewHolder_ViewBinding(CutPriceListFragment.HeadViewHolder target, View source) {
        this.target = target;

        target.mTvCountTime = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'mTvCountTime'", CountDownView.class);
        target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'mTvTimeTitle'", TextView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
        // An optional lookup leaves the field null when the layout has no such view, which matches
        // the @Nullable field in HeadViewHolder.
        target.mTvCountTimePreview = Utils.findOptionalViewAsType(source, R.id.tv_count_time_preview, "field 'mTvCountTimePreview'", CountDownView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CutPriceListFragment.HeadViewHolder target = this.target;
        // A second unbind throws because target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCountTime = null;
        target.mTvTimeTitle = null;
        target.mTextName = null;
        target.mTvCountTimePreview = null;
    }
}
