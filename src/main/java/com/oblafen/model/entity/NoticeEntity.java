/*
 * Describes one activity category; getLogo maps the stored logo through OssImageHelper on each
 * call.
 */
package com.oblafen.model.entity;

import com.oblafen.api.RequestBuilderFactory;
import com.oblafen.app.OssImageHelper;

/**
 * 活动类别(平台活动数量)Entity.
 */
public class NoticeEntity {

    public String name;

    public String logo;

    public String description;

    public long id;

    public NoticeEntity() {
    }

    public String getLogo() {
        return OssImageHelper.getOssImageUri(logo);
    }

    /**
     * 通过活动Entity的id拼接html详情页面链接.
     */
    public String getUrl() {
        // Builds a new request each call with the "activity/detail" path and id as a public
        // parameter, returning only its URL.
        return RequestBuilderFactory.create().url("activity/detail").addPublicPara("id", id).getUrl();
    }
}
