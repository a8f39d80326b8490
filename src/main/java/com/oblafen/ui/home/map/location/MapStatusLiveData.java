package com.oblafen.ui.home.map.location;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/**
 * Posts the map status each time a camera change (drag, zoom or animation) has finished.
 */
public class MapStatusLiveData extends LiveData<MapStatus> implements BaiduMap.OnMapStatusChangeListener {

    private BaiduMap baiduMap;

    public MapStatusLiveData(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {

    }

    @Override
    public void onMapStatusChange(MapStatus status) {

    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        postValue(status);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // The listener is only registered while observed, so changes that finish earlier are not
        // reported.
        baiduMap.setOnMapStatusChangeListener(this);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        baiduMap.setOnMapStatusChangeListener(null);
    }
}
