/*
 * Looks up the search page's city label, search box and cancel button in the inflated view and
 * stores them on the fragment. unbind nulls them when the view is destroyed.
 */
package com.oblafen.ui.home.selectaddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountEditText;

public class SearchAddressFragment_ViewBinding implements Unbinder {
    private SearchAddressFragment target;

    @UiThread
    public SearchAddressFragment_ViewBinding(SearchAddressFragment target, View source) {
        this.target = target;

        target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
        // The edit_search view in fragment_search_address must be a CountEditText, or this lookup
        // fails its type check.
        target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", CountEditText.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAddressFragment target = this.target;
        // target is cleared on the first unbind, so a repeated call throws instead of silently
        // nulling fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAddress = null;
        target.mEditSearch = null;
        target.mTvCancel = null;
    }
}
