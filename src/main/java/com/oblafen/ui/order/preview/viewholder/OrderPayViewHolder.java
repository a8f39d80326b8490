/*
 * Wraps a view as a BaseViewHolder with no bound fields and no behaviour of its own.
 */
package com.oblafen.ui.order.preview.viewholder;

import android.view.View;

import com.oblafen.base.BaseViewHolder;

public class OrderPayViewHolder extends BaseViewHolder {

    public OrderPayViewHolder(View view) {
        super(view);
    }
}
