// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

/**
 * A line overlay. The project only names it in OnPolylineClickListener and never draws one.
 */
public final class Polyline extends Overlay {
    Polyline() {
    }
}
