// Stand-in for the Baidu location SDK (a location device): the fix comes from the system property baidu.location.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private BDLocationListener listener;
    private LocationClientOption option;
    private final Handler main = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    // Hands one fix ("latitude,longitude" from the system property baidu.location) to the listener on the main thread; none when unset.
    public void start() {
        String setting = System.getProperty("baidu.location");
        if (setting == null || listener == null) {
            return;
        }
        String[] parts = setting.split(",");
        final BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        final BDLocationListener l = listener;
        main.post(new Runnable() {
            @Override
            public void run() {
                l.onReceiveLocation(location);
            }
        });
    }

    // Hands no more fixes: one not yet handed to the listener is dropped.
    public void stop() {
        main.removeCallbacksAndMessages(null);
    }
}
