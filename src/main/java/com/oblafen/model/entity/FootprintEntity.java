/*
 * Groups the products of one browsing-history entry under a time label held as text.
 */
package com.oblafen.model.entity;

import com.oblafen.model.entity.product.ProductEntity;

import java.util.List;

/**
 * 我的足迹Entity.
 */
public class FootprintEntity {
    public String orByTime;
    public List<ProductEntity> products;
}
