/*
 * Delivery rating summary used in an order review: courier code, name, phone, icon, score, and
 * like state with its count.
 */
package com.oblafen.model.entity.order;

/**
 * 订单评论物流概要信息实体
 */
public class OrderCommentDeliveryEntity {

	public int score;
	public String shipManCode;
	public String shipMan;
	public String shipMobile;
	public String shipIcon;
	public boolean like;
	public int likeNums;
	public String orderCode;

}
