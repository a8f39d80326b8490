/*
 * Base for sets of map overlays: a subclass supplies createOptions, and redraw replaces whatever
 * was drawn with overlays built from those options. It keeps the returned Overlay handles so that
 * clearOverlays can remove them later.
 */
package com.oblafen.ui.home.map.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener, BaiduMap.OnPolylineClickListener {

    protected BaiduMap baiduMap = null;
    private List<OverlayOptions> overlayOptions = null;
    protected List<Overlay> overlays = null;

    public OverlayManager(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
        if (overlayOptions == null) {
            overlayOptions = new ArrayList<OverlayOptions>();
        }
        if (overlays == null) {
            overlays = new ArrayList<Overlay>();
        }
    }

    public final void redraw() {
        if (baiduMap != null) {
            clearOverlays();
            // createOptions is called once for the check and again for the add, so it should
            // return the same list both times; a null result draws nothing.
            if (createOptions() != null) {
                overlayOptions.addAll(createOptions());
            }
            if (overlayOptions != null) {
                for (OverlayOptions options : overlayOptions) {
                    overlays.add(baiduMap.addOverlay(options));
                }
            }
        }
    }

    public abstract List<OverlayOptions> createOptions();

    public void clearOverlays() {
        if (baiduMap != null) {
            for (Overlay overlay : overlays) {
                overlay.remove();
            }
            // Both lists are emptied, so the next redraw starts fresh instead of adding the old
            // options again.
            overlayOptions.clear();
            overlays.clear();
        }
    }
}
