package com.oblafen.util;

import android.content.Context;

/**
 * 服务器校正后的当前时间。
 * <p>
 * 每个响应都带有服务器时间 {@code ResponseJson.ts}（毫秒），网络层收到后调用
 * {@link #setServerTime(long)}，这里记下服务器与本机时钟的差值。之后所有“现在”都按
 * 本机时间加上该差值计算，倒计时因此不受本机时钟偏差影响。尚未收到服务器时间时差值为 0，
 * 即直接使用本机时间。
 * <p>
 * getCurrentTime / getServerTime / getNowMillis / currentTimeMillis / serverTime /
 * getCountDownStyle 返回同一个值，Context 参数不参与计算。
 */
public class TimeUtils {

    /** 服务器时间减去本机时间，单位毫秒 */
    private static volatile long offset = 0L;

    /**
     * 记录服务器时间（毫秒），不大于 0 的值忽略。
     */
    public static void setServerTime(long serverTime) {
        if (serverTime > 0) {
            offset = serverTime - System.currentTimeMillis();
        }
    }

    /**
     * 校正后的当前时间（毫秒）
     */
    public static long getCurrentTime(Context context) {
        return System.currentTimeMillis() + offset;
    }

    public static long getServerTime(Context context) {
        return getCurrentTime(context);
    }

    public static long getNowMillis(Context context) {
        return getCurrentTime(context);
    }

    public static long currentTimeMillis(Context context) {
        return getCurrentTime(context);
    }

    public static long serverTime(Context context) {
        return getCurrentTime(context);
    }

    /**
     * 倒计时的起点：校正后的当前时间，与 CountTimeView.setTime 的第一个参数相同
     */
    public static long getCountDownStyle(Context context) {
        return getCurrentTime(context);
    }
}
