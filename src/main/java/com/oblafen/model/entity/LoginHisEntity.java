package com.oblafen.model.entity;

/**
 * 登陆注册记录Entity.
 */
public class LoginHisEntity {
    /**
     * 记录id.
     */
    public long id;

    /**
     * 用户手机号码.
     */
    public String mobile;

    /**
     * 纪录时间戳.
     */
    public long ts;
}
