/*
 * Exposes one points-change record through null-tolerant getters for its title, signed amount,
 * sign symbol and time.
 */
package com.oblafen.model.entity;

import com.oblafen.util.DensityUtil;

/**
 * 积分详情Entity.
 */
public class IntegralDetailEntity {
    public Long createTimestamp;

    public String typeName;

    /**
     * 变动的积分数量.
     */
    public int changeIntegral;

    public String getTitle() {
        return typeName == null ? "" : typeName;
    }

    public int getIntegral() {
        return changeIntegral;
    }

    /**
     * Zero counts as a gain: 0 gives "+", -5 gives "-", while getIntegral still returns the raw
     * signed number.
     */
    public String getUnit() {
        return changeIntegral >= 0 ? "+" : "-";
    }

    public long getTime() {
        return DensityUtil.safeLong(createTimestamp);
    }
}
