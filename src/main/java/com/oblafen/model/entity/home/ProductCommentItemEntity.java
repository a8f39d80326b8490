/*
 * Holds one product review: the reviewer, score, text, purchase and review times, a platform
 * reply, and its images packed into one string.
 */
package com.oblafen.model.entity.home;

import android.text.TextUtils;

import com.oblafen.app.OssImageHelper;
import com.oblafen.util.CollectionUtils;
import com.oblafen.util.ListUtils;

import java.util.List;

/**
 * 商品评论Item实体
 */
public class ProductCommentItemEntity {


    public String userLogo;
    public String userName;
    public int score;
    public String content;
    public String images;
    public Long evaluationTime;
    public Long purchaseTime;
    public String platformReply;

    /**
     * Splits the packed images string with ListUtils and skips empty entries. Each remaining item
     * is mapped through OssImageHelper.getOssImageUri. The result is always a new list, empty when
     * no image survives.
     */
    public List<String> getImages() {
        List<String> list = ListUtils.splitToList(images);
        List<String> result = CollectionUtils.newArrayList();
        for (String item : list) {
            if (!TextUtils.isEmpty(item)){
                result.add(OssImageHelper.getOssImageUri(item));
            }
        }
        return result;
    }

}
