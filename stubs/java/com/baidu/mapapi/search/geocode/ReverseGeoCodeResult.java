// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * Address of a point and the places around it; both are null unless error is NO_ERROR.
 */
public class ReverseGeoCodeResult extends SearchResult {
    String address;
    List<PoiInfo> poiList;

    public String getAddress() {
        return address;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }
}
