/*
 * Creates an empty HashMap whose key and value types are inferred at the call site.
 */
package com.oblafen.util;

import java.util.HashMap;

/**
 * Map相关的工具方法
 */
public final class MapUtils {
    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap();
    }
}
