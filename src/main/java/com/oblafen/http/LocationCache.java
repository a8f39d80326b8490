/*
 * Process-wide singleton that keeps the last known coordinates and address in one shared
 * LocationInfo. setLocation writes its three fields under the instance lock, and lat() and lon()
 * read under that same lock.
 */
package com.oblafen.http;

/**
 * 最近一次定位结果的缓存
 */
public class LocationCache {
    private static final LocationCache INSTANCE = new LocationCache();

    private final LocationInfo locationInfo = new LocationInfo();

    private LocationCache() {
    }

    public static LocationCache getInstance() {
        return INSTANCE;
    }

    public synchronized void setLocation(double lat, double lon, String address) {
        locationInfo.lat = lat;
        locationInfo.lon = lon;
        locationInfo.address = address;
    }

    public synchronized double lat() {
        return locationInfo.lat;
    }

    public synchronized double lon() {
        return locationInfo.lon;
    }

    /**
     * Returns the shared object itself, so changes made through it show up in the cache;
     * setLocation never writes cityName.
     */
    public LocationInfo getLocationInfo() {
        return locationInfo;
    }

    /**
     * 定位信息
     */
    public static class LocationInfo {
        public double lat;
        public double lon;
        public String address;
        public String cityName;
    }
}
