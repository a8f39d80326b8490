/*
 * Null-aware BigDecimal comparisons through compareTo, so scale is ignored and 1.0 equals 1.00.
 */
package com.oblafen.util;

import java.math.BigDecimal;

public class DecimalUtils {
    /**
     * A null first value is never greater, and a null second value makes any non-null first value
     * greater.
     */
    public static boolean isGreaterThan(BigDecimal bigDecimal, BigDecimal bigDecimal2) {
        boolean z = true;
        if (bigDecimal == null) {
            return false;
        }
        if (bigDecimal2 != null && bigDecimal.compareTo(bigDecimal2) <= 0) {
            z = false;
        }
        return z;
    }

    public static boolean isEqualDecimal(BigDecimal bigDecimal, BigDecimal bigDecimal2) {
        return (bigDecimal == null || bigDecimal2 == null || bigDecimal.compareTo(bigDecimal2) != 0) ? false : true;
    }

    public static boolean isEqual(double d, float f) {
        // The float widens to double and both keep their exact binary value, so 0.1 and 0.1f
        // compare unequal.
        return isEqualDecimal(new BigDecimal(d), new BigDecimal(f));
    }

    public static boolean isEqual(double d, int i) {
        return isEqualDecimal(new BigDecimal(d), new BigDecimal(i));
    }
}
