/*
 * Builds a GET URL with signing parameters from a base URL, a path or absolute URL, and a user id
 * set through chained setters. toUrl appends the output of Signer.toSign as the query string,
 * joining with "&" when the URL already contains "?" and with "?" otherwise.
 */
package com.oblafen.http;

import com.oblafen.app.AppContext;
import com.oblafen.http.sign.Signer;
import com.oblafen.util.StringUtil;

/**
 * 签名url
 *
 */
public final class UrlSinger {

    private String url;
    private String head;

    private String userId;

    public UrlSinger() {
        // The base URL comes from a string resource, kept without its trailing "/".
        head = AppContext.getContext().getString(R.string.defualt_http_url);
        if (StringUtil.endsWith(head, "/")) {
            head = StringUtil.normalize(head);
        }
    }

    public static UrlSinger builder() {
        return new UrlSinger();
    }

    public UrlSinger userId(String userId) {
        this.userId = userId;
        return this;
    }
    public UrlSinger url(String url) {
        this.url = url;
        return this;
    }

    public String toUrl() {
        if (this.url != null && this.url.indexOf("http") > -1) {
            if (url.indexOf("?") > -1) {
                return this.url + "&" + Signer.toSign(userId, RestMethodEnum.GET);
            } else {
                return this.url + "?" + Signer.toSign(userId, RestMethodEnum.GET);
            }
        } else {
            if (url.indexOf("?") > -1) {
                return this.head + this.url + "&" + Signer.toSign(userId, RestMethodEnum.GET);
            } else {
                return this.head + this.url + "?" + Signer.toSign(userId, RestMethodEnum.GET);
            }
        }
    }

}
