/*
 * Holds a process-wide secret key and token behind a lazily created singleton. The token starts
 * with a preset value, and the key starts null until setSecretKey is called.
 */
package com.oblafen.http;

/**
 * signer帮助类
 *
 */
public class SignerHelper {
    private String secretKey;
    private String token = "YOUR_API_TOKEN";
    /**
     * volatile keeps the double-checked locking in getInstance correct: no thread can see a
     * reference to a partly constructed instance.
     */
    private static volatile SignerHelper signerHelper;
    private SignerHelper() {

    }

    /**
     * 获取实例
     */
    public static SignerHelper getInstance() {
        if (signerHelper == null) {
            synchronized (SignerHelper.class) {
                if (signerHelper == null) {
                    signerHelper = new SignerHelper();
                }
            }
        }
        return signerHelper;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }


    public String getSecretKey() {
        return secretKey;
    }
}
