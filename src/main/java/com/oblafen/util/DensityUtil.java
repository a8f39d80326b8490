/*
 * Static helpers for several tasks: spherical distance between two coordinates and its text form,
 * dp/sp to pixel conversion, lenient number parsing that falls back to 0, clipboard copy with a
 * toast, and a per-character text check. The text check accepts CJK ideographs, ASCII letters,
 * digits, whitespace and listed punctuation. Many public methods only forward to one of these. The
 * overloads without a Context read display metrics from AppContext.getContext().
 */
package com.oblafen.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.oblafen.app.AppContext;
import com.oblafen.http.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class DensityUtil {

    /**
     * 依据经纬度计算距离
     *
     * @param $start_lat : 开始点纬度
     * @param $start_lng : 开始点经度
     * @param $end_lat   : 结束点纬度
     * @param $end_lng   : 结束点经度
     * @return 格式化后的距离字符串
     */
    public static String formatDistance(double $start_lat, double $start_lng, double $end_lat, double $end_lng) {
        // Distances that DecimalUtils.isGreaterThan reports as above 1000 m are shown in
        // kilometres with up to two decimals, e.g. 1534.2 gives "1.53km ". Otherwise the metre
        // value is truncated to an int, e.g. 850.7 gives "850m ". Both forms end with a space.
        double distance = Math.abs(distanceMeters($start_lat, $start_lng, $end_lat, $end_lng));
        return (DecimalUtils.isGreaterThan(new BigDecimal(distance), new BigDecimal(1000.0))) ? new DecimalFormat("0.##").format(distance / 1000) + "km " :
                new DecimalFormat("0.##").format((int) distance) + "m ";
    }

    /**
     * Treats the Earth as a sphere of radius 6378137 m. Each point becomes Cartesian coordinates,
     * and the straight chord d between them is measured. The central angle then follows from the
     * law of cosines, and the result is the arc length theta * R in metres.
     */
    public static double distanceMeters(double $start_lat, double $start_lng, double $end_lat, double $end_lng) {
        //  GEarth_radius定义了地球半径的长度,单位M
        final double GEarth_radius = 6378137;
        double d1 = Math.PI * $start_lat / 180.0;
        double d2 = Math.PI * $end_lat / 180.0;
        double d3 = Math.PI * $start_lng / 180.0;
        double d4 = Math.PI * $end_lng / 180.0;
        // Latitude is turned into the polar angle from the north pole: 30° N gives 60° and 30° S
        // gives 120°, in radians.
        if (d1 < 0)
            d1 = Math.abs(d1) + Math.PI / 2;
        else
            d1 = Math.PI / 2 - Math.abs(d1);
        // Negative longitudes are shifted into the range 0 to 2π. Sine and cosine are unchanged,
        // so the point does not move.
        if (d3 < 0)
            d3 = Math.PI * 2 - Math.abs(d3);
        if (d2 < 0)
            d2 = Math.abs(d2) + Math.PI / 2;
        else
            d2 = Math.PI / 2 - Math.abs(d2);
        if (d4 < 0)
            d4 = Math.PI * 2 - Math.abs(d4);
        double x1 = GEarth_radius * Math.cos(d3) * Math.sin(d1);
        double y1 = GEarth_radius * Math.sin(d3) * Math.sin(d1);
        double z1 = GEarth_radius * Math.cos(d1);
        double x2 = GEarth_radius * Math.cos(d4) * Math.sin(d2);
        double y2 = GEarth_radius * Math.sin(d4) * Math.sin(d2);
        double z2 = GEarth_radius * Math.cos(d2);

        double d = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2) + (z1 - z2) * (z1 - z2));
        //余弦定理求夹角
        double theta = Math.acos((GEarth_radius * GEarth_radius + GEarth_radius * GEarth_radius - d * d) / (2 * GEarth_radius * GEarth_radius));
        double dist = theta * GEarth_radius;
        return dist;
    }

    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10 dp
        // at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }


    public static int dpToPx(float dp) {
        // Uses the application-wide context from AppContext, so callers need no Context of their
        // own.
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    public static float spToPx(float sp) {
        final float scale = AppContext.getContext().getResources().getDisplayMetrics().scaledDensity;
        // scaledDensity includes the user's font-size setting. The result is not rounded.
        return sp * scale;
    }

    public static Long parseLong(String s) {
        Long ret;
        try {
            // Input is trimmed first. Null, blank, non-numeric or out-of-range input such as
            // "9223372036854775808" lands in the catch and yields 0, so the result is never null.
            ret = Long.parseLong(s.trim());
        } catch (Exception e) {
            ret = 0l;
        }
        return ret;
    }

    /**
     * 同 {@link #safeLong(Long)}
     */
    public static Long parseLong(Long l) {
        return safeLong(l);
    }

    public static Long safeLong(Long l) {
        Long ret;
        try {
            // A null argument throws on unboxing and is turned into 0.
            ret = l.longValue();
        } catch (Exception e) {
            ret = 0l;
        }
        return ret;
    }

    public static Integer parseInteger(String s) {
        Integer ret;
        try {
            // Uses the same fallback as parseLong, so "2147483648" or " " yields 0.
            ret = Integer.parseInt(s.trim());
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    public static void copyToClipboard(Context context, String str) {
        ClipboardManager cbm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Stores plain text under the label "text", then confirms with a long toast.
        ClipData clipData = ClipData.newPlainText("text", str);
        cbm.setPrimaryClip(clipData);
        ToastUtils.showLongText(context, context.getResources().getString(R.string.text_copied));
    }

    public static boolean isChineseChar(char c) {
        // Only the CJK Unified Ideographs block counts; extension blocks and full-width forms do
        // not.
        return Character.UnicodeBlock.of(c) == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS;
    }


    public static boolean checkInputValid(Context context, String inputValue) {
        boolean isTextValid = true;
        char[] texts = inputValue.toCharArray();
        // Stops at the first character that is none of the following: a CJK ideograph, an ASCII
        // letter, digit or whitespace, a Unicode punctuation character, or one of the listed
        // symbols. It then toasts the message with that character appended; e.g. "ab€" fails at
        // '€'.
        for (int i = 0; i < inputValue.length(); i++) {
            if (!isChineseChar(texts[i])//检测字符串是否中文
                    && !String.valueOf(texts[i]).matches("[a-zA-Z0-9\\s]")// 检测字符串是否字母
                    && !String.valueOf(texts[i]).matches("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×°]")) {
                ToastUtils.showLongText(context, context.getString(R.string.text_checkstr_toast) + String.valueOf(texts[i]));
                isTextValid = false;
                break;
            }
            // This becomes true only once the last character has passed. An empty string never
            // enters the loop and returns true.
            isTextValid = i == inputValue.length() - 1;
        }
        return isTextValid;
    }

    public static boolean isInputValid(String inputValue) {
        boolean isTextValid = true;
        char[] texts = inputValue.toCharArray();
        // Applies the same per-character rule as checkInputValid, but without a toast.
        for (int i = 0; i < inputValue.length(); i++) {

            if (!isChineseChar(texts[i])//检测字符串是否中文
                    && !String.valueOf(texts[i]).matches("[a-zA-Z0-9\\s]")// 检测字符串是否字母
                    && !String.valueOf(texts[i]).matches("[\\p{P}+~$`^=|<>～｀＄＾＋＝｜＜＞￥×°]")) {
                isTextValid = false;
                break;
            }
            isTextValid = i == inputValue.length() - 1;
        }
        return isTextValid;
    }

    /**
     * 同 {@link #formatDistance(double, double, double, double)}
     */
    public static String getDistance(double startLat, double startLng, double endLat, double endLng) {
        return formatDistance(startLat, startLng, endLat, endLng);
    }

    /**
     * dp2px, dip2px, dp and toPx are pure aliases of the two dpToPx overloads.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int toPx(float dp) {
        return dpToPx(dp);
    }

    public static float sp2px(float sp) {
        return spToPx(sp);
    }

    /**
     * Unboxing here cannot fail because parseLong(String) never returns null.
     */
    public static long toLong(String s) {
        return parseLong(s);
    }

    public static long parseId(String s) {
        return parseLong(s);
    }

    public static int toInteger(String s) {
        return parseInteger(s);
    }

    /**
     * null 视为 0
     */
    public static long orZero(Long l) {
        return safeLong(l);
    }

    /**
     * Does no date parsing: it returns the value, or 0 for null, through safeLong.
     */
    public static Long parseDate(Long l) {
        return safeLong(l);
    }

    public static Long convert(Long l) {
        return safeLong(l);
    }

    /**
     * 时间戳已是毫秒，原样返回，null 视为 0
     */
    public static long toMillis(Long l) {
        return safeLong(l);
    }

    public static void copyText(Context context, String str) {
        copyToClipboard(context, str);
    }

    /**
     * 同 {@link #checkInputValid(Context, String)}：含非法字符时提示并返回 false
     */
    public static boolean checkInput(Context context, String inputValue) {
        return checkInputValid(context, inputValue);
    }

    /**
     * Nicknames use the same character rule and toast on the first rejected character.
     */
    public static boolean checkNickName(Context context, String nickName) {
        return checkInputValid(context, nickName);
    }

    /**
     * 同 {@link #isInputValid(String)}，不提示
     */
    public static boolean isValidName(String name) {
        return isInputValid(name);
    }

}
