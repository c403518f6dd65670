package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.tordevia.huludao.bean.GetUnitBean;
import com.tordevia.huludao.page.FillPlaceActivity;
import com.tordevia.huludao.page.FillPlaceMap;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.NoticeActivity;
import com.tordevia.huludao.page.NoticeDetail;
import com.tordevia.huludao.page.RechargeDetail;
import com.tordevia.huludao.page.RechargeOutlets;
import com.tordevia.huludao.page.setup.Help;
import com.tordevia.huludao.util.AppStatusService;
import com.tordevia.huludao.util.SharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.AppServer;

/** Notices, load points and their map, outlets, the background notice and leaving (issue 7). */
@RunWith(AppTestRunner.class)
public class InfoTest {

    /**
     * Checks that notices are listed newest first, that an unread one has a red mark, and that
     * opening it loads its page from the server's file URL and clears the mark and one count on
     * the tile.
     */
    @Test
    public void noticesNewestFirstAndOpeningOneMarksItRead() throws Exception {
        AppServer server = AppRun.server();
        MainActivity main = launchWithNotices("866000000000401");
        // launchWithNotices waits until the badge is not empty, so the parse never meets the "" of
        // a hidden badge.
        int unread = Integer.parseInt(AppRun.badge(main));

        NoticeActivity notices = openTile(main, R.string.notices, NoticeActivity.class);
        ListView lv = (ListView) notices.findViewById(R.id.notice);
        // The list's children exist only once populated, and getChildAt depends on them.
        shadowOf(lv).populateItems();
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("春节期间充值网点营业时间调整", text(lv.getChildAt(0), R.id.notice_title));
        assertEquals(notices.getString(R.string.publish_time) + "2024-01-05 09:00:00", text(lv.getChildAt(1), R.id.notice_time));
        assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.red).getVisibility());

        // The red mark is checked on the same child view after the click, so the mark is cleared
        // in place on the shown row.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        NoticeDetail detail = AppRun.started(NoticeDetail.class);
        WebView page = (WebView) detail.findViewById(R.id.wv_notice);
        assertEquals(server.fileUrl("/notice/N4630-002.html"), shadowOf(page).getLastLoadedUrl());
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.red).getVisibility());

        // back on the main screen the tile counts one unread notice fewer
        AppRun.resume(main);
        assertEquals(String.valueOf(unread - 1), AppRun.badge(main));
    }

    /**
     * Load points are reached from the Help tile. Their adapter is set only when the server's
     * answer arrives, so the test waits for it. The first point's state text is the normal string
     * and the second's is the breakdown string.
     */
    @Test
    public void loadPointsFromHelpWithTheirState() throws Exception {
        AppRun.server();
        MainActivity main = launchWithNotices("866000000000402");
        FillPlaceActivity places = openLoadPoints(main);
        ListView lv = (ListView) places.findViewById(R.id.rechange_unit_lv);
        ListAdapter rows = waitForAdapter(lv);
        assertEquals(2, rows.getCount());
        View first = rows.getView(0, null, lv);
        assertEquals("EQ0001", text(first, R.id.equit_no));
        assertEquals("火车站圈存机", text(first, R.id.equit_local));
        assertEquals("站前广场东侧", text(first, R.id.detail_local));
        assertEquals(places.getString(R.string.normal), text(first, R.id.equit_state));
        View second = rows.getView(1, null, lv);
        assertEquals("市政府圈存机", text(second, R.id.equit_local));
        assertEquals(places.getString(R.string.breakdown), text(second, R.id.equit_state));
    }

    /**
     * The map shows one marker per load point, and a tap on a marker shows that point's name. The
     * location button moves the map to the location given in the baidu.location system property,
     * which is cleared in the finally.
     */
    @Test
    public void loadPointsOnTheMapAndMyLocation() throws Exception {
        AppRun.server();
        MainActivity main = launchWithNotices("866000000000403");
        FillPlaceActivity places = openLoadPoints(main);
        waitForAdapter((ListView) places.findViewById(R.id.rechange_unit_lv));
        System.setProperty("baidu.location", "40.7300,120.8450");
        try {
            places.findViewById(R.id.img_map).performClick();
            FillPlaceMap map = AppRun.started(FillPlaceMap.class);
            MapView mapView = (MapView) map.findViewById(R.id.bMapView);
            List<View> markers = new ArrayList<View>();
            for (int i = 0; i < mapView.getChildCount(); i++) {
                View v = mapView.getChildAt(i);
                // Markers are picked out as ImageView children whose content description equals
                // the address string.
                if (v instanceof ImageView && map.getString(R.string.address).contentEquals(v.getContentDescription())) {
                    markers.add(v);
                }
            }
            assertEquals(2, markers.size());
            // The map's first target is checked to 1e-9 degrees before any location fix is used.
            assertAt(40.7110, 120.8370, mapView.getMap().getMapStatus().target);

            markers.get(1).performClick();
            // A tap on a marker adds a Button as the map view's last child, showing that point's
            // name.
            Button info = (Button) mapView.getChildAt(mapView.getChildCount() - 1);
            assertEquals("市政府圈存机", info.getText().toString());

            // Idling the main looper lets the pending location fix arrive before the location
            // button is pressed.
            shadowOf(Looper.getMainLooper()).idle();
            map.findViewById(R.id.im_btn_loc).performClick();
            assertAt(40.7300, 120.8450, mapView.getMap().getMapStatus().target);

            // a map left at once, before its first location fix arrives, gets no fix once it is gone
            places.findViewById(R.id.img_map).performClick();
            // The activity is only created, never resumed, then destroyed before the looper runs,
            // so a location fix could only come after it is gone.
            ActivityController<FillPlaceMap> left = Robolectric.buildActivity(FillPlaceMap.class, AppRun.nextStarted()).create();
            MapView leftView = (MapView) left.get().findViewById(R.id.bMapView);
            left.destroy();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(leftView.getMap().getLocationData());
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    /**
     * Outlets are built straight from an intent rather than a tile. They use the city left by the
     * launch, and the test checks the row at position 1.
     */
    @Test
    public void outletsOfTheCityAndOneOutletsDetail() throws Exception {
        AppRun.server();
        launchWithNotices("866000000000404");
        RechargeOutlets outlets = Robolectric.buildActivity(RechargeOutlets.class,
                new Intent(AppRun.app(), RechargeOutlets.class)).setup().get();
        ListView lv = (ListView) outlets.findViewById(R.id.rechange_unit_lv);
        ListAdapter rows = waitForAdapter(lv);
        assertEquals(2, rows.getCount());
        View row = rows.getView(1, null, lv);
        assertEquals("公交总站充值网点", text(row, R.id.unit_name));
        assertEquals("新华大街88号", text(row, R.id.unit_addr));
        assertEquals("07:00-19:00", text(row, R.id.unit_opentime));
        assertEquals("葫芦岛", text(row, R.id.city_name));

        // An opening time with two space-separated ranges fills both time fields. For "08:00-12:00
        // 13:30-17:00", the two fields get "08:00-12:00" and "13:30-17:00".
        RechargeDetail two = detail("火车站充值网点", "站前广场1号", "08:00-12:00 13:30-17:00");
        assertEquals("火车站充值网点", text(two, R.id.recharge_name));
        assertEquals("葫芦岛", text(two, R.id.city_name));
        assertEquals("站前广场1号", text(two, R.id.recharge_address));
        assertEquals("08:00-12:00", text(two, R.id.recharge_time));
        assertEquals("13:30-17:00", text(two, R.id.recharge_time2));
        RechargeDetail one = detail("公交总站充值网点", "新华大街88号", "07:00-19:00");
        assertEquals("07:00-19:00", text(one, R.id.recharge_time));
        // A single range leaves the second time hidden, together with its separator view.
        assertEquals(View.GONE, one.findViewById(R.id.line).getVisibility());
    }

    @Test
    public void leavingTheAppPostsANoticeThatReturnsToThePageLeft() throws Exception {
        AppRun.server();
        MainActivity main = launchWithNotices("866000000000405");
        // Launching starts AppStatusService. The service is then built from that same intent,
        // because Robolectric does not run started services.
        Intent started = shadowOf(AppRun.app()).getNextStartedService();
        assertEquals(AppStatusService.class.getName(), started.getComponent().getClassName());
        openTile(main, R.string.notices, NoticeActivity.class);

        final ActivityManager am = (ActivityManager) AppRun.app().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(AppRun.app(), NoticeActivity.class);
        // The faked task list puts NoticeActivity on top, which is the page the posted notice must
        // return to.
        shadowOf(am).setTasks(Collections.singletonList(task));
        final NotificationManager nm = (NotificationManager) AppRun.app().getSystemService(Context.NOTIFICATION_SERVICE);
        final ServiceController<AppStatusService> service = Robolectric.buildService(AppStatusService.class, started).create();
        try {
            service.startCommand(0, 1);
            AppRun.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Waiting until the service has recorded a component ensures it has seen the
                    // task list before the app goes to the background.
                    return service.get().componentInfo != null;
                }
            });
            // While the app is still in the foreground, no notification is posted under the
            // app_name id.
            assertNull(shadowOf(nm).getNotification(R.string.app_name));

            // the app goes to the background
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
            process.processName = AppRun.app().getPackageName();
            process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
            shadowOf(am).setProcesses(Collections.singletonList(process));
            // Once the process is reported as cached, the service posts its notice under the
            // app_name resource id. Sending its content intent starts NoticeActivity again.
            Notification n = AppRun.waitFor(new Callable<Notification>() {
                @Override
                public Notification call() {
                    return shadowOf(nm).getNotification(R.string.app_name);
                }
            });
            assertEquals(main.getString(R.string.backgrounder), shadowOf(n).getContentText().toString());
            n.contentIntent.send();
            AppRun.started(NoticeActivity.class);
        } finally {
            // The service is destroyed even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void backKeyAsksThenYesLogsOutAndEndsTheApp() throws Exception {
        AppRun.server();
        MainActivity main = launchWithNotices("866000000000406");
        // The login flag is set first, so the test can see the positive answer clear it.
        SharedPre.getInstance(main).setLogin(true);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.is_exit_application), shadowOf(ask).getMessage().toString());
        // The negative button keeps the user logged in and leaves the main screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPre.getInstance(main).getLogin());
        assertFalse(main.isFinishing());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work runs while the main looper idles inside exitStatus, so
        // System.exit(0) is caught instead of ending the JVM. The login flag must then be cleared
        // and the process killed.
        assertEquals(Integer.valueOf(0), AppRun.exitStatus(() -> shadowOf(Looper.getMainLooper()).idle()));
        assertFalse(SharedPre.getInstance(main).getLogin());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void listsSayWhenTheCityHasNoneIsRefusedOrThereIsNoCity() throws Exception {
        AppRun.server();
        MainActivity main = launchWithNotices("866000000000407");
        // a city with no stored notices, load points or outlets
        MainActivity.cityNo = "4631";
        try {
            openTile(main, R.string.notices, NoticeActivity.class);
            // The empty-notice toast is read at once, because started has already idled the looper
            // while waiting for the page.
            assertEquals(main.getString(R.string.no_notice_info), ShadowToast.getTextOfLatestToast());
            FillPlaceActivity none = openLoadPoints(main);
            AppRun.toast(main.getString(R.string.no_fill_branch));
            none.findViewById(R.id.img_map).performClick();
            FillPlaceMap map = AppRun.started(FillPlaceMap.class);
            // With no load points, the map gets no child views at all.
            assertEquals(0, ((MapView) map.findViewById(R.id.bMapView)).getChildCount());
            startOutlets();
            AppRun.toast(main.getString(R.string.no_fill_ifo));

            // a city the server refuses
            MainActivity.cityNo = "9999";
            openLoadPoints(main);
            // For a city the server refuses, the toast shows the server's own text.
            AppRun.toast("暂不支持该城市");
            MainActivity.cityNo = "";
            openLoadPoints(main);
            // With no city at all, load points and outlets each give their own toast, read at once
            // without a server call being awaited.
            assertEquals(main.getString(R.string.city_support_recharge), ShadowToast.getTextOfLatestToast());
            startOutlets();
            assertEquals(main.getString(R.string.city_no_branch_info), ShadowToast.getTextOfLatestToast());
        } finally {
            // The city is set back to 4630 even if an assertion fails.
            MainActivity.cityNo = "4630";
        }
    }

    /** Launches and waits until the notices of the current city are stored and counted. */
    private static MainActivity launchWithNotices(String imei) throws Exception {
        // A badge that is not empty means the city's notices have been fetched, stored and
        // counted. Tests that read the badge or open notices depend on this.
        MainActivity main = AppRun.launch(imei);
        AppRun.waitFor(() -> !AppRun.badge(main).isEmpty());
        return main;
    }

    private static <T extends android.app.Activity> T openTile(MainActivity main, int title, Class<T> page) throws Exception {
        AppRun.tile(main, title);
        return AppRun.started(page);
    }

    /**
     * Load points are reached from Help: its tile opens Help, and a tap on the point board opens
     * the list.
     */
    private static FillPlaceActivity openLoadPoints(MainActivity main) throws Exception {
        Help help = openTile(main, R.string.help, Help.class);
        help.findViewById(R.id.rl_point_board).performClick();
        return AppRun.started(FillPlaceActivity.class);
    }

    /**
     * Returns nothing: callers check the outlets' outcome through the toast it leaves.
     */
    private static void startOutlets() {
        Robolectric.buildActivity(RechargeOutlets.class, new Intent(AppRun.app(), RechargeOutlets.class)).setup();
    }

    /**
     * Builds the detail page straight from an outlet bean, with the city name passed as a separate
     * extra.
     */
    private static RechargeDetail detail(String name, String address, String openTime) {
        GetUnitBean.UNIT unit = new GetUnitBean.UNIT();
        unit.setNAME(name);
        unit.setADDRESS(address);
        unit.setOPENTIME(openTime);
        Intent intent = new Intent(AppRun.app(), RechargeDetail.class).putExtra("unit", unit).putExtra("cityName", "葫芦岛");
        return Robolectric.buildActivity(RechargeDetail.class, intent).setup().get();
    }

    /**
     * The adapter stays null until the worker thread's answer is handled, so waitFor keeps idling
     * the looper until it appears.
     */
    private static ListAdapter waitForAdapter(final ListView lv) throws Exception {
        return AppRun.waitFor(new Callable<ListAdapter>() {
            @Override
            public ListAdapter call() {
                return lv.getAdapter();
            }
        });
    }

    /**
     * Both coordinates must match to within 1e-9 degrees.
     */
    private static void assertAt(double lat, double lng, LatLng at) {
        assertEquals(lat, at.latitude, 1e-9);
        assertEquals(lng, at.longitude, 1e-9);
    }
}
