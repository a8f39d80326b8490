/*
 * Reads the province list from an asset file with Gson on an RxJava io thread and keeps the parsed
 * list in a static cache. Later loads return the cache without reading the file again.
 */
package com.oblafen.widget.picker;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblafen.app.AppContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 省市区数据，来自 assets/province.json；第一次读取后缓存在内存里。
 */
public class ProvinceModel {

    private static final String ASSET_NAME = "province.json";
    /**
     * volatile so a list written by one io thread is seen by the next. Two first loads running at
     * once may each parse the file, and the later write wins.
     */
    private static volatile List<ProvinceEntity> cache;

    /**
     * 在 io 线程读取，在主线程交付；读不到文件时交付错误
     */
    public static Observable<List<ProvinceEntity>> getProvince() {
        // fromCallable turns an IOException from load into onError. Each subscription runs load
        // again, which reads the cache after the first success.
        return Observable.fromCallable(() -> load(AppContext.getContext()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static List<ProvinceEntity> load(Context context) throws IOException {
        List<ProvinceEntity> provinces = cache;
        if (provinces == null) {
            try (InputStream in = context.getAssets().open(ASSET_NAME);
                 Reader reader = new InputStreamReader(in, Charset.forName("UTF-8"))) {
                // The anonymous TypeToken keeps the generic List<ProvinceEntity> type, so Gson
                // builds ProvinceEntity objects rather than maps.
                provinces = new Gson().fromJson(reader, new TypeToken<List<ProvinceEntity>>() {
                }.getType());
            }
            // An empty asset makes Gson return null, which becomes an empty list. The cached list
            // is wrapped read-only so no subscriber can change what later ones get.
            provinces = provinces == null ? Collections.<ProvinceEntity>emptyList() : Collections.unmodifiableList(provinces);
            cache = provinces;
        }
        return provinces;
    }
}
