/*
 * Wraps an order remark row view in a BaseViewHolder and adds no bound fields or behaviour.
 */
package com.oblafen.ui.order.detail;

import android.view.View;

import com.oblafen.base.BaseViewHolder;

public class OrderRemarkViewHolder extends BaseViewHolder {

  public OrderRemarkViewHolder(View view) {
    super(view);
  }
}
