// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/**
 * An image for markers, info windows and the location layer; null bitmap when it could not be
 * rendered (then the map draws a dot).
 */
public final class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap if it can still be drawn, else null.
     */
    Bitmap usableBitmap() {
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    public void recycle() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
