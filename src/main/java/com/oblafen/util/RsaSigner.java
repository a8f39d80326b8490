/*
 * Produces a Base64 SHA1withRSA signature of a string, using a private key given as Base64 text of
 * a PKCS#8 encoding.
 */
package com.oblafen.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

public class RsaSigner {
    public static String sign(String contentForSign, String privateKey) {
        // A null key yields an empty string; an undecodable key throws the RuntimeException from
        // loadPrivateKey instead of returning.
        return privateKey == null ? "" : signWithKey(contentForSign, loadPrivateKey(privateKey));
    }

    private static String signWithKey(String contentForSign, RSAPrivateKey privateKey) {
        try {
            Signature mySign = Signature.getInstance("SHA1withRSA");
            mySign.initSign(privateKey);
            // The signature covers the UTF-8 bytes of the content.
            mySign.update(contentForSign.getBytes("utf-8"));
            byte[] signatures = mySign.sign();
            // Base64.DEFAULT output includes line breaks; any signing failure is logged and gives
            // an empty string.
            return Base64.encodeToString(signatures, Base64.DEFAULT);
        } catch (Exception e) {
            LogUtils.printLog("sign error:" + e.getMessage());
        }
        return "";
    }

    private static RSAPrivateKey loadPrivateKey(String pemKeyStr) {
        try {
            String editedKeyJkl = pemKeyStr;

            byte[] buffer = Base64.decode(editedKeyJkl, Base64.DEFAULT);
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(buffer);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            return (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
