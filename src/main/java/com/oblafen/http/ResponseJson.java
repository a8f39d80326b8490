/*
 * Generic reply envelope. isOk() compares code with 200, and getErrorResponseJson builds a reply
 * text whose code is -1, so parsing that text gives a response that isOk() rejects.
 */
package com.oblafen.http;

/**
 * 接口返回数据的统一格式 {code, msg, data, ts}
 */
public class ResponseJson<T> {
    /**
     * 成功的返回码
     */
    public static final int CODE_OK = 200;
    /**
     * 网络不通或服务端未正常返回时使用的返回码
     */
    public static final int CODE_NET_ERROR = -1;
    public static final String MSG_NET_ERROR = "网络连接失败，请稍后重试";

    public int code;
    public String msg;
    public T data;
    /**
     * 服务器时间
     */
    public long ts;

    public boolean isOk() {
        return code == CODE_OK;
    }

    /**
     * 请求失败(空内容或非200)时代替返回内容的json
     */
    public static String getErrorResponseJson() {
        // Once parsed, this gives msg MSG_NET_ERROR, null data and ts 0, whatever T is.
        return "{\"code\":" + CODE_NET_ERROR + ",\"msg\":\"" + MSG_NET_ERROR + "\",\"data\":null,\"ts\":0}";
    }
}
