/*
 * Describes one action button on an order, pairing a display title and link with an action code.
 */
package com.oblafen.model.entity.order;

/**
 * 订单按钮实体
 */
public class OrderButtonEntity {

	/**
	 * Action code strings. Because action is a plain String, code that checks it must match these
	 * spellings exactly as written, for example conform_delivery and look_evalution.
	 */
	public static final String ACTION_AGAIN_BUY = "again_buy";
	public static final String ACTION_GO_PAYMENT = "go_payment";//去付款
	public static final String ACTION_APPLY_RETURNS = "apply_returns";//申请退货
	public static final String ACTION_CANCEL = "cancel";
	public static final String ACTION_CONFORM_DELIVERY = "conform_delivery";
	public static final String ACTION_GO_COMMENTS = "go_comments";
	public static final String ACTION_DELETE_ORDER = "delete_order";
	public static final String ACTION_LOOK_EVALUTION = "look_evalution";
	public static final String ACTION_LOOKUP_RETURN = "lookup_return";
	public static final String ACTION_SELF_CODE="self_code";


	public String title;
	public String url;
	public String action;



}
