package com.oblafen.model;

import b.b_2;

import com.oblafen.cache.CacheManager;

public class CacheModel {

    /**
     * Size is 0 unless CacheManager reports a positive value, so a negative size never reaches
     * formatSize.
     */
    public static b_2<String> getCacheSize() {
        return b_2.a((b_2.a_2<String>) subscriber -> {
            long fileSize = 0;
            long cardCacheSize = CacheManager.getSize();
            if (cardCacheSize > 0) {
                fileSize += cardCacheSize;
            }
            // Emits exactly one formatted string, then completes.
            subscriber.a_(CacheManager.formatSize(fileSize));
            subscriber.c_();
        });
    }

    /**
     * Memory is cleared before disk; the result is always true because no failure path is checked.
     */
    public static b_2<Boolean> clearCache() {
        return b_2.a((b_2.a_2<Boolean>) subscriber -> {
            CacheManager.clearMemoryCache();
            CacheManager.clearDiskCache();
            subscriber.a_(true);
            subscriber.c_();
        });
    }
}
