// Stand-in for the Baidu map SDK (a map renderer): plain views, no tiles.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    private final LatLng position;
    final BitmapDescriptor icon;
    final String title;
    private final int zIndex;

    Marker(LatLng position, BitmapDescriptor icon, String title, int zIndex) {
        this.position = position;
        this.icon = icon;
        this.title = title;
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    public LatLng getPosition() {
        return position;
    }
}
