/*
 * Describes a refund or return request: return and audit state codes, timestamps, user and courier
 * evidence, return warehouse contact, items, total amount and progress steps. getRefundStatus
 * turns the return state into a display label.
 */
package com.oblafen.model.entity.order;

import com.oblafen.model.entity.cart.CartItemEntity;

import java.util.ArrayList;

/**
 * 退款实体
 */
public class OrderRefundEntity {

	/**
	 * Return-state codes for returnState. Only getRefundStatus maps them to labels here.
	 */
	public static final String RETURN_STATUS_AUDITING="AUDITING";
	public static final String RETURN_STATUS_REFUNDED="REFUNDED";
	public static final String RETURN_STATUS_DISAGREE="DISAGREE";
	public static final String RETURN_STATUS_FINISHED="FINISHED";
	public static final String RETURN_STATUS_RETURNING="RETURNING";
	public static final String RETURN_STATUS_CANCELED="CANCELED";
	public static final String RETURN_STATUS_WAIT_REFUND="WAIT_REFUND";
	/**
	 * Audit-state codes for auditState. STATUS_DISAGREE has the same string as
	 * RETURN_STATUS_DISAGREE, so the two are interchangeable in comparisons.
	 */
	public static final String STATUS_UNAUDITED="UNAUDITED";
	public static final String STATUS_AGREE="AGREE";
	public static final String STATUS_DISAGREE="DISAGREE";

	/**
	 * Same string as TYPE_REFUND_AND_SALES_RETURN in OrderApplyRefundEntity.
	 */
	public static final String RETURN_TYPE_REFUND_AND_SALES_RETURN="REFUND_AND_SALES_RETURN";

	/**
	* 退款单号
	*/
	public String refundCode;

	/**
	* 退款单状态
	*/
	public String returnState;


	/**
	* 审核状态
	*/
	public String auditState;

	/**
	 * 退货类型
	 */
	public String returnType;

	/**
	* 申请退款时间
	*/
	public long applyTimestamp;

	/**
	* 退款文案
	*/
	public String returnUserDescription;

	/**
	* 用户退货图片
	*/
	public ArrayList<String> returnUserImages;

	/**
	* 退款闪送物流信息描述
	*/
	public String expressUserDescription;
	/**
	* 闪送物流公司
	*/
	public String expressName;

	/**
	* 闪送物流单号
	*/
	public String expressNumber;

	/**
	* 物流图片
	*/
	public ArrayList<String> expressUserImages;

	/**
	* 是否不回货
	*/
	public boolean deliveryState;

	/**
	* 退货联系人
	*/
	public String depotConsignee;

	/**
	* 退货电话
	*/
	public String depotTelephone;


	/**
	* 退货邮政编码
	*/
	public String depotZipCode;

	/**
	* 退货地址
	*/
	public String depotAddress;


	public String auditMark;




	/**
	 * 审核时间
	 */
	public long auditTimestamp;



	/**
	* 仓库名称
	*/
	public String depotName;

	/**
	* 退货仓库编码
	*/
	public String depotCode;

	/**
	* 退款时间
	*/
	public long refundTimestamp;

	/**
	* 退货明细列表
	*/
	public ArrayList<CartItemEntity> items;



	/**
	* 订单code
	*/
	public String orderCode;

	/**
	* 签收时间
	*/
	public long receiptTimestamp;

	/**
	* 退款总金额
	*/
	public long returnAmount;

	/**
	* 退款进度信息
	*/
	public ArrayList<OrderRefundProgressEntity> returnOrderProgress;

	public String expressServiceDescription;


	/**
	 * Maps returnState to a Chinese label by exact match, checking the codes one by one. Calling
	 * equals on the constant means a null returnState yields an empty string instead of throwing.
	 * For example, "REFUNDED" yields 已退款. Any unmatched code, including the audit codes UNAUDITED
	 * and AGREE, also yields an empty string.
	 */
	public String getRefundStatus(){
		// The empty string is the fallback when no branch matches.
		String ret="";
		if (RETURN_STATUS_AUDITING.equals(returnState)){
			ret ="审核中";
		} else if (RETURN_STATUS_DISAGREE.equals(returnState)){
			ret = "审核未通过";
		} else if (RETURN_STATUS_RETURNING.equals(returnState)) {
			ret = "退货中";
		}else if(RETURN_STATUS_WAIT_REFUND.equals(returnState)){
			ret = "待退款";
		}else if(RETURN_STATUS_REFUNDED.equals(returnState)){
			ret = "已退款";
		}else if(RETURN_STATUS_FINISHED.equals(returnState)){
			ret = "退货完成";
		}else if(RETURN_STATUS_CANCELED.equals(returnState)){
			ret = "已取消";
		}
		return ret;
	}


}
