/*
 * Turns a map coordinate into a short place text for observers: while the LiveData has active
 * observers it owns a geocoder, reverseGeocode sends the coordinate out, and the asynchronous
 * answer arrives in onGetReverseGeoCodeResult, which posts the text.
 */
package com.oblafen.ui.home.map.location;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class AddressLiveData extends LiveData<String> implements OnGetGeoCoderResultListener {
    private GeoCoder geoCoder;

    @Override
    protected void onActive() {
        super.onActive();
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Only valid between onActive and onInactive, because the geocoder exists only in that span.
     */
    public void reverseGeocode(LatLng location) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(location));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        geoCoder.destroy();
        geoCoder = null;
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed lookup posts nothing, so observers keep the last text; on success the first
        // listed POI name wins over the full address.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            if (result.getPoiList()!=null&&result.getPoiList().size()>0) {
                postValue(result.getPoiList().get(0).name);
            } else {
                postValue(result.getAddress());
            }
        }
    }
}
