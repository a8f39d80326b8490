/*
 * Binds the title and name views of one custom tab view into a SeckillTabViewHolder and nulls both
 * in unbind, which throws if called a second time.
 */
package com.oblafen.ui.product.seckill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class SeckillListFragment$SeckillTabViewHolder_ViewBinding implements Unbinder {
  private SeckillListFragment.SeckillTabViewHolder target;

  @UiThread
  public SeckillListFragment$SeckillTabViewHolder_ViewBinding(
      SeckillListFragment.SeckillTabViewHolder target, View source) {
    this.target = target;

    // Both views are required; a tab layout missing either id, or with a non-TextView there, fails
    // here with an exception naming the field.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeckillListFragment.SeckillTabViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvName = null;
  }
}
