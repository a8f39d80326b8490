/*
 * Converts a positive count of tenths to one decimal, e.g. 25 becomes 2.5. Zero or negative input
 * gives 0.
 */
package com.oblafen.util;

import java.math.BigDecimal;

public class DecimalUtil {

    public static float divideByTen(int separation){
        if (separation <= 0){
            return 0;
        }
        return new BigDecimal(separation).divide(new BigDecimal(10), 1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
