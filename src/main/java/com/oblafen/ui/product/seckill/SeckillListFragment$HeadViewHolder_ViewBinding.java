/*
 * Fills the three view fields of a HeadViewHolder from a root view and nulls them again in unbind,
 * following the ButterKnife Unbinder contract; a binder can be unbound only once.
 */
package com.oblafen.ui.product.seckill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;
import com.oblafen.widget.CountDownView;

public class SeckillListFragment$HeadViewHolder_ViewBinding implements Unbinder {
  private SeckillListFragment.HeadViewHolder target;

  @UiThread
  public SeckillListFragment$HeadViewHolder_ViewBinding(SeckillListFragment.HeadViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source tree or the view is not of the given
    // class; the quoted field name goes into that error message.
    target.mTvCountTime = Utils.findRequiredViewAsType(source, R.id.tv_count_time, "field 'mTvCountTime'", CountDownView.class);
    target.mTvTimeTitle = Utils.findRequiredViewAsType(source, R.id.tv_time_title, "field 'mTvTimeTitle'", TextView.class);
    target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeckillListFragment.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvCountTime = null;
    target.mTvTimeTitle = null;
    target.mTextName = null;
  }
}
