/*
 * Unchecked exception that holds only a message, with no cause or error code.
 */
package com.oblafen.http;

/**
 * 接口返回错误时抛出的异常
 */
public class HttpErrorException extends RuntimeException {

    public HttpErrorException(String message) {
        super(message);
    }
}
