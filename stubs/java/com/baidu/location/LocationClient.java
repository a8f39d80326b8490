// Stand-in for the Baidu location SDK (a device replacement) written for this project.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the position held in Java system properties instead of asking GPS and Baidu's servers:
 * <ul>
 * <li>baidu.location.lat, baidu.location.lon: BD-09 degrees (default 30.657420, 104.080990)</li>
 * <li>baidu.location.direction: device direction in degrees (default 0)</li>
 * <li>baidu.location.address, baidu.location.city, baidu.location.street: address fields
 * (default 四川省成都市锦江区春熙路, 成都市, 春熙路)</li>
 * <li>baidu.location.describe: location description (default 在 + street + 附近)</li>
 * <li>baidu.location.pois: comma-separated POI names near the fix</li>
 * </ul>
 * Properties are read at every fix. As with the real client (scan span 0), start() yields one fix
 * and each requestLocation() on a started client one more; fixes reach the listeners registered
 * at delivery time, on the main thread.
 */
public final class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final List<BDAbstractLocationListener> abstractListeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable deliverFix = new Runnable() {
        @Override
        public void run() {
            if (started) {
                deliver(readFix());
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !abstractListeners.contains(listener)) abstractListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        abstractListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    /**
     * Starting an already started client does nothing.
     */
    public void start() {
        if (started) return;
        started = true;
        handler.post(deliverFix);
    }

    /**
     * Stops the client; a fix not yet delivered is dropped.
     */
    public void stop() {
        started = false;
        handler.removeCallbacks(deliverFix);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * @return 0 when a fix was requested, 1 when the client is not started
     */
    public int requestLocation() {
        if (!started) return 1;
        handler.post(deliverFix);
        return 0;
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
        for (BDAbstractLocationListener listener : new ArrayList<>(abstractListeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation readFix() {
        BDLocation location = new BDLocation();
        location.latitude = doubleProperty("baidu.location.lat", 30.657420);
        location.longitude = doubleProperty("baidu.location.lon", 104.080990);
        if (option.needDeviceDirect) {
            location.direction = (float) doubleProperty("baidu.location.direction", 0);
        }
        String street = System.getProperty("baidu.location.street", "春熙路");
        if (option.isNeedAddress) {
            location.address = new Address(System.getProperty("baidu.location.address", "四川省成都市锦江区春熙路"),
                    System.getProperty("baidu.location.city", "成都市"), street);
        }
        if (option.isNeedLocationDescribe) {
            location.locationDescribe = System.getProperty("baidu.location.describe",
                    TextUtils.isEmpty(street) ? null : "在" + street + "附近");
        }
        if (option.isNeedLocationPoiList) {
            List<Poi> pois = new ArrayList<>();
            for (String name : System.getProperty("baidu.location.pois", "春熙路步行街,成都国际金融中心,成都远洋太古里").split(",")) {
                if (!name.trim().isEmpty()) pois.add(new Poi(name.trim()));
            }
            location.poiList = pois;
        }
        return location;
    }

    private static double doubleProperty(String name, double defaultValue) {
        String value = System.getProperty(name);
        return TextUtils.isEmpty(value) ? defaultValue : Double.parseDouble(value.trim());
    }
}
