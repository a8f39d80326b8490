/*
 * Plain data for the order-creation page: delivery fee and total across groups, address, payment
 * choice and supported ways, wallet flag, order codes and a user remark. The two order groups are
 * held as ShopPreviewOrderEntity.
 */
package com.oblafen.model.entity.preview;

import com.oblafen.model.entity.AddressEntity;

import java.util.ArrayList;

// 订单生成页面
public class ShopPreviewCreateOrderEntity {

    public long deliveryMoney;      // 运送费(所有分组的配送费)
    public AddressEntity consignee;
    public String paymentWay;      // 支付方式
    public ShopPreviewOrderEntity flagOrder;
    public ShopPreviewOrderEntity storeOrder;
    public ArrayList<String> supportPaymentWays;    // 支持的支付方式
    public ShopPreviewCreateOrderWalletEntity balanceRespVo; // 钱包支付

    public long payableTotalAmount;         // 总金额(包含运费)
    public String orderType;                // 订单类型

    public String orderSummaryCode;
    public String orderCode;
    public String userRemark; // 发货备注

}
