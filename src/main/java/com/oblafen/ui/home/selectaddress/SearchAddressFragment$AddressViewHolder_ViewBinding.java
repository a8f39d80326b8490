/*
 * Fills an AddressViewHolder's three text fields from the row view and clears them again on
 * unbind. The binding holds its target until unbind. Unbind works only once.
 */
package com.oblafen.ui.home.selectaddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SearchAddressFragment$AddressViewHolder_ViewBinding implements Unbinder {
    private SearchAddressFragment.AddressViewHolder target;

    @UiThread
    public SearchAddressFragment$AddressViewHolder_ViewBinding(SearchAddressFragment.AddressViewHolder target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view is not a TextView. The quoted name
        // identifies the field in that error.
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
        target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
        target.mTextDistance = Utils.findRequiredViewAsType(source, R.id.text_distance, "field 'mTextDistance'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchAddressFragment.AddressViewHolder target = this.target;
        // A second unbind throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextName = null;
        target.mTextAddress = null;
        target.mTextDistance = null;
    }
}
