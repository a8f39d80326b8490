/*
 * Builds the query suffix that signs a request from the verb, the current time and the user id. It
 * signs with RSA when SignerHelper has a secret key, and otherwise uses an MD5 hash.
 */
package com.oblafen.http.sign;

import android.net.Uri;
import android.text.TextUtils;

import com.oblafen.http.RestMethodEnum;
import com.oblafen.http.SignerHelper;
import com.oblafen.util.Md5Utils;
import com.oblafen.util.RsaSigner;

/**
 * 生成接口签名参数
 */
public class Signer {

    /**
     * @return 拼接在url后的签名参数：userId、timestamp、sign
     */
    public static String toSign(String userId, RestMethodEnum method) {
        // A null user id becomes an empty value, and the millisecond timestamp makes each call's
        // content, and so its sign, differ.
        String content = "method=" + method.name() + "&timestamp=" + System.currentTimeMillis()
                + "&userId=" + (userId == null ? "" : userId);
        String secretKey = SignerHelper.getInstance().getSecretKey();
        String sign = TextUtils.isEmpty(secretKey) ? Md5Utils.md5(content) : RsaSigner.sign(content, secretKey);
        // The sign is escaped so it is a valid query value.
        return content + "&sign=" + Uri.encode(sign);
    }
}
