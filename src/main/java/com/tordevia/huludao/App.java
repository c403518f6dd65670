/*
 * Initialises the Baidu map SDK once for each process, when the application is created.
 */
package com.tordevia.huludao;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDKInitializer.initialize(this);
    }
}
