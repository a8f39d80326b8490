// Stand-in for the Baidu map SDK (initialiser of the renderer replacement) written for this project.
package com.baidu.mapapi;

import android.content.Context;

/**
 * The real SDK checks the API key and loads native code here. The stand-in only remembers the
 * application context, which BitmapDescriptorFactory.fromResource uses to load drawables.
 */
public class SDKInitializer {
    private static Context context;

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context == null ? null : context.getApplicationContext();
    }

    /**
     * Not part of the SDK's API: the context given to initialize, or null before it.
     */
    public static Context getContext() {
        return context;
    }
}
