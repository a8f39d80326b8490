/*
 * Builds one search suggestion, marking the keyword inside the history text with an HTML font tag.
 */
package com.oblafen.model.entity;

import android.text.TextUtils;

public class SuggestEntity {

    /**
     * hisText里的keyword.
     */
    public String keyword;

    /**
     * 提示历史记录Text.
     */
    public String hisText;

    /**
     * 用于底部联想提示.
     */
    public String text;

    public SuggestEntity(String keyword, String hisText) {
        this.keyword = keyword;
        this.hisText = hisText;

        // text stays null when hisText is null or empty; otherwise keyword must be non-null, as
        // String.replace rejects a null target.
        if (!TextUtils.isEmpty(hisText)) {
            this.text = hisText.replace(keyword, "<font color='#000000'>" + keyword + "</font>");
        }
    }
}
