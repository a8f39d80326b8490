// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.PlaceStore;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * POI search over the stand-in's place list. A place matches when a keyword part ('$'-separated)
 * occurs in its name, address or category. Nearby search keeps places within the radius and sorts
 * them by distance (comprehensive order: places whose name matches come first, each group by
 * distance); city search keeps the city's places, name matches first. Only the first page of
 * pageCapacity results is returned; no match gives RESULT_NOT_FOUND. Results reach the listener
 * on the main thread.
 */
public class PoiSearch {
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return false when this searcher has been destroyed
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        if (option == null || option.location == null || option.keyword == null) {
            throw new IllegalArgumentException("option or location or keyword can not be null");
        }
        if (destroyed) return false;
        List<PoiInfo> found = new ArrayList<>();
        for (PoiInfo info : PlaceStore.find(option.keyword, null)) {
            if (PlaceStore.distance(option.location, info.location) <= option.radius) found.add(info);
        }
        final boolean nameFirst = option.sortType != PoiSortType.distance_from_near_to_far;
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                if (nameFirst) {
                    int byName = Boolean.compare(PlaceStore.nameMatches(b, option.keyword), PlaceStore.nameMatches(a, option.keyword));
                    if (byName != 0) return byName;
                }
                return Double.compare(distance(option.location, a), distance(option.location, b));
            }
        });
        deliver(firstPage(found, option.pageCapacity));
        return true;
    }

    /**
     * @return false when this searcher has been destroyed
     */
    public boolean searchInCity(final PoiCitySearchOption option) {
        if (option == null || option.city == null || option.keyword == null) {
            throw new IllegalArgumentException("option or city or keyword can not be null");
        }
        if (destroyed) return false;
        List<PoiInfo> found = PlaceStore.find(option.keyword, option.city);
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Boolean.compare(PlaceStore.nameMatches(b, option.keyword), PlaceStore.nameMatches(a, option.keyword));
            }
        });
        deliver(firstPage(found, option.pageCapacity));
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static double distance(LatLng centre, PoiInfo info) {
        return PlaceStore.distance(centre, info.location);
    }

    private static PoiResult firstPage(List<PoiInfo> found, int pageCapacity) {
        PoiResult result = new PoiResult();
        if (found.isEmpty() || pageCapacity <= 0) {
            result.error = PoiResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.allPoi = new ArrayList<>(found.subList(0, Math.min(pageCapacity, found.size())));
        }
        return result;
    }

    private void deliver(final PoiResult result) {
        PlaceStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(result);
            }
        });
    }
}
