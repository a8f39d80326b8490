/*
 * One home page promotion section, pairing a banner advert with a list of products.
 */
package com.oblafen.model.entity.home;

import com.oblafen.model.entity.product.ProductEntity;

import java.util.List;

/**
 * 生活好物分类列表实体
 */
public class PagePromotionEntity {


	public AdvertiseEntity banner;
    public List<ProductEntity> productListRestVos;

}
