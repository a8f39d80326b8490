// Stand-in for the Baidu search SDK (a server replacement) written for this project.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.PlaceStore;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Reverse geocoding over the stand-in's place list: the address is the nearest place's address
 * (RESULT_NOT_FOUND beyond 50 km, outside the list's cities), the POI list holds up to 10 places
 * within 1000 m, nearest first. Results reach the listener on the main thread.
 */
public class GeoCoder {
    private static final double REACH_METERS = 50000;
    private static final double POI_RADIUS_METERS = 1000;
    private static final int POI_PAGE_SIZE = 10;

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /**
     * @return false when this coder has been destroyed
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            throw new IllegalArgumentException("option or location can not be null");
        }
        if (destroyed) return false;
        final ReverseGeoCodeResult result = reverse(option.location);
        PlaceStore.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private static ReverseGeoCodeResult reverse(final LatLng point) {
        List<PoiInfo> places = PlaceStore.find(null, null);
        Collections.sort(places, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(PlaceStore.distance(point, a.location), PlaceStore.distance(point, b.location));
            }
        });
        ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (places.isEmpty() || PlaceStore.distance(point, places.get(0).location) > REACH_METERS) {
            result.error = ReverseGeoCodeResult.ERRORNO.RESULT_NOT_FOUND;
            return result;
        }
        result.address = places.get(0).address;
        result.poiList = new ArrayList<>();
        for (PoiInfo place : places) {
            if (result.poiList.size() == POI_PAGE_SIZE || PlaceStore.distance(point, place.location) > POI_RADIUS_METERS) break;
            result.poiList.add(place);
        }
        return result;
    }
}
