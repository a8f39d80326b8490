/*
 * An observer that forwards each emitted city name to a POI search through setCity; create is the
 * only way to build one.
 */
package com.oblafen.ui.user.address.map;

import android.arch.lifecycle.Observer;

import com.oblafen.ui.home.map.location.PoiSearchLiveData;

final class ListObserverFactory implements Observer {
    private final PoiSearchLiveData poiSearch;

    private ListObserverFactory(PoiSearchLiveData poiSearch) {
        this.poiSearch = poiSearch;
    }

    static Observer create(PoiSearchLiveData poiSearch) {
        return new ListObserverFactory(poiSearch);
    }

    @Override
    public void onChanged(Object city) {
        // A non-String value throws ClassCastException; null is passed through as the city.
        poiSearch.setCity((String) city);
    }
}
