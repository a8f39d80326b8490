package com.oblafen.model.entity;

/**
 * 分享相关.
 */
public class ShareEntity {

    /**
     * 网页标题.
     */
    public String name;

    /**
     * 描述.
     */
    public String desc;

    /**
     * 大图标URL.
     */
    public String logo;

    /**
     * 网页链接.
     */
    public String url;
}
