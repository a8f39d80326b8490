package com.oblafen.base;

/**
 * 请求出错的信息
 */
public class RestErrorInfo {
    public int code;
    public String message;

    public RestErrorInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
