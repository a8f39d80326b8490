/*
 * Holds the state shared by the address map screens: the current city, the POI search, a chosen
 * POI, a signal to open search, and the location helper. The city and POI search exist from
 * construction. The location helper is built only on the first obtainLocationHelper call, because
 * it needs a context and a map. The shop-address screens (home/selectaddress) share it too: they use
 * the city, the POI search as their locator, and the picked province and city.
 */
package com.oblafen.ui.user.address.map;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;

import com.baidu.location.BDLocation;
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
    /**
     * Repeats the location helper's fixes; it exists from construction, so it can be observed
     * before obtainLocationHelper has built the helper.
     */
    private MediatorLiveData<BDLocation> locationLiveData = new MediatorLiveData<>();
    private String province;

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

    /**
     * Same as {@link #getPoiSearch()}.
     */
    public PoiSearchLiveData getLocator() {
        return poiSearch;
    }

    /**
     * Same as {@link #getCityLiveData()}: the search screens show the city as their address and
     * search in it.
     */
    public MutableLiveData<String> getAddress() {
        return cityLiveData;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return cityLiveData.getValue();
    }

    /**
     * Sets the city at once (main thread only), so getCity returns it right after.
     */
    public void setCity(String city) {
        cityLiveData.setValue(city);
    }

    public LiveData<BDLocation> getLocation() {
        return locationLiveData;
    }

    public LocationLiveData getLocationHelper() {
        // Returns null until obtainLocationHelper has run once.
        return locationHelper;
    }

    public LocationLiveData obtainLocationHelper(Context context, BaiduMap baiduMap) {
        // Later calls return the first helper and ignore their context and map arguments.
        if (locationHelper == null) {
            locationHelper = new LocationLiveData(context, baiduMap);
            locationLiveData.addSource(locationHelper, locationLiveData::setValue);
        }
        return locationHelper;
    }

    public MutableLiveData<PoiInfo> getPoiInfoLiveData() {
        return poiInfoLiveData;
    }

    /**
     * Same as {@link #getPoiInfoLiveData()}.
     */
    public MutableLiveData<PoiInfo> getSelectedPoi() {
        return poiInfoLiveData;
    }

    public MutableLiveData<Object> getShowSearchLiveData() {
        return showSearchLiveData;
    }

    /**
     * Same as {@link #getShowSearchLiveData()}: the search screen opens the keyboard on each value.
     */
    public MutableLiveData<Object> getShowKeyboardEvent() {
        return showSearchLiveData;
    }
}
