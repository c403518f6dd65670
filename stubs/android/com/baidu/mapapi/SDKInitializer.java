// Stand-in for the Baidu map SDK (a map renderer): plain views, no tiles.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
