/*
 * Stores the header's address text and relocate button on a SearchHeaderViewHolder from the given
 * view. unbind drops them and clears the target.
 */
package com.oblafen.ui.home.selectaddress;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SearchHeaderViewHolder_ViewBinding implements Unbinder {
    private SearchHeaderViewHolder target;

    @UiThread
    public SearchHeaderViewHolder_ViewBinding(SearchHeaderViewHolder target, View source) {
        this.target = target;

        target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
        // Fails if button_relocation is missing from the layout or is not a TextView.
        target.buttonRelocation = Utils.findRequiredViewAsType(source, R.id.button_relocation, "field 'buttonRelocation'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHeaderViewHolder target = this.target;
        // Throws on a repeated unbind because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textAddress = null;
        target.buttonRelocation = null;
    }
}
