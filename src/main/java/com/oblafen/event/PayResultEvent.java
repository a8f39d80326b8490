package com.oblafen.event;

/**
 * H5 支付结果，code 为 0 表示成功
 */
public class PayResultEvent {
    public int code;
    public String orderId;

    public PayResultEvent(String orderId) {
        this(0, orderId);
    }

    public PayResultEvent(int code, String orderId) {
        this.code = code;
        this.orderId = orderId;
    }
}
