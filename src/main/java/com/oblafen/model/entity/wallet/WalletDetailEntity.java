/*
 * Represents one wallet transaction and derives a month grouping key and label from its timestamp,
 * lazily on the first getHeaderId call.
 */
package com.oblafen.model.entity.wallet;

import com.oblafen.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;

public class WalletDetailEntity {
    public long consumeAmount;
    public String consumeRemark;
    public long consumeTimestamp;

    private long headId;
    private String headString;

    public long getHeaderId() {
        // The result is cached only when positive, so a non-positive key is recomputed on every
        // call.
        if (headId > 0) {
            return headId;
        } else {
            setDayIndex(consumeTimestamp);
            return headId;
        }
    }

    /**
     * Returns null until getHeaderId has run setDayIndex.
     */
    public String getHeadString() {
        return headString;
    }

    private void setDayIndex(long timeStamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timeStamp));
        // The key is the four-digit year followed by a two-digit month, with Calendar's zero-based
        // month raised by one. Month index 2 becomes "03", so the digits end in 03.
        int itemIndex = DensityUtil.parseInteger(toDayString(calendar.get(Calendar.YEAR)) + toDayString(calendar.get(Calendar.MONTH)+1));
        // This is compared with the same key built for the current time, so a record from this
        // month gets the fixed recent label.
        if (itemIndex == getNowMonth()) {
            headString = "最近一月";
        } else {
            headString =  calendar.get(Calendar.YEAR) +"-" + toDayString(calendar.get(Calendar.MONTH)+1);
        }
        headId = itemIndex;
    }

    private int getNowMonth() {
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH) + 1;
        return DensityUtil.parseInteger(toDayString(calendar.get(Calendar.YEAR)) + toDayString(month));
    }

    public static String toDayString(int day) {
        return day < 10 ? "0" + day : day + "";
    }
}
