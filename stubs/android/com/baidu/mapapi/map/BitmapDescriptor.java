// Stand-in for the Baidu map SDK (a map renderer): plain views, no tiles.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }
}
