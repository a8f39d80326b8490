/*
 * Connects the three view fields of PreSaleListFragment.HeadViewHolder to the views with matching
 * ids in a header layout, and nulls them again on unbind. Each lookup is required, so a layout
 * without one of these ids fails when the binding is built.
 */
package com.oblafen.ui.product.presale;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountDownView;

public class PreSaleListFragment$HeadViewHolder_ViewBinding implements Unbinder {
    private PreSaleListFragment.HeadViewHolder target;

    @UiThread
    public PreSaleListFragment$HeadViewHolder_ViewBinding(PreSaleListFragment.HeadViewHolder target, View source) {
        this.target = target;

        target.mTvCountTime = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'mTvCountTime'", CountDownView.class);
        target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'mTvTimeTitle'", TextView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PreSaleListFragment.HeadViewHolder target = this.target;
        if (target == null) {
            // A binding can be cleared only once; a second unbind throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes any repeated call reach the check above.
        this.target = null;

        target.mTvCountTime = null;
        target.mTvTimeTitle = null;
        target.mTextName = null;
    }
}
