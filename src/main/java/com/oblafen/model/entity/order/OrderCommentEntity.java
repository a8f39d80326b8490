/*
 * Groups what an order's review holds: a delivery rating summary, a signing promotion, a
 * delivery-review flag and a list of product reviews.
 */
package com.oblafen.model.entity.order;

import com.oblafen.model.entity.sign.SignPromotionEntity;

import java.util.ArrayList;

/**
 * 待评价实体
 */
public class OrderCommentEntity {

	public String orderCode;
	public String depotCode;
	public OrderCommentDeliveryEntity deliveryEvaluation;// 物流概要实体
	public SignPromotionEntity signaturePromotionRspVo;// 签收实体
	public boolean isDeliveryEvaluation;
	public ArrayList<OrderCommentProductEntity> productEvaluations;



}
