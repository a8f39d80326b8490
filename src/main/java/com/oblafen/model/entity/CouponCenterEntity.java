package com.oblafen.model.entity;

import java.util.ArrayList;

/**
 * 优惠券中心请求数据结构
 */
public class CouponCenterEntity {

    /**
     * Holds one coupon category with the first page of its coupons.
     */
    public String categoryCode;
    public String categoryName;
    public PageDataEntity<ArrayList<CouponEntity>> firstList;

}
