/*
 * Wraps the cache manager's size query and clearing in RxJava Observables, so the work runs only
 * on subscription and on the subscribing thread unless a scheduler is applied.
 */
package com.oblafen.model;

import rx.Observable;

import com.oblafen.cache.CacheManager;

public class CacheModel {

    public static Observable<String> getCacheSize() {
        return Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            long fileSize = 0;
            long cardCacheSize = CacheManager.getSize();
            // A zero or negative size from the manager is not added, so the formatted text is
            // built from 0.
            if (cardCacheSize > 0) {
                fileSize += cardCacheSize;
            }
            subscriber.onNext(CacheManager.formatSize(fileSize));
            subscriber.onCompleted();
        });
    }

    public static Observable<Boolean> clearCache() {
        return Observable.create((Observable.OnSubscribe<Boolean>) subscriber -> {
            CacheManager.clearMemoryCache();
            CacheManager.clearDiskCache();
            subscriber.onNext(true);
            subscriber.onCompleted();
        });
    }
}
