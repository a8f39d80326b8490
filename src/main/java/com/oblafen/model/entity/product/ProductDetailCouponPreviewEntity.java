/*
 * Wraps the list of CouponEntity objects offered on a product's detail page.
 */
package com.oblafen.model.entity.product;

import com.oblafen.model.entity.CouponEntity;

import java.util.ArrayList;

/**
 * Description    : 商品优惠券列表
 */

public class ProductDetailCouponPreviewEntity {
    public ArrayList<CouponEntity> couponRespVos;
}
