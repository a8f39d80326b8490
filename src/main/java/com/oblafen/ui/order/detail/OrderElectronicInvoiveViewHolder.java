/*
 * Wraps an item view as a BaseViewHolder with no bound fields or behaviour of its own.
 */
package com.oblafen.ui.order.detail;

import android.view.View;

import com.oblafen.base.BaseViewHolder;

public class OrderElectronicInvoiveViewHolder extends BaseViewHolder {

    public OrderElectronicInvoiveViewHolder(View itemView) {
        super(itemView);
    }

}
