/*
 * Payment status result for an order: paid and retry flags, transaction numbers, status and
 * account.
 */
package com.oblafen.model.entity.order;

/**
 * 订单支付状态实体
 */
public class OrderPayStatusEntity {

	public boolean paid;
	public boolean retry;
	public String trxNo;
	public String paymentStatus;
	public String payAccount;
	public String tradeNo;

}
