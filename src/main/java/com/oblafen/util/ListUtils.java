/*
 * Splits a delimited string into a mutable List<String>; the one-argument form splits on commas
 * and removes duplicates.
 */
package com.oblafen.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * @描述: List工具类
 */
public class ListUtils {
    public static List<String> splitToList(String str) {
        return splitToList(str, ",", true);
    }

    /**
     * split is a regular expression for String.split and defaults to "," when empty, so characters
     * like "|" or "." must be escaped. Trailing empty items are dropped by String.split.
     */
    public static List<String> splitToList(String original, String split, boolean isDistinct) {
        if (original == null || "".equals(original)) {
            return CollectionUtils.newArrayList();
        }
        List<String> list;
        list = Arrays.asList(original.split(TextUtils.isEmpty(split) ? "," : split));
        if (list == null) {
            return CollectionUtils.newArrayList();
        }
        // With isDistinct, empty items are removed and only the first occurrence of each value is
        // kept, in order: "a,,b,a" gives [a, b], while without it the result is [a, "", b, a].
        if (isDistinct) {
            List<String> newList = CollectionUtils.newArrayList();
            for (String data : list) {
                if (!TextUtils.isEmpty(data)) {
                    boolean isHasSameData = false;
                    // Each item is checked against the list so far, so removing duplicates takes
                    // time quadratic in the item count.
                    Iterator it = newList.iterator();
                    while (it.hasNext()) {
                        if (data.equals((String) it.next())) {
                            isHasSameData = true;
                            break;
                        }
                    }
                    if (!isHasSameData) {
                        newList.add(data);
                    }
                }
            }
            return newList;
        } else {
            // Copied into an ArrayList because the list from Arrays.asList has a fixed size.
            return new ArrayList(list);
        }
    }

}
