/*
 * Describes how an order is delivered: transport type and state, courier details and coordinates,
 * pickup code, fee, booking flag and several timestamps.
 */
package com.oblafen.model.entity.order;

/**
 * 配送信息
 */
public class OrderDeliveryEntity {

	/**
	 * Status and transport-type codes kept as plain strings. Checks against deliveryState or
	 * deliverType must match these spellings exactly.
	 */
	public static final String DELIVER_STATUS_DISTRIBUTING = "DISTRIBUTING";
	public static final String TYPE_THRID_TRANSPORT="THRID_TRANSPORT";//第三方配送
	public static final String TYPE_USER_TRANSPORT="USER_TRANSPORT";//用户自提
	public static final String TYPE_STORE_TRANSPORT="STORE_TRANSPORT";//门店配送

	/**
	* 配送状态
	*/
	public String deliveryState;
	public String expressName;
	public String expressNumber;
	/**
	* 提货码
	*/
	public String selfCode;
	/**
	* 配送费
	*/
	public long deliveryMoney;

	/**
	* 配送类型
	*/
	public String deliverType;

	/**
	* 配送方名字
	*/
	public String deliveryName;

	/**
	* 签收时间
	*/
	public long receiveTimestamp;

	/**
	* 期望签收时间
	*/
	public long expectDeliveryTimestamp;
	public String shipIcon;
	/**
	* 配送人姓名
	*/
	public String shipMan;
	public String shipMobile;
	/**
	* 配送人Code
	*/
	public String shipManCode;

	public int likeNums;
	public int shipScore;

	/**
	 * Courier longitude and latitude as doubles. Both stay 0 when never set.
	 */
	public double shipLon;
	public double shipLat;

	public String periods;
	public String deliveriesTime;

	/**
	 * reserveTime is a long timestamp, while periods and deliveriesTime hold time text as strings.
	 */
	public long reserveTime;

	/**
	* 出库时间
	*/
	public long deliveryTimestamp;

	/**
	* 自提时间
	*/
	public long selectedFetchTime;

	/**
	* 是否预约
	*/
	public boolean isAppointment;

}
