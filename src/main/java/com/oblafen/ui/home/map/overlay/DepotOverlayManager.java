/*
 * Draws depot markers on the map and tracks which one the user picked. setDepots stores the list,
 * and showMarkers redraws through the base class, which calls createOptions to build one marker
 * per depot, up to 26. Every marker bitmap is rendered from one shared inflated view whose icon is
 * swapped before each render. A marker click goes to selectMarker, which swaps icons between the
 * previous and the new selection and reports the depot's list position to the listener.
 */
package com.oblafen.ui.home.map.overlay;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.oblafen.model.entity.DepotEntity;
import com.oblafen.ui.R;
import com.oblafen.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class DepotOverlayManager extends OverlayManager {

    private OnMarkerSelectListener listener;
    private MarkerViewHolder2 holder;
    private BitmapDescriptor normalIcon;
    private Marker selectedMarker;
    private List<DepotEntity> depots = null;
    private Overlay infoOverlay;
    private Context context;

    /**
     * Registers itself as the map's marker click handler and inflates the single view that all
     * marker bitmaps are rendered from.
     */
    public DepotOverlayManager(Context context, BaiduMap baiduMap) {
        super(baiduMap);
        this.context = context;
        baiduMap.setOnMarkerClickListener(this);
        View view = View.inflate(context, R.layout.item_shop_descriptor_layout, null);
        holder = new MarkerViewHolder2(view);
    }

    public void setOnMarkerListener(OnMarkerSelectListener listener) {
        this.listener = listener;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * The cast to Marker holds because createOptions builds only MarkerOptions; every marker is
     * reset to the small icon.
     */
    public void refreshIcons() {
        for (Overlay overlay : overlays) {
            holder.icon.setImageResource(R.drawable.vector_location_icon_15dp);
            ((Marker) overlay).setIcon(BitmapDescriptorFactory.fromView(holder.view));
        }
    }

    public void setDepots(List<DepotEntity> depots) {
        this.depots = depots;
    }

    /**
     * Draws the markers of the depots last given to setDepots, replacing the previous ones.
     */
    public void showMarkers() {
        redraw();
    }

    @Override
    public final List<OverlayOptions> createOptions() {
        if (depots == null) {
            return null;
        }
        List<OverlayOptions> options = new ArrayList<>();
        int go = 0;
        // go advances with i, so only the first 26 depots get markers; for example, 40 depots give
        // markers for indexes 0 to 25.
        for (int i = 0; i < depots.size() && go < 26; i++, go++) {
            DepotEntity entity = depots.get(i);
            // 生成marker图标
            if (i == 0) {
                holder.icon.setImageResource(R.drawable.vector_location_icon_30dp);
            } else {
                holder.icon.setImageResource(R.drawable.vector_location_icon_15dp);
            }
            // 组装marker参数
            Bundle bundle = new Bundle();
            // The stored index is the depot's position in the list, and it is what selectMarker
            // reports to the listener.
            bundle.putInt("index", i);

            // zIndex rises with the index, so later depots are drawn above earlier ones.
            OverlayOptions markerOption = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(holder.view))
                    .extraInfo(bundle)
                    .zIndex(i + 999)
                    .position(new LatLng(entity.depotLatitude, entity.depotLongitude));
            /// 将生成好的marker扔到集合里
            options.add(markerOption);
        }
        // 将集合往上抛
        return options;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // Returns true for managed markers, so the click is consumed.
        return selectMarker(marker, true);
    }

    public void showInfoWindow(Marker marker) {
        // 生成一个TextView用户在地图中显示InfoWindow
        TextView textView = new TextView(context);
        textView.setText(marker.getTitle());
        textView.setBackgroundResource(R.color.color_white_transparent_85);
        textView.setPadding(DensityUtil.dp(16.0F), DensityUtil.dp(8.0F), DensityUtil.dp(16.0F), DensityUtil.dp(8.0F));
        final LatLng latLng = marker.getPosition();
        // The -120 offset lifts the window above the marker; null means the window has no click
        // handler.
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(textView), latLng, -120, null);
        // 显示InfoWindow
        baiduMap.showInfoWindow(mInfoWindow);
    }

    public boolean selectMarker(Marker marker, boolean selectListener) {
        // A marker this manager did not create only shows its title, and the click is not
        // consumed.
        if (!overlays.contains(marker)) {
            showInfoWindow(marker);
            return false;
        }
        if (marker.getExtraInfo() == null)
            return false;
        // The previous selection gets back the icon it had before it was selected.
        if (selectedMarker != null && normalIcon != null) {
            selectedMarker.setIcon(normalIcon);
        }
        // The new selection's current icon is remembered, then the marker is re-rendered from the
        // shared view as it currently stands, so callers can set the selected look through
        // getHolder before selecting.
        normalIcon = marker.getIcon();
        int index = marker.getExtraInfo().getInt("index");
        marker.setIcon(BitmapDescriptorFactory.fromView(holder.view));
        selectedMarker = marker;
        marker.setToTop();

        // Passing false lets code select a marker without triggering the listener, e.g. when
        // syncing the map with a list.
        if (listener != null && selectListener) {
            listener.onMarkerSelected(index);
        }
        return true;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

    public MarkerViewHolder2 getHolder() {
        return holder;
    }

    public interface OnMarkerSelectListener {
        void onMarkerSelected(int index);
    }

    public class MarkerViewHolder2 {
        public View view;
        public AppCompatImageView icon;
        TextView title;

        public MarkerViewHolder2(View view) {
            this.view = view;
            this.icon = (AppCompatImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
        }
    }

    @Override
    public void clearOverlays() {
        super.clearOverlays();
        // Also removes infoOverlay when it is set.
        if (infoOverlay != null) {
            infoOverlay.remove();
        }
    }
}
