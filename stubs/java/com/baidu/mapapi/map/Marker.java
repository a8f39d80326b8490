// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An icon at a position, anchored at the icon's bottom centre.
 */
public final class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    String title;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        if (icon == null) throw new IllegalArgumentException("marker's icon can not be null");
        this.icon = icon;
        if (map != null) map.invalidate();
    }

    /**
     * Draws this marker above every other overlay of its map.
     */
    public void setToTop() {
        if (map != null) map.bringToTop(this);
    }
}
