/*
 * An observer that replaces a search result adapter's data with each emitted list; create is the
 * only way to build one.
 */
package com.oblafen.ui.user.address.map;

import android.arch.lifecycle.Observer;

import java.util.List;

final class AdapterObserverFactory implements Observer {
    private final SearchAddressFragment.SearchResultAdapter adapter;

    private AdapterObserverFactory(SearchAddressFragment.SearchResultAdapter adapter) {
        this.adapter = adapter;
    }

    static Observer create(SearchAddressFragment.SearchResultAdapter adapter) {
        return new AdapterObserverFactory(adapter);
    }

    @Override
    public void onChanged(Object poiInfoList) {
        // The cast is unchecked, so a value that is not a List throws ClassCastException; null is
        // passed straight to setNewData.
        adapter.setNewData((List) poiInfoList);
    }
}
