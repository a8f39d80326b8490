/*
 * Converts epoch milliseconds to local time-of-day values from a default Calendar, either the hour
 * alone or hour and minute joined as an HHmm number, so business-hour limits can be compared as
 * plain integers.
 */
package com.oblafen.ui.order.preview.deliverytime;

import com.oblafen.util.DensityUtil;

import java.util.Calendar;
import java.util.Date;

public class TimeOfDayUtil {
    public static String padTwo(int i) {
        return i < 10 ? ("0" + i) : ("" + i);
    }

    /**
     * Padding keeps the minutes two digits wide, so 08:05 gives the string "0805" before
     * conversion.
     */
    public static int toHhmm(long timeinMillis) {
        Calendar cal = Calendar.getInstance();
        Date date = new Date(timeinMillis);
        cal.setTime(date);
        return DensityUtil.toInteger(
                padTwo(cal.get(Calendar.HOUR_OF_DAY)) +
                        padTwo(cal.get(Calendar.MINUTE))

        );

    }

    public static int getHour(long timeinMillis) {
        Calendar cal = Calendar.getInstance();
        Date date = new Date(timeinMillis);
        cal.setTime(date);
        return cal.get(Calendar.HOUR_OF_DAY);

    }
}
