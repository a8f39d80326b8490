/*
 * Home page button: an advert entry that also carries a text label.
 */
package com.oblafen.model.entity.home;

/**
 * 首页按钮实体
 */
public class ButtonEntity extends AdvertiseEntity {

    public String label;
}
