/*
 * Groups products under one item type, so a multi-type list adapter can choose a layout through
 * getItemType.
 */
package com.oblafen.ui.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.oblafen.model.entity.product.ProductEntity;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class ProductGroup implements MultiItemEntity {
    /**
     * Starts as an empty list for callers to fill.
     */
    public List<ProductEntity> products = CollectionUtils.newArrayList();
    private int itemType;

    public ProductGroup(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
