/*
 * Carries the data for a refund request on an order: amount paid, payment time, warehouse, items
 * and the chosen return type.
 */
package com.oblafen.model.entity.order;

import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.cart.CartItemEntity;

import java.util.ArrayList;

/**
 * 申请退款实体
 */
public class OrderApplyRefundEntity {

	/**
	 * Return-type codes kept as plain strings, so any check against returnType must match these
	 * spellings exactly.
	 */
	public static final String TYPE_REFUND_AND_SALES_RETURN="REFUND_AND_SALES_RETURN";
	public static final String TYPE_REFUND_AND_NO_RETURN="REFUND_AND_NO_RETURN";


	public String orderCode;
	public long paidAmount;

	/**
	* 支付时间
	*/
	public long paymentTimestamp;

	/**
	* 仓库对象
	*/
	public DepotEntity depot;
	public String depotCode;

	public ArrayList<CartItemEntity> items;


	public String returnType;

	public String orderName;
}
