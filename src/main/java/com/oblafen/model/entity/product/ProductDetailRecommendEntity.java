/*
 * Holds two recommendation lists of ProductEntity for a product detail view.
 */
package com.oblafen.model.entity.product;

import com.oblafen.util.CollectionUtils;

import java.util.ArrayList;

/**
 * 商品详情--推荐数据。
 */

public class ProductDetailRecommendEntity {
    public ArrayList<ProductEntity> relevanceRec;
    public ArrayList<ProductEntity> userRec;

    /**
     * Creates and keeps an empty list when the field is null, so callers never get null and later
     * additions stay in this object.
     */
    public ArrayList<ProductEntity> getRelevanceRec () {
        if (relevanceRec == null) {
            relevanceRec = CollectionUtils.newArrayList();
        }
        return relevanceRec;
    }

    public ArrayList<ProductEntity> getUserRec () {
        if (userRec == null) {
            userRec = CollectionUtils.newArrayList();
        }
        return userRec;
    }
}
