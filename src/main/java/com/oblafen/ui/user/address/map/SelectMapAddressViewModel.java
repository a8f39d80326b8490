/*
 * Holds the state shared by the address map screens: the current city, the POI search, a chosen
 * POI, a signal to open search, and the location helper. The city and POI search exist from
 * construction. The location helper is built only on the first obtainLocationHelper call, because
 * it needs a context and a map.
 */
package com.oblafen.ui.user.address.map;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.core.PoiInfo;
import com.oblafen.base.BaseViewModel;
import com.oblafen.ui.home.map.location.LocationLiveData;
import com.oblafen.ui.home.map.location.PoiSearchLiveData;

public class SelectMapAddressViewModel extends BaseViewModel {
    private LocationLiveData locationHelper;
    private MutableLiveData<String> cityLiveData;
    private PoiSearchLiveData poiSearch;
    private MutableLiveData<PoiInfo> poiInfoLiveData = new MutableLiveData<>();
    /**
     * The value type is Object, so observers learn only that search should open;
     * SelectAddressMapFragment posts true.
     */
    private MutableLiveData<Object> showSearchLiveData = new MutableLiveData<>();

    public SelectMapAddressViewModel() {
        if (cityLiveData == null) cityLiveData = new MutableLiveData<>();
        if (poiSearch == null) poiSearch = new PoiSearchLiveData();
    }

    public MutableLiveData<String> getCityLiveData() {
        return cityLiveData;
    }

    public PoiSearchLiveData getPoiSearch() {
        return poiSearch;
    }

    public LocationLiveData getLocationHelper() {
        // Returns null until obtainLocationHelper has run once.
        return locationHelper;
    }

    public LocationLiveData obtainLocationHelper(Context context, BaiduMap baiduMap) {
        // Later calls return the first helper and ignore their context and map arguments.
        if (locationHelper == null) locationHelper = new LocationLiveData(context, baiduMap);
        return locationHelper;
    }

    public MutableLiveData<PoiInfo> getPoiInfoLiveData() {
        return poiInfoLiveData;
    }

    public MutableLiveData<Object> getShowSearchLiveData() {
        return showSearchLiveData;
    }
}
