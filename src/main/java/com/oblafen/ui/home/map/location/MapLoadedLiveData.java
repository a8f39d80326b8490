/*
 * Emits the value 0 as a signal once the map reports that it has loaded; the load callback is
 * registered on the map only while the LiveData is active.
 */
package com.oblafen.ui.home.map.location;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.map.BaiduMap;

public class MapLoadedLiveData extends LiveData<Integer> implements BaiduMap.OnMapLoadedCallback{

    private BaiduMap baiduMap;

    public MapLoadedLiveData(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    @Override
    public void onMapLoaded() {
        postValue(0);
    }

    @Override
    protected void onActive() {
        super.onActive();
        baiduMap.setOnMapLoadedCallback(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        baiduMap.setOnMapLoadedCallback(null);
    }
}
