/*
 * Pairs any payload with a row type, so a multi-type list adapter can choose each row's layout
 * through getItemType.
 */
package com.oblafen.ui.cart;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CartDisplayItem implements MultiItemEntity {
    public Object data;
    private int itemType;

    public CartDisplayItem() {
    }

    public CartDisplayItem(int itemType, Object data) {
        this.itemType = itemType;
        this.data = data;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
