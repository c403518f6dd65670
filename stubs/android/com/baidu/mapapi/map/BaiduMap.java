// Stand-in for the Baidu map SDK (a map renderer): plain views, no tiles.
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final List<View> markerViews = new ArrayList<View>();
    // Opens on Beijing at zoom 12, like the real map.
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Empty here, so no location layer is drawn; in the Baidu SDK this turns the map's location
     * layer on.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Markers become clickable child ImageViews of the MapView, described by their title, whereas
     * the Baidu SDK draws them on the map surface; other overlays are only kept in the list.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        if (overlay instanceof Marker) {
            final Marker marker = (Marker) overlay;
            ImageView iv = new ImageView(view.getContext());
            if (marker.icon != null) {
                iv.setImageResource(marker.icon.resId);
            }
            iv.setContentDescription(marker.title);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick(marker);
                    }
                }
            });
            iv.setTag(marker);
            markerViews.add(iv);
            view.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            place(iv, marker.getPosition(), 0);
        }
        return overlay;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Moves at once; a missing target keeps the current one.
        LatLng target = update.status.target != null ? update.status.target : status.target;
        status = new MapStatus(target, update.status.zoom);
        for (View v : markerViews) {
            place(v, ((Marker) v.getTag()).getPosition(), 0);
        }
        if (infoWindow != null) {
            place(infoWindow.view, infoWindow.position, infoWindow.yOffset);
        }
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        if (infoWindow != null) {
            view.removeView(infoWindow.view);
        }
        infoWindow = window;
        view.addView(window.view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        place(window.view, window.position, window.yOffset);
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /**
     * The configuration is ignored.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    // Shifts a centred view by the Mercator pixel distance of its position from the map target.
    private void place(View v, LatLng p, int yOffset) {
        double scale = 256 * Math.pow(2, status.zoom);
        v.setTranslationX((float) ((p.longitude - status.target.longitude) / 360 * scale));
        v.setTranslationY((float) ((mercatorY(status.target.latitude) - mercatorY(p.latitude)) * scale) + yOffset);
    }

    private static double mercatorY(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }
}
