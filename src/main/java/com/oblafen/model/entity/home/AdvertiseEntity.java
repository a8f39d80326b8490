/*
 * Holds one advert's logo, link, action type and countdown, and turns the relative countdown into
 * a fixed end time the first time that time is asked for.
 */
package com.oblafen.model.entity.home;

import com.oblafen.app.AppContext;
import com.oblafen.util.TimeUtils;

/**
 * 广告实体
 */
public class AdvertiseEntity {


    public static final String ACTION_TYPE_KILL = "Kill";
    public String logo;
    public String url;
    public long leftTimeMillisecond;
    public String actionType;
    /**
     * 截止时间
     */
    private long endTs;

    public String getLogo() {
        // A null logo is returned as an empty string.
        return logo == null ? "" : logo;
    }

    /**
     * Returns 0 while leftTimeMillisecond is not positive. Otherwise the first call caches endTs
     * as now plus the time left, and later calls reuse it. For example, 5000 left at clock 1000
     * gives 6000.
     */
    public long getEndTime(){
        long ret = 0L;
        if (leftTimeMillisecond>0){
            if(endTs>0){
                ret = endTs;
            }else{
                endTs = leftTimeMillisecond + TimeUtils.currentTimeMillis(AppContext.getContext());

                ret = endTs;
            }
        }
        return ret;
    }


}
