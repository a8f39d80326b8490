/*
 * Models one order for display: status and type codes, item lists, payment and discount amounts,
 * delivery details, consignee, shop list and two button lists. All fields are public, and plain
 * string codes are the only link between values and behaviour.
 */
package com.oblafen.model.entity.order;

import com.oblafen.model.entity.AddressEntity;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.model.entity.cart.CartItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单实体
 */
public class OrderEntity {

	/**
	 * Order status codes for the state field. They are plain strings, so comparisons must match
	 * these spellings exactly.
	 */
	public static final String STATUS_ORDER_FINISHED = "FINISHED";
	public static final String STATUS_WAIT_EVALUATION = "WAIT_EVALUATION";
	public static final String STATUS_CANCELED = "CANCELED";

	public static final String STATUS_AFTER_SALE = "AFTER_SALE";//申请售后
	public static final String STATUS_FINISHED_AFTER_SALE = "FINISHED_AFTER_SALE";
	public static final String STATUS_WAIT_PAY = "WAIT_PAY";//待付款
	/**
	 * 已完成未支付尾款
	 */
	public static final String STATUS_FINISHED_NOT_PAY_FINAL = "FINISHED_NOT_PAY_FINAL";

	/**
	 * 等待付尾款
	 */
	public static final String STATUS_WAIT_PAY_FINAL = "WAIT_PAY_FINAL";//待付尾款


	public static final String STATUS_WAIT_SEND = "WAIT_SEND";//待发货

	public static final String STATUS_WAIT_RECEIVE = "WAIT_RECEIVE";//待签收
	/**
	 * Codes for orderType, kept separate from the boolean seckillOrder flag.
	 */
	public static final String ORDER_TYPE_PRESELL="presell";
	public static final String ORDER_TYPE_FLASH="flash";
	public static final String ORDER_TYPE_SCAN="scan";

	public String orderCode;

	public String state;
	public String stateStr;
	public String orderType;
	/**
	* true秒杀带来的订单
	*/
	public boolean seckillOrder;

	/**
	* 下单时间
	*/
	public long createOrderTime;

	/**
	 * Two separate CartItemEntity lists exist, orderItems and productItems; nothing here keeps
	 * them in step.
	 */
	public ArrayList<CartItemEntity> orderItems;
	public String paymentWay;

	public String paymentState;

	/**
	* 仓库code
	*/
	public String depotCode;



	/**
	 * Money amounts here are longs, unlike the double faceValue in GiftCouponEntity. quantity and
	 * productQuantity are separate counts.
	 */
	public long finalPayment;
	public int quantity;
	public int productQuantity;

	/**
	* 商品总金额
	*/
	public long orderAmount;

	/**
	* 满减优惠总金额
	*/
	public long discountPromotionMoneyTotal;

	public ArrayList<CartItemEntity> productItems;



	/**
	* 优惠券优惠总金额
	*/
	public long discountCouponMoneyTotal;

	/**
	 * 最终订单确认时需要付款的金额
	 */
	public long payableAmount;


	/**
	 * 订单按钮链接
	 */
	public List<OrderButtonEntity> orderButtons;

	/**
	 * 订单配送信息
	 */
	public OrderDeliveryEntity delivery;

	public AddressEntity consignee;

	/**
	 * 提货时间
	 */
	public String pickUpTime;

	/**
	 * 结束支付时间
	 */
	public long endPayTime;

	/**
	 * These contact strings start empty rather than null. They can still become null if null is
	 * assigned to them after construction.
	 */
	public String operativeMobile = "";

	/**
	 * 收货人姓名
	 */
	public String userName = "";
	public String mobile = "";
	public String userAccount = "";

	/**
	 * 门店地址
	 */
	public String depotAddress = "";

	public List<DepotEntity> orderShopItems;

	/**
	 * 仓库名称
	 */
	public String depotName;
	/**
	 * A second button list beside orderButtons, of the same element type.
	 */
	public List<OrderButtonEntity> displayedButtons;

	/**
	 * 用户备注
	 */
	public String userRemark;
}
