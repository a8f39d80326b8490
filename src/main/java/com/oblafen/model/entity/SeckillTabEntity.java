/*
 * Holds one flash-sale time slot shown as a tab, with its start and end times, status text and
 * tags; getNextPromotionTimeDistance turns the relative delay into an absolute time once and
 * reuses it.
 */
package com.oblafen.model.entity;

/**
 * 秒杀页面时间选择区域实体类Entity.
 */
public class SeckillTabEntity {
    /**
     * 是否选中.
     */
    public boolean checkStatus;

    public String description;

    public String endTimePoint;

    public long id;

    public long leftEndTimeMillisecond;

    public long leftStartTimeMillisecond;

    public String name;

    /**
     * 距离下一场秒杀活动开始的时间间隔.
     */
    public long nextPromotionTimeDistance;

    /**
     * computed = currentTimeMillis() + nextPromotionTimeDistance, computed once on first access.
     */
    private long nextPromotionTimeDistanceTs = -1;

    /**
     * Example: a first call at time 1,000,000 with nextPromotionTimeDistance 60,000 returns
     * 1,060,000, and later calls return 1,060,000 again even if the delay field changes.
     */
    public long getNextPromotionTimeDistance() {
        if (nextPromotionTimeDistanceTs >= 0) { return nextPromotionTimeDistanceTs; }
        nextPromotionTimeDistanceTs = System.currentTimeMillis() + nextPromotionTimeDistance;
        return nextPromotionTimeDistanceTs;
    }

    public String promotionDate;

    public long promotionEndTime;

    public long promotionStartTime;

    public String promotionStatus;

    public String promotionStatusDesc;

    public String promotionType;

    /**
     * 标签.
     */
    public String tag;

    public String shortTag;

    public String startTimePoint;

    /**
     * Returns startTimePoint as display text; getTabName likewise returns promotionStatusDesc.
     */
    public String getTime() {
        return startTimePoint;
    }

    public String getTabName() {
        return promotionStatusDesc;
    }
}
