/*
 * Wraps a location SDK client: the constructor wraps the caller's listener, registers it and
 * starts locating at once. Each received location is stored in this helper's coordinates and in
 * the shared LocationCache before the caller's listener runs. requestLocation starts again with
 * the default options. stopLocating stops the client but keeps it for a later restart.
 */
package com.oblafen.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.oblafen.http.LocationCache;

public class LocationHelper2 {
    private LocationClient client;
    private BDLocationListener listener;
    private Context context;
    /**
     * Latitude and longitude of the last location, written by the listener from createListener.
     */
    private double latitude;
    private double longitude;

    public void setCoordinates(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public LocationHelper2(Context context, BDLocationListener bDLocationListener) {
        this.context = context;
        listener = createListener(this, bDLocationListener);
        initClient();
    }

    private void initClient() {
        client = new LocationClient(context);
        client.registerLocationListener(listener);
        // Locating starts right here, so creating the helper begins it without a separate call.
        startLocating(5000, true);
    }

    /**
     * Each call builds new options and starts the client: GPS on, high-accuracy mode, description
     * and POI list requested, and iscanSpan passed to setTimeOut.
     */
    public void startLocating(int iscanSpan, boolean isNeedAddress) {
        if (client != null) {
            LocationClientOption locationClientOption = new LocationClientOption();
            locationClientOption.setOpenGps(true);
            locationClientOption.setCoorType("bd09ll");
            locationClientOption.setIsNeedAddress(isNeedAddress);
            locationClientOption.setTimeOut(iscanSpan);
            locationClientOption.setIsNeedLocationDescribe(true);
            locationClientOption.setIsNeedLocationPoiList(true);
            locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            client.setLocOption(locationClientOption);
            client.start();
        }
    }

    /**
     * Rebuilds the client if it is null; otherwise applies the defaults again (5000, address on)
     * and starts.
     */
    public void requestLocation() {
        if (client == null) {
            initClient();
        } else {
            startLocating(5000, true);
        }
    }

    public void stopLocating() {
        if (client != null) {
            client.stop();
        }
    }

    /**
     * Either argument may be null and is then skipped, but LocationCache is updated on every
     * location received.
     */
    public static BDLocationListener createListener(final LocationHelper2 locationHelper, final BDLocationListener bDLocationListener) {
        return new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bDLocation) {
                if (locationHelper != null) {
                    locationHelper.setCoordinates(bDLocation.getLatitude(), bDLocation.getLongitude());
                }
                LocationCache.getInstance().setLocation(bDLocation.getLatitude(), bDLocation.getLongitude(), bDLocation.getLocationDescribe());
                if (bDLocationListener != null) {
                    bDLocationListener.onReceiveLocation(bDLocation);
                }
            }
        };
    }
}
