package com.oblafen.model.entity.preview;

//预览订单
public class ShopPreviewOrderEntity {

    //订单编号
    public String orderCode;

}
