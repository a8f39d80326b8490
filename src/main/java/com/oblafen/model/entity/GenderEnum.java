package com.oblafen.model.entity;

/**
 * 性别枚举常量接口类.
 */
public interface GenderEnum {
    /** 男.*/
    String MALE = "MALE";
    /**
     * 女.
     */
    String FEMALE = "FEMALE";
    /**
     * 保密.
     */
    String SECRET = "SECRET";
}
