// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

import android.os.Bundle;

/**
 * Something added to a BaiduMap with addOverlay.
 */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    Bundle extraInfo;

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    /**
     * Takes the overlay off its map; removing it twice does nothing.
     */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
