// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change to the camera, made by MapStatusUpdateFactory and applied by BaiduMap.
 */
public final class MapStatusUpdate {
    static final float MIN_ZOOM = 4f;
    static final float MAX_ZOOM = 21f;

    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    MapStatusUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    MapStatus applyTo(MapStatus current) {
        float nextZoom = zoom != null ? zoom : current.zoom + zoomBy;
        return new MapStatus(target != null ? target : current.target,
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, nextZoom)));
    }
}
