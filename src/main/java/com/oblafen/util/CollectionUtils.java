/*
 * Factory helpers for ArrayList, plus a size check that treats null as empty; newArrayListOf sizes
 * its list up front through capacityFor, which pads the element count and clamps it into int
 * range.
 */
package com.oblafen.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Collection相关的工具方法
 */
public final class CollectionUtils {
    public static <E> ArrayList<E> newArrayList() {
        return new ArrayList();
    }

    public static <E> ArrayList<E> newArrayListOf(E... eArr) {
        // The capacity is the element count plus 5 plus a tenth of it: for 20 elements it is 5 +
        // 20 + 2 = 27.
        int capacityFor = capacityFor(eArr.length);
        ArrayList<E> arrayList = new ArrayList(capacityFor);
        Collections.addAll(arrayList, eArr);
        return arrayList;
    }

    public static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    private static int capacityFor(int i) {
        return toIntClamped(5L + i + (i / 10));
    }

    private static int toIntClamped(long j) {
        return j > 2147483647L ? Integer.MAX_VALUE : j < -2147483648L ? Integer.MIN_VALUE : (int) j;
    }
}
