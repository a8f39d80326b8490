package com.oblafen.model.entity;

import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * 微信APP支付参数, parsed from OrderPayEntity.paymentSdkParametersJson. The names are those of
 * WeChat's APP-pay parameters (appid, partnerid, prepayid, package, noncestr, timestamp, sign);
 * the camel-case spellings are accepted too.
 */
public class WeiXinPayEntity {

    @SerializedName(value = "appid", alternate = {"appId"})
    public String appId;

    @SerializedName(value = "partnerid", alternate = {"partnerId"})
    public String partnerId;

    @SerializedName(value = "prepayid", alternate = {"prepayId"})
    public String prepayId;

    @SerializedName(value = "package", alternate = {"packageValue"})
    public String packageValue;

    @SerializedName(value = "noncestr", alternate = {"nonceStr"})
    public String nonceStr;

    @SerializedName(value = "timestamp", alternate = {"timeStamp"})
    public String timeStamp;

    public String sign;

    /**
     * Not from the server: the payer sets it to tag the request, and WeChat hands it back with the
     * result so the result can be matched to the order.
     */
    public String extData;

    public PayReq getPayReq() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = packageValue;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        req.extData = extData;
        return req;
    }
}
