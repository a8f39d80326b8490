/*
 * One step in a refund's progress list: step number, text, handling time and a state code.
 */
package com.oblafen.model.entity.order;

/**
 * 订单退款进度实体
 */
public class OrderRefundProgressEntity {

	public static final String STATUS_TODO="TODO";
	public static final String STATUS_DISAGREE="DISAGREE";
	public static final String STATUS_DONE="DONE";
	/**
	 * dealTime is a boxed Long and may be null, unlike the primitive timestamps elsewhere.
	 */
	public Long dealTime;
	public String progressText;
	public String state;
	public int progressNo;
}
