/*
 * Connects the holder's view fields to views in a row layout and later clears them. The
 * constructor looks up each id in the source view with findOptionalViewAsType, which leaves a
 * field null instead of failing when the id is absent. unbind nulls the same fields and drops the
 * target, so it must follow construction and may run only once.
 */
package com.oblafen.ui.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.NumberView;
import com.oblafen.widget.SpecView;

public class ProductItemViewHolder_ViewBinding implements Unbinder {
  private ProductItemViewHolder target;

  /**
   * Runs on the UI thread; each quoted field name is passed to the library for its error text.
   */
  @UiThread
  public ProductItemViewHolder_ViewBinding(ProductItemViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.textName = Utils.findOptionalViewAsType(source, R.id.text_name, "field 'textName'", TextView.class);
    target.tagView = Utils.findOptionalViewAsType(source, R.id.tag_view, "field 'tagView'", TextView.class);
    target.textTime = Utils.findOptionalViewAsType(source, R.id.text_time, "field 'textTime'", TextView.class);
    target.textPrice = Utils.findOptionalViewAsType(source, R.id.text_price, "field 'textPrice'", TextView.class);
    target.oldPriceTv = Utils.findOptionalViewAsType(source, R.id.old_price_tv, "field 'oldPriceTv'", TextView.class);
    target.textEwallet = Utils.findOptionalViewAsType(source, R.id.text_e_wallet, "field 'textEwallet'", TextView.class);
    target.perX = Utils.findOptionalViewAsType(source, R.id.radio_button1, "field 'perX'", RadioButton.class);
    target.perP = Utils.findOptionalViewAsType(source, R.id.radio_button2, "field 'perP'", RadioButton.class);
    target.specView = Utils.findOptionalViewAsType(source, R.id.spec_group, "field 'specView'", SpecView.class);
    target.numberView = Utils.findOptionalViewAsType(source, R.id.number_view, "field 'numberView'", NumberView.class);
    target.textStock = Utils.findOptionalViewAsType(source, R.id.text_stock_exhausted, "field 'textStock'", TextView.class);
    target.checkBox = Utils.findOptionalViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductItemViewHolder target = this.target;
    // A second call finds target null and throws, so each binding is cleared exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field lets the holder drop its references to the layout's views.
    target.icon = null;
    target.textName = null;
    target.tagView = null;
    target.textTime = null;
    target.textPrice = null;
    target.oldPriceTv = null;
    target.textEwallet = null;
    target.perX = null;
    target.perP = null;
    target.specView = null;
    target.numberView = null;
    target.textStock = null;
    target.checkBox = null;
  }
}
