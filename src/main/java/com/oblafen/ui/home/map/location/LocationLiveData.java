/*
 * Obtains the device position through the location client and publishes it as a LiveData value;
 * when built with a map, it also draws the user's dot and centers the camera on it. Each
 * constructor starts a location request at once, and the listener registered in onActive stops the
 * client on the first fix, so every start yields one fix. requestLocation starts the client again
 * for another fix. Before posting, the description text is normalized and the position is cached
 * in LocationCache.
 */
package com.oblafen.ui.home.map.location;

import android.arch.lifecycle.LiveData;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.oblafen.http.LocationCache;
import com.oblafen.ui.R;
import com.oblafen.util.DecimalUtils;

public class LocationLiveData extends LiveData<BDLocation> {

    /**
     * Camera target that moveTo uses when it is given no usable coordinate.
     */
    public static final LatLng DEFAULT_LOCATION = new LatLng(30.663951, 104.071478);

    private LocationClient locationClient;

    private BaiduMap baiduMap;

    private BitmapDescriptor locationIcon;

    private Context context;

    /**
     * Order matters: stopLocation first makes this a one-shot fix, and resolveDescription edits
     * the location before postValue, so observers see the normalized description.
     */
    BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            stopLocation();
            updateMyLocation(location);
            resolveDescription(location);
            postValue(location);
            moveTo(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    };

    /**
     * Map-less variant: updateMyLocation returns early, and moveTo's map call fails inside its try
     * block and is ignored.
     */
    public LocationLiveData(Context context) {
        this.context = context;
        initClient(context);
    }

    /**
     * Turns off the compass and the rotate and tilt gestures, and turns on the my-location layer
     * that updateMyLocation feeds.
     */
    public LocationLiveData(Context context, BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        this.baiduMap.getUiSettings().setCompassEnabled(false);
        this.baiduMap.getUiSettings().setRotateGesturesEnabled(false);
        this.baiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        this.baiduMap.setMyLocationEnabled(true);
        initClient(context);
    }

    private void initClient(Context context) {
        this.context = context;
        locationClient = new LocationClient(context);
        // Asks for an address and passes 5000 as the option timeout.
        startLocation(5000, true);
    }

    public LocationClient getLocationClient() {
        return locationClient;
    }

    public void startLocation(int timeOut, boolean isNeedAddress) {
        if (locationClient != null) {
            LocationClientOption option = new LocationClientOption();
            option.setOpenGps(true); //可选，设置是否使用gps，默认false
            option.setCoorType("bd09ll"); //可选，设置返回经纬度坐标类型，默认gcj02
            //可选，设置是否需要地址信息，默认不需要
            option.setIsNeedAddress(isNeedAddress);
            option.setTimeOut(timeOut);
            //可选，默认false,设置是否显示位置语义描述功能
            option.setIsNeedLocationDescribe(true);
            //可选，默认false,设置是否显示POI数据（POI需要授权，默认私有云不显示）
            option.setIsNeedLocationPoiList(true);
            // The device direction becomes the heading that updateMyLocation puts on the map dot.
            option.setNeedDeviceDirect(true);
            //可选，设置定位模式，默认高精度
            //LocationMode.Hight_Accuracy：高精度；
            //LocationMode. Battery_Saving：低功耗；
            //LocationMode. Device_Sensors：仅使用设备；
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);

            locationClient.setLocOption(option);

            locationClient.start();
        }
    }

    private void updateMyLocation(BDLocation location) {
        if (baiduMap == null) {
            return;
        }

        // A latitude of zero or below is taken as no fix, so the dot keeps its last position.
        if (location == null || location.getLatitude() <= 0) {
            return;
        }

        // Accuracy is fixed at 500 rather than taken from the fix, so the accuracy circle keeps a
        // constant size.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(500)
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude())
                .build();
        baiduMap.setMyLocationData(locData);

        // Uses locationIcon, which exists only while the LiveData is active.
        MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, locationIcon);
        baiduMap.setMyLocationConfiguration(config);
    }

    private void resolveDescription(BDLocation location) {
        // A non-empty description loses its first "在", e.g. "在X附近" becomes "X附近"; otherwise the
        // first POI with a non-empty name becomes the description.
        if (!TextUtils.isEmpty(location.getLocationDescribe())) {
            location.setLocationDescribe(location.getLocationDescribe().replaceFirst("在", ""));
        } else if (location.getPoiList() != null && location.getPoiList().size() > 0) {
            for (Poi poi : location.getPoiList()) {
                if (!TextUtils.isEmpty(poi.getName())) {
                    location.setLocationDescribe(poi.getName());
                    break;
                }
            }
        }
        String address = location.getLocationDescribe();
        // A null description is cached as an empty string.
        LocationCache.getInstance().setLocation(location.getLatitude(), location.getLongitude(), address == null ? "" : address);
    }

    @Override
    protected void onActive() {
        super.onActive();
        // The icon is created on each activation because onInactive recycles it.
        locationIcon = BitmapDescriptorFactory
                .fromResource(R.drawable.vector_my_location);
        // Fixes reach the listener only while active; onInactive unregisters it and stops the
        // client.
        locationClient.registerLocationListener(locationListener);
    }

    @Override
    protected void onInactive() {
        super.onInactive();
        if (locationIcon != null)
            locationIcon.recycle();
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    public void requestLocation2() {
        // A stopped client, the usual state after a fix, is started again and delivers a fresh
        // fix; a running client is asked for an immediate request instead.
        if (getLocationClient() == null || !getLocationClient().isStarted()) {
            getLocationClient().start();
        } else {
            if (getLocationClient().isStarted())
                getLocationClient().requestLocation();
        }
    }

    /**
     * Same as {@link #requestLocation2()}.
     */
    public void requestLocation() {
        requestLocation2();
    }

    public void stopLocation() {
        if (locationClient != null)
            locationClient.stop();
    }

    public void moveTo(LatLng ll) {
        try {
            MapStatusUpdate mapStatusUpdate;
            // A null coordinate, or one whose latitude and longitude both compare equal to zero,
            // falls back to DEFAULT_LOCATION; either way the zoom is 15.5. Exceptions are ignored,
            // such as the one raised when no map was given.
            if (ll == null || (DecimalUtils.isEqual(ll.latitude, 0.0F) && DecimalUtils.isEqual(ll.longitude, 0.0F))) {
                mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(DEFAULT_LOCATION, 15.5f);
            } else {
                mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(ll, 15.5f);
            }
            baiduMap.animateMapStatus(mapStatusUpdate);
        } catch (Exception e) {
        }
    }

    public void zoomIn() {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void zoomOut() {
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }
}
