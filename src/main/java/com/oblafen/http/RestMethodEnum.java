/*
 * Request verbs; Signer signs method.name(), so renaming a constant changes every signature.
 */
package com.oblafen.http;

/**
 * 请求方式
 */
public enum RestMethodEnum {
    GET,
    POST
}
