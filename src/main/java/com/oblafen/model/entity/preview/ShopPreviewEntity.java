/*
 * Plain data for a shop order preview with two order groups, totals, address, payment options and
 * wallet info. Two helpers return defaults when the wallet data is absent.
 */
package com.oblafen.model.entity.preview;

import com.oblafen.model.entity.AddressEntity;

import java.util.ArrayList;

// 定单预览
public class ShopPreviewEntity {

    public long deliveryMoney;      // 运送费(所有分组的配送费)
    public long payableTotalAmount; // 总金额(包含运费)
    public AddressEntity consignee;

    public String paymentWay;      // 支付方式
    public String orderType; // 订单类型

    public ShopGroupOrderEntity flagOrder;
    public ShopGroupOrderEntity storeOrder;
    public ArrayList<String> supportPaymentWays;    // 支持的支付方式
    public ShopPreviewWalletEntity balanceRespVo; // 钱包支付

    public boolean isWallet(){
        // With no wallet data, wallet payment is reported as off.
        return balanceRespVo != null ? balanceRespVo.status : false;
    }

    public String walletBalance(){
        // The balance is kept as a string; without wallet data this returns "0".
        return balanceRespVo != null ? balanceRespVo.balance : "0";
    }
}
