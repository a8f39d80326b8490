// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

/**
 * Description of an overlay; BaiduMap.addOverlay builds the overlay from it.
 */
public abstract class OverlayOptions {
    abstract Overlay createOverlay();
}
