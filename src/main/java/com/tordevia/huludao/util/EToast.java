/*
 * Shows one toast at a time. Each show cancels the shared static Toast and replaces it, always on
 * the main looper: it runs at once on the main thread and is posted there from any other thread.
 * reset cancels the current toast and forgets it.
 */
package com.tordevia.huludao.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * @classType 单例提示
 * @className EToast
 */

public class EToast {
    private static Toast toast;

    /** Shows on the main thread, replacing the toast still on screen; callable from any thread. */
    public static void show(final Context context, final String text, final int duration) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                // Taking the application context means the static toast does not hold on to the
                // calling activity.
                toast = Toast.makeText(context.getApplicationContext(), text, duration);
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    public static void reset() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
