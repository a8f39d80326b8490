/*
 * Turns integer fen amounts, or fractional fen amounts given as double, into yuan text. Every
 * public method divides by 100 to two decimals, rounding half up. It then either keeps both
 * decimals, with or without a ¥ prefix, or drops trailing zeros. The remaining methods are
 * aliases.
 */
package com.oblafen.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 金额服务
 */
public class PriceFormatter {
    private static BigDecimal yuanFromFen(long priceFen) {
        // Exact for any long: 12345 gives 123.45, and -5 gives -0.05.
        return new BigDecimal(priceFen).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    private static BigDecimal yuanFromDouble(double priceDouble) {
        // new BigDecimal(double) takes the exact binary value before rounding, so 1234.5 becomes
        // 12.345 and then 12.35.
        return new BigDecimal(priceDouble).divide(new BigDecimal(100), 2, BigDecimal.ROUND_HALF_UP);
    }

    public static String formatTwoDecimals(BigDecimal bigDecimal) {
        // DecimalFormat uses the default locale's symbols, so the separator may not be a dot;
        // 12300 fen prints as 123.00.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(bigDecimal);
    }

    private static String formatOptionalDecimals(BigDecimal bigDecimal) {
        // Trailing zeros are dropped: 12300 gives 123, and 12350 gives 123.5.
        DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return decimalFormat.format(bigDecimal);
    }

    public static String formatFen(long priceFen) {
        return formatOptionalDecimals(yuanFromFen(priceFen));
    }

    /**
     * 带 ¥ 前缀
     */
    public static String formatYuan(long priceFen) {
        // A char plus a String concatenates, giving ¥123.45 for 12345.
        return '¥' + formatTwoDecimals(yuanFromFen(priceFen));
    }

    /**
     * 带 ¥ 前缀
     */
    public static String formatYuanDouble(double price) {
        return '¥' + formatTwoDecimals(yuanFromDouble(price));
    }

    /**
     * 同 {@link #formatYuan(long)}，不带 ¥ 前缀
     */
    public static String formatFenPlain(long priceFen) {
        return formatTwoDecimals(yuanFromFen(priceFen));
    }

    /**
     * 同 {@link #formatFen(long)}，不带 ¥ 前缀
     */
    public static String format(long priceFen) {
        return formatFen(priceFen);
    }

    /**
     * 分为单位的小数金额（如打折后的价格），不带 ¥ 前缀
     */
    public static String format(double price) {
        return formatOptionalDecimals(yuanFromDouble(price));
    }

    /**
     * 同 {@link #formatYuan(long)}，带 ¥ 前缀
     */
    public static String formatPrice(long priceFen) {
        return formatYuan(priceFen);
    }

    public static String formatWithSymbol(long priceFen) {
        return formatYuan(priceFen);
    }

    /**
     * 同 {@link #formatYuanDouble(double)}，带 ¥ 前缀
     */
    public static String formatDecimalPrice(double price) {
        return formatYuanDouble(price);
    }

    public static String formatCurrentPrice(double price) {
        return formatYuanDouble(price);
    }
}
