/*
 * Result of confirming receipt: the order code plus a lucky-order promotion object.
 */
package com.oblafen.model.entity.order;

import com.oblafen.model.entity.sign.SignPromotionEntity;

/**
 * 确认收货 实体
 */
public class ConformDeliveryEntity {

	public String orderCode;
	public SignPromotionEntity luckyOrderPromotionRspVo;

}
