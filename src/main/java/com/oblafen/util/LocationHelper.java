/*
 * Runs one BDLocation request at a time with a five-second timeout, and hands the result, or null
 * on timeout, to a single callback. requestLocation stores the callback, lazily creates a
 * LocationHelper2 bound to onLocationResult, starts it and posts the timeout. Whichever of result
 * or timeout comes first runs the callback, cancels the timeout and discards the client, so the
 * next request builds a fresh one.
 */
package com.oblafen.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import rx.functions.Action1;

public class LocationHelper {
    private LocationHelper2 locationClient;
    private Context context;
    private Action1<BDLocation> callback;

    /**
     * Created without a Looper, so it binds to the thread that constructs this helper, and that
     * thread needs one; it only posts and cancels timeoutTask.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    private Runnable timeoutTask = new Runnable() {
        @Override public void run() {
            onLocationResult(null);
        }
    };

    public LocationHelper(Context context) {
        this.context = context;
    }

    public LocationHelper2 getLocationClient() {
        if (locationClient == null) {
            locationClient = new LocationHelper2(context, createListener());
        }
        return locationClient;
    }

    /**
     * A second call before a result replaces the callback and posts the same Runnable again;
     * removeCallbacks later cancels every pending copy.
     */
    public void requestLocation(Action1<BDLocation> callback) {
        this.callback = callback;
        startLocating();
        handler.postDelayed(timeoutTask, 5000);
    }

    /**
     * 同 {@link #requestLocation(Action1)}
     */
    public void locate(Action1<BDLocation> callback) {
        requestLocation(callback);
    }

    /**
     * 同 {@link #requestLocation(Action1)}
     */
    public void startLocation(Action1<BDLocation> callback) {
        requestLocation(callback);
    }

    private void startLocating() {
        startClient(false);
    }

    private void startClient(boolean b) {
        getLocationClient().requestLocation();
    }

    /**
     * bdLocation is null when this is reached from the timeout.
     */
    private void onLocationResult(BDLocation bdLocation) {
        if (callback != null) {
            callback.call(bdLocation);
        }
        try {
            handler.removeCallbacks(timeoutTask);
        } catch (Exception ignored) {
        }
        stopLocating();
    }

    public void stopLocating() {
        try {
            handler.removeCallbacks(timeoutTask);
        } catch (Exception ignored) {
        }
        // Clearing the field makes getLocationClient create a new client on the next request.
        if (locationClient != null) locationClient.stopLocating();
        locationClient = null;
    }

    private BDLocationListener createListener() {
        return this::onLocationResult;
    }
}
