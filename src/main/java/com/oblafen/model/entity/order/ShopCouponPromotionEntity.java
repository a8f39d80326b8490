/*
 * Per-warehouse choice of coupon ID and promotion ID for cart submission.
 */
package com.oblafen.model.entity.order;

/**
 * 购物车提交切换数据实体
 */
public class ShopCouponPromotionEntity {

	public String depotCode;
	public String selectedCouponId;// 优惠券ID
	public String selectedPromotionId;// 优惠活动ID

}
