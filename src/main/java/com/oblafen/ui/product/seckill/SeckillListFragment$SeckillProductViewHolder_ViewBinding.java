/*
 * Binds the seven views of one product row into a SeckillProductViewHolder by id and type, and
 * unbind nulls the same seven fields so the holder no longer keeps the views.
 */
package com.oblafen.ui.product.seckill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SeckillListFragment$SeckillProductViewHolder_ViewBinding implements Unbinder {
  private SeckillListFragment.SeckillProductViewHolder target;

  @UiThread
  public SeckillListFragment$SeckillProductViewHolder_ViewBinding(
      SeckillListFragment.SeckillProductViewHolder target, View source) {
    this.target = target;

    // These are required lookups: a layout that lacks any of these ids, or holds a view of another
    // class there, makes construction throw rather than leave a null field.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
    target.mBtnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'mBtnConfirm'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mTextProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'mTextProgress'", TextView.class);
    target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'", TextView.class);
    target.mTextPriceHis = Utils.findRequiredViewAsType(source, R.id.text_price_his, "field 'mTextPriceHis'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeckillListFragment.SeckillProductViewHolder target = this.target;
    // The target reference doubles as the bound flag: it is nulled just below, so a second unbind
    // throws instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mTextName = null;
    target.mBtnConfirm = null;
    target.mProgressBar = null;
    target.mTextProgress = null;
    target.mTextPrice = null;
    target.mTextPriceHis = null;
  }
}
