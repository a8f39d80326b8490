/*
 * Connects the three text views of a search-result row to the AddressViewHolder fields by view id,
 * and undoes that in unbind. findRequiredViewAsType fails the binding if a view is missing or has
 * another type. unbind nulls the fields and refuses a second call.
 */
package com.oblafen.ui.user.address.map;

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
  public SearchAddressFragment$AddressViewHolder_ViewBinding(SearchAddressFragment.AddressViewHolder target,
      View source) {
    this.target = target;

    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mTextAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'mTextAddress'", TextView.class);
    target.mTextDistance = Utils.findRequiredViewAsType(source, R.id.text_distance, "field 'mTextDistance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchAddressFragment.AddressViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later unbind hits the exception above.
    this.target = null;

    target.mTextName = null;
    target.mTextAddress = null;
    target.mTextDistance = null;
  }
}
