/*
 * Binds the goods holder's item container by id and releases it on unbind; unbind may run only
 * once, and a second call throws IllegalStateException.
 */
package com.oblafen.ui.order.aftersales;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.oblafen.ui.R;

public class OrderGoodsViewHolder2_ViewBinding implements Unbinder {
  private OrderGoodsViewHolder2 target;

  @UiThread
  public OrderGoodsViewHolder2_ViewBinding(OrderGoodsViewHolder2 target, View source) {
    this.target = target;

    // The lookup fails with an error naming itemContainer if the view is missing or is not a
    // LinearLayout.
    target.itemContainer = Utils.findRequiredViewAsType(source, R.id.item_container, "field 'itemContainer'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderGoodsViewHolder2 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemContainer = null;
  }
}
