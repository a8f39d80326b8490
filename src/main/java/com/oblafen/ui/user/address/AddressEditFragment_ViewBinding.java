/*
 * Connects AddressEditFragment's annotated fields to the views in its inflated layout and sends
 * save-button clicks to onViewClicked. Each lookup requires its view to be present and of the
 * stated type. unbind nulls the fields and detaches the click listener, and it may run only once.
 */
package com.oblafen.ui.user.address;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.flowlayout.TagFlowLayout;

public class AddressEditFragment_ViewBinding implements Unbinder {
  private AddressEditFragment target;

  private View viewSave;

  @UiThread public AddressEditFragment_ViewBinding(final AddressEditFragment target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the view is missing or of the
    // wrong type.
    target.mEditName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mEditName'", EditText.class);
    target.mEditMobile = Utils.findRequiredViewAsType(source, R.id.edit_mobile, "field 'mEditMobile'", EditText.class);
    target.mTextRegion = Utils.findRequiredViewAsType(source, R.id.text_region, "field 'mTextRegion'", TextView.class);
    target.mViewRegion = Utils.findRequiredView(source, R.id.view_region, "field 'mViewRegion'");
    target.mEditAddress =
        Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'mEditAddress'", EditText.class);
    target.mBtnLocation = Utils.findRequiredViewAsType(source, R.id.btn_location, "field 'mBtnLocation'", ImageButton.class);
    target.mFlowTag = Utils.findRequiredViewAsType(source, R.id.flow_tag, "field 'mFlowTag'", TagFlowLayout.class);
    View view;
    view =
        Utils.findRequiredView(source, R.id.btn_save, "field 'mBtnSave' and method 'onViewClicked'");
    target.mBtnSave = Utils.castView(view, R.id.btn_save, "field 'mBtnSave'", Button.class);
    viewSave = view;
    // The debouncing listener drops rapid repeat clicks, so one tap starts only one save request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override @CallSuper public void unbind() {
    AddressEditFragment target = this.target;
    // A second unbind throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditName = null;
    target.mEditMobile = null;
    target.mTextRegion = null;
    target.mViewRegion = null;
    target.mEditAddress = null;
    target.mBtnLocation = null;
    target.mFlowTag = null;
    target.mBtnSave = null;

    // The click listener is removed so the discarded view no longer calls back into the fragment.
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
