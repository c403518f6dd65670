package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.network.HttpUtil;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stub.server.AppServer;

/** Runs the app as a user does, in Robolectric, against the server stand-in. */
public final class AppRun {
    private static AppServer server;

    /** The server stand-in (started once), with the app pointed at it. */
    public static AppServer server() throws Exception {
        // as on a phone, threads see the app's class loader (Hessian loads its serializers through it)
        Thread.currentThread().setContextClassLoader(AppRun.class.getClassLoader());
        if (server == null) {
            server = AppServer.start(0, 0);
        }
        Client.URL = server.serviceUrl();
        HttpUtil.CER_URL = server.certUrl();
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher on a phone with this IMEI and all permissions; returns the main screen it opens. */
    public static MainActivity launch(String imei) throws Exception {
        Thread.currentThread().setContextClassLoader(AppRun.class.getClassLoader());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        return started(MainActivity.class);
    }

    /** Shows the page the app started last, waiting for it to be started. */
    public static <T extends Activity> T started(Class<T> page) throws Exception {
        Intent intent = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(app()).getNextStartedActivity();
            }
        });
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    /** Idles the main looper while worker threads talk to the server, until the answer is not null or true. */
    public static <T> T waitFor(Callable<T> answer) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            ShadowLooper.idleMainLooper();
            T value = answer.call();
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }
}
