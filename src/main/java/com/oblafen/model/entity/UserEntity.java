/*
 * Holds the member's data as public, mutable fields with no validation. The only logic is
 * getHideMobile, which masks part of mobile for display.
 */
package com.oblafen.model.entity;

/**
 * 登录用户Entity, 由服务端返回的json解析, 并保存在本地User表中(见UserDao_Impl).
 */
public class UserEntity {
    /**
     * 用户id, User表主键.
     */
    public long memberId;

    /**
     * 本地保存时间戳, 大于0表示当前登录用户, -1表示已登出或非当前用户.
     */
    public long ts;

    /**
     * 账号.
     */
    public String account;

    /**
     * 账号状态.
     */
    public String accountStateType;

    /**
     * 自动登录token.
     */
    public String autoToken;

    /**
     * 登录次数.
     */
    public int loginCount;

    /**
     * 注册时间.
     */
    public String regTime;

    /**
     * 生日.
     */
    public String birthday;

    /**
     * 优惠券数量.
     */
    public int couponQuantity;

    /**
     * 邮箱.
     */
    public String email;

    /**
     * 会员等级.
     */
    public int memberLevel;

    /**
     * 手机号.
     */
    public String mobile;

    /**
     * 昵称.
     */
    public String nickName;

    /**
     * 头像地址.
     */
    public String portraitUrl;

    /**
     * 性别.
     */
    public String sexType;

    /**
     * 钱包余额.
     */
    public long walletBalance;

    /**
     * 积分.
     */
    public int point;

    /**
     * 用户唯一标识token.
     */
    public String userToken;

    /**
     * 钱包账号.
     */
    public String walletAccount;

    /**
     * 是否已开通钱包.
     */
    public boolean hasTurnedOnWallet;

    /**
     * 最后签到时间, 时间戳或yyyy-MM-dd.
     */
    public String lastSignTime;

    /**
     * This no-argument constructor leaves every field at its default, which lets an empty instance
     * be created before its fields are filled.
     */
    public UserEntity() {
    }

    /**
     * @return 用户id, 即memberId
     */
    public long getUserId() {
        return memberId;
    }

    /**
     * 隐藏中间四位的手机号, 如13812345678显示为138****5678; 位数不足时原样返回.
     */
    public String getHideMobile() {
        // A null number gives an empty string rather than null, so the result can go straight to a
        // view.
        if (mobile == null) {
            return "";
        }
        if (mobile.length() < 11) {
            return mobile;
        }
        // end is where the last four characters begin, and the four before it are masked. For
        // 13812345678 (length 11), end is 7, so the result is "138" + "****" + "5678". A length-13
        // number gives end 9, which keeps the first five characters.
        int end = mobile.length() - 4;
        return mobile.substring(0, end - 4) + "****" + mobile.substring(end);
    }
}
