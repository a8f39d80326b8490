/*
 * Binds the ten view fields of OrderShoppingTypeViewHolder by id and type, and clears them in
 * unbind. The lookups assign straight into the holder's fields, so those fields must stay
 * non-private and in this package. The constructor is marked for the UI thread, and unbind works
 * only once.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderShoppingTypeViewHolder_ViewBinding implements Unbinder {
  private OrderShoppingTypeViewHolder target;

  @UiThread
  public OrderShoppingTypeViewHolder_ViewBinding(OrderShoppingTypeViewHolder target, View source) {
    this.target = target;

    // Each lookup throws through findRequiredViewAsType when its id is absent from source or its
    // view has another class; the quoted text names the field in that error.
    target.textType = Utils.findRequiredViewAsType(source, R.id.text_type, "field 'textType'", TextView.class);
    target.textTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.layoutTime = Utils.findRequiredViewAsType(source, R.id.layout_time, "field 'layoutTime'", RelativeLayout.class);
    target.textAddressTitle = Utils.findRequiredViewAsType(source, R.id.text_address_title, "field 'textAddressTitle'", TextView.class);
    target.textAddress = Utils.findRequiredViewAsType(source, R.id.text_address, "field 'textAddress'", TextView.class);
    target.layoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'layoutAddress'", RelativeLayout.class);
    target.mRadioButton1 = Utils.findRequiredViewAsType(source, R.id.radio_button1, "field 'mRadioButton1'", RadioButton.class);
    target.mRadioButton2 = Utils.findRequiredViewAsType(source, R.id.radio_button2, "field 'mRadioButton2'", RadioButton.class);
    // The id imageView7 fills imgAddressRight; the error text shows the field name, not the id.
    target.imgAddressRight = Utils.findRequiredViewAsType(source, R.id.imageView7, "field 'imgAddressRight'", ImageView.class);
    // The holder attaches its listener to mRadioGroup only after ButterKnife.bind returns, so this
    // field is set by then.
    target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderShoppingTypeViewHolder target = this.target;
    // target is nulled just below, so this check stops a repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textType = null;
    target.textTime = null;
    target.layoutTime = null;
    target.textAddressTitle = null;
    target.textAddress = null;
    target.layoutAddress = null;
    target.mRadioButton1 = null;
    target.mRadioButton2 = null;
    target.imgAddressRight = null;
    target.mRadioGroup = null;
  }
}
