package com.oblafen.model;

/**
 * 扫码结果: the product and the depot a scanned code points to (parsed with Gson).
 */
public class ScanBean {

    public String productCode;

    public String depotCode;
}
