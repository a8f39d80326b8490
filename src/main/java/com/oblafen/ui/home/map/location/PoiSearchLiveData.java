/*
 * Publishes lists of points of interest from three kinds of query: a keyword search around a
 * coordinate, a keyword search within the current city, and a reverse geocode of a coordinate. The
 * search and geocoder objects exist only while observers are active. Each query answers
 * asynchronously in its callback, which posts a list, so the latest answer to arrive replaces the
 * previous list whichever query produced it.
 */
package com.oblafen.ui.home.map.location;

import android.arch.lifecycle.LiveData;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.oblafen.util.CollectionUtils;

import java.util.List;

public class PoiSearchLiveData extends LiveData<List<PoiInfo>> implements OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {

    private GeoCoder geoCoder;
    PoiSearch poiSearch;
    /**
     * The city searchInCity uses until setCity is called.
     */
    private String city = "全国";

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Same as {@link #setCity(String)}: the address screens pass the chosen city here.
     */
    public void setAddress(String address) {
        setCity(address);
    }

    @Override
    protected void onActive() {
        super.onActive();
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    /**
     * Requires an active instance; searches a radius of 10000 with 20 results per page, nearest
     * first.
     */
    public void searchNearby(String key, LatLng location) {
        poiSearch.searchNearby(new PoiNearbySearchOption().keyword(key)
                .radius(10000)
                .pageCapacity(20)
                .location(location)
                .sortType(PoiSortType.distance_from_near_to_far));
    }

    public void searchInCity(String key) {
        // The null check makes a city search while inactive a silent no-op.
        if (poiSearch != null)
            poiSearch.searchInCity(new PoiCitySearchOption().city(city).keyword(key));
    }

    /**
     * Same as {@link #searchInCity(String)}.
     */
    public void search(String key) {
        searchInCity(key);
    }

    public void reverseGeocode(LatLng location) {
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                .location(location));
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        poiSearch.destroy();
        poiSearch = null;
        geoCoder.destroy();
        geoCoder = null;
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        // Nearby and city searches both land here; an error posts an empty list, so observers
        // clear their results rather than keep stale ones.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            postValue(result.getAllPoi());
        } else {
            postValue(CollectionUtils.newArrayList());
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {

    }

    @Override
    public void onGetPoiIndoorResult(PoiIndoorResult result) {

    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // Unlike the POI searches, a failed reverse geocode posts nothing and leaves the previous
        // list.
        if (result.error == SearchResult.ERRORNO.NO_ERROR) {
            postValue(result.getPoiList());
        }
    }
}
