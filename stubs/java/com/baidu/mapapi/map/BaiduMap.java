// Stand-in for the Baidu map SDK (a renderer replacement) written for this project.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The map controller behind a TextureMapView. It keeps the camera, the overlays, the info window
 * and the location layer, and calls the listeners back as the real SDK does: onMapLoaded once
 * after the view is attached, status-change start/change/finish (posted to the main thread) after
 * setMapStatus, animateMapStatus and drag gestures, marker clicks on taps.
 * Projection: Baidu's 2^(18 - zoom) metres per pixel around the centre.
 */
public class BaiduMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        /**
         * Abstract in the real SDK; a default here so listeners written for either form compile.
         */
        default void onMapStatusChangeStart(MapStatus status, int reason) {
            onMapStatusChangeStart(status);
        }

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnPolylineClickListener {
        boolean onPolylineClick(Polyline polyline);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private static final double METERS_PER_DEGREE = 111319.49;

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
    private boolean loaded;
    private boolean destroyed;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private InfoWindow infoWindow;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public final UiSettings getUiSettings() {
        return uiSettings;
    }

    public final MapStatus getMapStatus() {
        return status;
    }

    /**
     * Applies the change now; the status-change callbacks follow on the main thread.
     */
    public final void setMapStatus(MapStatusUpdate update) {
        if (update == null || destroyed) return;
        final MapStatus previous = status;
        final MapStatus next = update.applyTo(previous);
        moveCamera(next);
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportChange(previous, next, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            }
        });
    }

    /**
     * The stand-in does not animate: the change is applied on the main thread right after this
     * call, between the start and finish callbacks.
     */
    public final void animateMapStatus(final MapStatusUpdate update) {
        if (update == null || destroyed) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                MapStatus previous = status;
                MapStatus next = update.applyTo(previous);
                moveCamera(next);
                reportChange(previous, next, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
            }
        });
    }

    public final void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public final void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public final void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public final void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public final Overlay addOverlay(OverlayOptions options) {
        if (options == null || destroyed) return null;
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    public final void showInfoWindow(InfoWindow infoWindow) {
        this.infoWindow = infoWindow;
        invalidate();
    }

    public final void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        invalidate();
    }

    /**
     * Setting location data here only redraws the map, whereas the real SDK in FOLLOWING or
     * COMPASS mode also moves the camera to the new position.
     */
    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        invalidate();
    }

    public final void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        invalidate();
    }

    // ---- used by the view and the overlays ----

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    void bringToTop(Overlay overlay) {
        int top = overlay.zIndex;
        for (Overlay o : overlays) top = Math.max(top, o.zIndex + 1);
        overlay.zIndex = top;
        overlays.remove(overlay);
        overlays.add(overlay);
        invalidate();
    }

    void invalidate() {
        view.invalidate();
    }

    /**
     * Called once the view is attached; reports onMapLoaded to the callback set at that moment.
     */
    void onLoaded() {
        if (loaded || destroyed) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        overlays.clear();
        infoWindow = null;
        loadedCallback = null;
        statusChangeListener = null;
        markerClickListener = null;
        touchListener = null;
    }

    void onTouch(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
    }

    void onGestureStart() {
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    /**
     * Drags the map by a finger movement in pixels.
     */
    void panBy(float dx, float dy) {
        double lonPerPixel = lonPerPixel();
        double latPerPixel = lonPerPixel * Math.cos(Math.toRadians(status.target.latitude));
        double latitude = Math.max(-85, Math.min(85, status.target.latitude + dy * latPerPixel));
        moveCamera(new MapStatus(new LatLng(latitude, status.target.longitude - dx * lonPerPixel), status.zoom));
        if (statusChangeListener != null) statusChangeListener.onMapStatusChange(status);
    }

    void onGestureFinish() {
        if (statusChangeListener != null) statusChangeListener.onMapStatusChangeFinish(status);
    }

    /**
     * A tap: the info window first, then the topmost marker under the finger.
     */
    void onTap(float x, float y) {
        if (infoWindow != null && infoWindowBounds().contains(x, y)) {
            if (infoWindow.listener != null) infoWindow.listener.onInfoWindowClick();
            return;
        }
        List<Overlay> ordered = drawingOrder();
        Collections.reverse(ordered);
        for (Overlay overlay : ordered) {
            if (overlay instanceof Marker && markerBounds((Marker) overlay).contains(x, y)) {
                if (markerClickListener != null) markerClickListener.onMarkerClick((Marker) overlay);
                return;
            }
        }
    }

    void draw(Canvas canvas) {
        // Only a flat background colour is painted under the overlays, while the real SDK draws
        // its base map of tiles there.
        canvas.drawColor(0xFFF2EFE9);
        for (Overlay overlay : drawingOrder()) {
            // Only Marker overlays are painted, and other overlays such as polylines are kept in
            // the list but never drawn, unlike the real SDK, which renders them.
            if (overlay instanceof Marker) {
                Marker marker = (Marker) overlay;
                drawImage(canvas, marker.icon, markerBounds(marker), 0xFFE74C3C);
            }
        }
        // The location layer here is a plain dot or the custom icon at the position, ignoring the
        // accuracy and direction in MyLocationData, which the real SDK shows as an accuracy circle
        // and a direction arrow.
        if (myLocationEnabled && myLocationData != null) {
            PointF p = toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Bitmap icon = myLocationConfiguration == null || myLocationConfiguration.customMarker == null
                    ? null : myLocationConfiguration.customMarker.usableBitmap();
            if (icon != null) {
                canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
            } else {
                paint.setColor(0xFF3385FF);
                canvas.drawCircle(p.x, p.y, dp(6), paint);
            }
        }
        if (infoWindow != null) {
            drawImage(canvas, infoWindow.bitmapDescriptor, infoWindowBounds(), 0xFFFFFFFF);
        }
    }

    private void drawImage(Canvas canvas, BitmapDescriptor descriptor, RectF bounds, int fallbackColor) {
        Bitmap bitmap = descriptor == null ? null : descriptor.usableBitmap();
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, bounds.left, bounds.top, null);
        } else {
            paint.setColor(fallbackColor);
            canvas.drawOval(bounds, paint);
        }
    }

    private void moveCamera(MapStatus next) {
        status = next;
        invalidate();
    }

    private void reportChange(MapStatus previous, MapStatus next, int reason) {
        if (destroyed || statusChangeListener == null) return;
        statusChangeListener.onMapStatusChangeStart(previous, reason);
        if (statusChangeListener != null) statusChangeListener.onMapStatusChange(next);
        if (statusChangeListener != null) statusChangeListener.onMapStatusChangeFinish(next);
    }

    private List<Overlay> drawingOrder() {
        List<Overlay> ordered = new ArrayList<>(overlays);
        Collections.sort(ordered, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return ordered;
    }

    private double lonPerPixel() {
        return Math.pow(2, 18 - status.zoom) / METERS_PER_DEGREE;
    }

    private PointF toScreen(LatLng point) {
        double lonPerPixel = lonPerPixel();
        double latPerPixel = lonPerPixel * Math.cos(Math.toRadians(status.target.latitude));
        float x = (float) (view.getWidth() / 2.0 + (point.longitude - status.target.longitude) / lonPerPixel);
        float y = (float) (view.getHeight() / 2.0 - (point.latitude - status.target.latitude) / latPerPixel);
        return new PointF(x, y);
    }

    /**
     * The marker's icon rectangle, bottom centre on its position; a 16dp dot without an icon.
     */
    private RectF markerBounds(Marker marker) {
        PointF p = toScreen(marker.position);
        Bitmap bitmap = marker.icon == null ? null : marker.icon.usableBitmap();
        float width = bitmap != null ? bitmap.getWidth() : dp(16);
        float height = bitmap != null ? bitmap.getHeight() : dp(16);
        return new RectF(p.x - width / 2, p.y - height, p.x + width / 2, p.y);
    }

    private RectF infoWindowBounds() {
        PointF p = toScreen(infoWindow.position);
        Bitmap bitmap = infoWindow.bitmapDescriptor.usableBitmap();
        float width = bitmap != null ? bitmap.getWidth() : dp(16);
        float height = bitmap != null ? bitmap.getHeight() : dp(16);
        float bottom = p.y + infoWindow.yOffset;
        return new RectF(p.x - width / 2, bottom - height, p.x + width / 2, bottom);
    }

    private float dp(float value) {
        return value * view.getResources().getDisplayMetrics().density;
    }
}
