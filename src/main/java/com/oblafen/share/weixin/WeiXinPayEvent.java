package com.oblafen.share.weixin;

/**
 * 微信支付结果
 * <p>
 * code is WeChat's BaseResp.errCode: 0 paid, -2 cancelled by the user, any other value failed.
 * orderId is the extData the pay request was sent with, which tells the order apart.
 */
public class WeiXinPayEvent {
    public int code;
    public String orderId;

    public WeiXinPayEvent(int code, String orderId) {
        this.code = code;
        this.orderId = orderId;
    }
}
