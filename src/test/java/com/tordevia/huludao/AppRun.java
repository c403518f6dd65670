package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.network.HttpUtil;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import stub.server.AppServer;
import stub.server.Store;

/** Runs the app as a user does, in Robolectric, against the server stand-in. */
public final class AppRun {
    /** The server stand-in, once server() has started it. */
    static AppServer server;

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

    /** Steps of a test. */
    interface Steps {
        void run() throws Exception;
    }

    /** Runs the steps while the server stand-in answers this message type with the handler swap makes of its own. */
    static void answering(String type, UnaryOperator<AppServer.Handler> swap, Steps steps) throws Exception {
        Map<String, AppServer.Handler> handlers = ReflectionHelpers.getField(server, "handlers");
        AppServer.Handler own;
        synchronized (server.store) {
            own = handlers.get(type);
            server.handle(type, swap.apply(own));
        }
        try {
            steps.run();
        } finally {
            synchronized (server.store) {
                server.handle(type, own);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the launcher as a new process does (the app's statics as a new process holds them, no worker thread of
     * the test before) on a phone with this IMEI and all permissions; returns the main screen it opens.
     */
    public static MainActivity launch(String imei) throws Exception {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end
                && Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().startsWith("Thread-")); ) {
            Thread.sleep(50);
        }
        MainActivity.transKey = "TRANS_KEY_PLACEHOLDER";
        MainActivity.isGetPubkey = false;
        MainActivity.cityNo = "";
        MainActivity.scityCode = "";
        MainActivity.moneylist.clear();
        return launchAgain(imei);
    }

    /** The launcher again in the process that runs (statics kept); returns the main screen it opens. */
    public static MainActivity launchAgain(String imei) throws Exception {
        Thread.currentThread().setContextClassLoader(AppRun.class.getClassLoader());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        return started(MainActivity.class);
    }

    /** The next activity the app started, waiting for it to be started. */
    public static Intent nextStarted() throws Exception {
        return waitFor(() -> shadowOf(app()).getNextStartedActivity());
    }

    /** Shows the page the app started last, waiting for it to be started; its controller (to pause it or hand it tags). */
    public static <T extends Activity> ActivityController<T> open(Class<T> page) throws Exception {
        Intent intent = nextStarted();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** Shows the page the app started last, waiting for it to be started. */
    public static <T extends Activity> T started(Class<T> page) throws Exception {
        return open(page).get();
    }

    /** The controller of a shown page. */
    public static <T extends Activity> ActivityController<T> controller(T page) {
        return ReflectionHelpers.getField(shadowOf(page), "controller");
    }

    /** The page comes back to the front (as when the page above it finishes). */
    public static void resume(Activity page) {
        controller(page).pause().resume();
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

    /** Waits for this toast text, then forgets the toasts shown so far (so that the same text can be waited for again). */
    public static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    /** Waits for an alert dialog showing this message or title. */
    public static AlertDialog dialog(String message) throws Exception {
        return waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && (message.equals(String.valueOf(shadowOf(d).getMessage()))
                    || message.equals(String.valueOf(shadowOf(d).getTitle()))) ? d : null;
        });
    }

    public static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    public static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** The position of the main screen's tile with this title. */
    private static int tileAt(MainActivity main, int title) {
        GridView grid = (GridView) main.findViewById(R.id.gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (text(grid.getAdapter().getView(i, null, grid), R.id.mtv).equals(main.getString(title))) {
                return i;
            }
        }
        throw new AssertionError("no tile " + main.getString(title));
    }

    /** Taps the main screen's tile with this title. */
    public static void tile(MainActivity main, int title) {
        GridView grid = (GridView) main.findViewById(R.id.gv);
        int i = tileAt(main, title);
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** The count on the notices tile, "" when hidden. */
    public static String badge(MainActivity main) {
        GridView grid = (GridView) main.findViewById(R.id.gv);
        TextView count = (TextView) grid.getAdapter().getView(tileAt(main, R.string.notices), null, grid).findViewById(R.id.tv_notice_num);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    /** Logs in on the login page the app opened; waits for it to finish. */
    public static void logIn(String phone, String password) throws Exception {
        Login login = started(Login.class);
        type(login, R.id.userName, phone);
        type(login, R.id.password, password);
        click(login, R.id.login);
        waitFor(login::isFinishing);
    }

    /** A user on the server with this phone as id, known on this IMEI; its login asks (TESTOVERFLAG) for the one-key test or not. */
    public static void user(String phone, String imei, String password, String testOverFlag) throws Exception {
        server();
        Store.User u = new Store.User();
        u.userId = phone;
        u.phone = phone;
        u.password = password;
        u.terminalId = "0" + phone;
        u.testOverFlag = testOverFlag;
        u.imeis.add(imei);
        synchronized (server.store) {
            server.store.users.put(phone, u);
        }
    }

    /** A card of city 4630 on the server: state CSTATE, online recharge WCALLOWED, limit in fen. */
    public static void card(String cardNo, String cstate, String allowed, String limitFen) throws Exception {
        server();
        JsonObject c = new JsonObject();
        for (String[] kv : new String[][] {{"CARDNO", cardNo}, {"CITYNO", "4630"}, {"CTYPE", "01"}, {"CMONEY", "0"},
                {"CSTATE", cstate}, {"CREASON", cstate.equals("1") ? "" : "挂失"}, {"LCMONEY", "0"}, {"UCMONEY", limitFen},
                {"WCALLOWED", allowed}, {"ISCPU", "1"}}) {
            c.addProperty(kv[0], kv[1]);
        }
        synchronized (server.store) {
            server.store.cards.put(cardNo, c);
        }
    }

    /** Runs this and returns the status it called System.exit with (null if none), keeping the JVM alive. */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable action) {
        class Exit extends SecurityException {
            final int status;

            Exit(int status) {
                super("exit " + status);
                this.status = status;
            }
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            action.run();
            return null;
        } catch (Exit e) {
            return e.status;
        } finally {
            System.setSecurityManager(before);
        }
    }
}
