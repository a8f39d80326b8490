/*
 * Formats epoch milliseconds to text and parses text back with a SimpleDateFormat pattern, using
 * the default locale and time zone. The remaining methods are aliases of these two.
 */
package com.oblafen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static String formatDate(long time, String dateFormat) {
        // A new formatter is built on each call, so no instance of this non-thread-safe class is
        // shared.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(new Date(time));
    }

    public static long parseDate(String dateStr, String dateFormat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        // A ParseException leaves 0, which cannot be told apart from the epoch itself. Parsing
        // reads from the start of the string and ignores trailing text.
        long time = 0;
        try {
            time = sdf.parse(dateStr).getTime();
        } catch (ParseException ignored) {

        }
        return time;
    }

    /**
     * 同 {@link #formatDate(long, String)}：时间戳按格式输出
     */
    public static String parseDate(long time, String dateFormat) {
        return formatDate(time, dateFormat);
    }

    public static String format(long time, String dateFormat) {
        return formatDate(time, dateFormat);
    }

    public static String getTimeString(long time, String dateFormat) {
        return formatDate(time, dateFormat);
    }

    /**
     * 解析失败返回 0
     */
    public static long parse(String dateStr, String dateFormat) {
        return parseDate(dateStr, dateFormat);
    }

    public static long parseToMillis(String dateStr, String dateFormat) {
        return parseDate(dateStr, dateFormat);
    }
}
