/*
 * Attaches the address label, the search box and the cancel button of the search screen to
 * SearchAddressFragment's fields by view id, and detaches them in unbind. findRequiredViewAsType
 * fails the binding if any of the three views is absent or has the wrong type.
 */
package com.oblafen.ui.user.address.map;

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
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mEditSearch'", CountEditText.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAddressFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target up front makes unbind single-use: a repeat call throws instead of touching
    // the fragment again.
    this.target = null;

    target.mTvAddress = null;
    target.mEditSearch = null;
    target.mTvCancel = null;
  }
}
