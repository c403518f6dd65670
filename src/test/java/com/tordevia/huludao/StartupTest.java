/*
 * Drives the app's start-up from MainActivity against the AppServer given by AppRun.server(), one
 * job per test: key exchange and signed login, the terms dialog, cities, notices, amounts, bus
 * apps and banners, the user-info refresh, the version check and download, network loss and
 * return, and certificate, key and permission failures. Tests compare the server's store (seed
 * data, sessions by IMEI, users) with what the app keeps in MainActivity's statics, its DAOs and
 * its views. All but the permission test wait through startUpDone, which takes a filled
 * MainActivity.moneylist as the end of start-up. Changes to the seed or the server version are
 * undone in finally blocks.
 */
package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.sybedex.mylibrary.dialog.DownloadVersionDialog;
import com.sybedex.mylibrary.slider.SliderLayout;
import com.tordevia.huludao.bean.NoticeBean;
import com.tordevia.huludao.dao.BusesDao;
import com.tordevia.huludao.dao.CitiesDao;
import com.tordevia.huludao.dao.NoticesDao;
import com.tordevia.huludao.dao.UserInfoDao;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.network.HttpUtil;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.WelcomeActivity;
import com.tordevia.huludao.table.Buses;
import com.tordevia.huludao.table.Cities;
import com.tordevia.huludao.table.Notice;
import com.tordevia.huludao.table.UserInfo;
import com.tordevia.huludao.util.SharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import stub.server.AppServer;

/** The start-up jobs, each run from the launcher against the server stand-in. */
@RunWith(AppTestRunner.class)
public class StartupTest {

    /**
     * The key the server stored for this IMEI must be the one MainActivity holds. A login signed
     * with another key is refused as a bad signature. The same login signed with the real key gets
     * past the signature to the user lookup, where 13500000099 is refused as unknown.
     */
    @Test
    public void keyExchangeSignsLaterRequestsAndLoginRefusesStaleSignAndUnknownUser() throws Exception {
        String imei = "866000000000101";
        AppServer server = AppRun.server();
        MainActivity main = AppRun.launch(imei);
        startUpDone();
        // server.store.sessions is keyed by IMEI, so each test's own IMEI finds its own session.
        String key = server.store.sessions.get(imei).key;
        assertEquals(key, MainActivity.transKey);

        main.findViewById(R.id.no_login).performClick();
        Login login = AppRun.started(Login.class);
        ((EditText) login.findViewById(R.id.userName)).setText("13500000099");
        ((EditText) login.findViewById(R.id.password)).setText("start1234");
        // Overwriting the static makes the next request go out signed with a key the server does
        // not hold for this IMEI.
        MainActivity.transKey = "0123456789abcdef"; // a stale session key
        login.findViewById(R.id.login).performClick();
        AppRun.toast("签名错误");
        // With the key restored, the same form passes the signature check, so the only refusal
        // left is the unknown user.
        MainActivity.transKey = key;
        login.findViewById(R.id.login).performClick();
        AppRun.toast("用户不存在");
    }

    /**
     * On the first launch the terms page comes from the server's termsUrl, which is also saved as
     * the protocol URL. Refusing ends the app with status 0 and clears the saved URL. A second
     * launch with an empty termsUrl shows the built-in asset page, which is accepted. A third
     * launch must show no newer terms dialog.
     */
    @Test
    public void termsAskedUntilAcceptedAndRefusingQuits() throws Exception {
        String imei = "866000000000102";
        AppServer server = AppRun.server();
        String url = server.fileUrl("/terms.html");
        AppRun.launch(imei);
        // termsDialog(null) stays null until some terms dialog is shown, so this waits for the
        // first one.
        Dialog terms = AppRun.waitFor(() -> termsDialog(null));
        assertEquals(url, shadowOf((WebView) terms.findViewById(R.id.dio_service)).getLastLoadedUrl());
        assertEquals(url, prefs().getProtocolUrl());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Refusing must end the app with exit status 0, as read through AppRun.exitStatus.
        assertEquals(Integer.valueOf(0), AppRun.exitStatus(terms.findViewById(R.id.service_no)::performClick));
        // The refusal also empties the saved protocol URL, so the next launch starts with no terms
        // stored.
        assertEquals("", prefs().getProtocolUrl());
        startUpDone();

        // a server without terms: the built-in page; accepted
        server.store.seed.addProperty("termsUrl", "");
        try {
            AppRun.launch(imei);
            // Passing the first dialog makes the wait end only on a dialog shown by this second
            // launch.
            Dialog again = AppRun.waitFor(() -> termsDialog(terms));
            assertEquals("file:///android_asset/service.html",
                    shadowOf((WebView) again.findViewById(R.id.dio_service)).getLastLoadedUrl());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            again.findViewById(R.id.service_yes).performClick();
            assertFalse(again.isShowing());
            startUpDone();

            // asked for the terms again (none stored), but not shown once accepted
            AppRun.launch(imei);
            startUpDone();
            // Still the accepted dialog: the third launch showed no newer terms dialog.
            assertEquals(again, termsDialog(terms));
        } finally {
            server.store.seed.addProperty("termsUrl", url);
        }
    }

    /**
     * The cities stored by CitiesDao must match the seed's cities by name and in the same order.
     * The seed's first city must become the current one through MainActivity.cityNo and scityCode.
     */
    @Test
    public void citiesStoredAndFirstIsCurrent() throws Exception {
        AppServer server = AppRun.server();
        AppRun.launch("866000000000103");
        startUpDone();
        List<String> names = new ArrayList<>();
        for (Cities c : CitiesDao.getInstance(AppRun.app()).findAllCities()) {
            names.add(c.getCNAME());
        }
        List<String> sent = new ArrayList<>();
        for (JsonElement c : server.store.seed.getAsJsonArray("cities")) {
            sent.add(c.getAsJsonObject().get("CNAME").getAsString());
        }
        assertEquals(sent, names);
        JsonElement first = server.store.seed.getAsJsonArray("cities").get(0);
        assertEquals(first.getAsJsonObject().get("CITYNO").getAsString(), MainActivity.cityNo);
        assertEquals(first.getAsJsonObject().get("SCITYCODE").getAsString(), MainActivity.scityCode);
    }

    /**
     * The sync must delete a stored notice for city 4630 that the server does not send. It must
     * store exactly the UUIDs the seed lists for 4630, and the tile badge must count all of them
     * as unread.
     */
    @Test
    public void noticesSyncedOldOnesRemovedAndTileCountsUnread() throws Exception {
        AppServer server = AppRun.server();
        NoticesDao notices = NoticesDao.getInstance(AppRun.app());
        notices.updateAllNoticeFlag("4630");
        notices.removeAllOverdue();
        // N4630-OLD is not in the seed, so waiting for its removal shows the sync deletes notices
        // the server no longer lists.
        notices.saveData(notice("N4630-OLD"), "4630");
        MainActivity main = AppRun.launch("866000000000104");
        AppRun.waitFor(() -> !notices.isNoticeExists("N4630-OLD"));
        startUpDone();
        Set<String> sent = new HashSet<>();
        for (JsonElement n : server.store.seed.getAsJsonObject("notices").getAsJsonArray("4630")) {
            sent.add(n.getAsJsonObject().get("UUID").getAsString());
        }
        Set<String> kept = new HashSet<>();
        for (Notice n : notices.findAllNotices("4630")) {
            kept.add(n.getUuid());
        }
        // Sets, so order does not count, but any stored UUID the seed lacks, or any seed UUID not
        // stored, fails the test.
        assertEquals(sent, kept);
        // The badge text is the count as a decimal string, e.g. three notices sent gives "3".
        assertEquals(String.valueOf(sent.size()), AppRun.badge(main));
    }

    /**
     * Checks three results of one launch: the amounts for city 4630, the bus app stored for 4630,
     * and that every banner link in the seed is shown by the slider with its image loaded.
     */
    @Test
    public void amountsKeptBusAppsStoredAndBannersFromServer() throws Exception {
        AppServer server = AppRun.server();
        MainActivity main = AppRun.launch("866000000000105");
        startUpDone();
        // The seed holds the amounts as one comma-separated string, e.g. "10,20,50", which must
        // equal MainActivity.moneylist item by item.
        assertEquals(Arrays.asList(server.store.seed.getAsJsonObject("amounts").get("4630").getAsString().split(",")),
                MainActivity.moneylist);
        List<Buses> buses = AppRun.waitFor(() -> {
            List<Buses> b = BusesDao.getInstance(AppRun.app()).findAllBusesByCityNo("4630");
            // An empty list is mapped to null so the wait does not stop before the buses are
            // stored.
            return b.isEmpty() ? null : b;
        });
        assertEquals("com.example.busquery", buses.get(0).getANDRIONPACKAGE());

        SliderLayout slider = main.findViewById(R.id.slider);
        Set<String> links = new HashSet<>();
        for (JsonElement b : server.store.seed.getAsJsonArray("banners")) {
            links.add(b.getAsJsonObject().get("CONTENTURL").getAsString());
        }
        Set<String> shown = new HashSet<>();
        // One pass per distinct link. Each pass takes the slide now at child 0, then moves the
        // main looper 5 s ahead so the slider can turn. If a slide is seen twice or one is
        // skipped, shown ends up smaller than links and the test fails.
        for (int i = 0; i < links.size(); i++) {
            // a server slide (named by its link) once its image has come
            shown.add(AppRun.waitFor(() -> {
                ImageView v = (ImageView) slider.getChildAt(0);
                // The slide's content description holds its link; String.valueOf turns a missing
                // one into "null", which matches no link.
                String link = String.valueOf(v.getContentDescription());
                return links.contains(link) && v.getDrawable() != null ? link : null;
            }));
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        }
        assertEquals(links, shown);
    }

    /**
     * After start-up, the no-login tile opens the login screen. The main screen is paused while
     * AppRun.logIn signs in user 13500000001 and resumed afterward. The refresh must then store
     * that user's name and address under the user id the server gave.
     */
    @Test
    public void userInfoRefreshedWhenLoggedIn() throws Exception {
        AppServer server = AppRun.server();
        ActivityController<MainActivity> main = AppRun.controller(AppRun.launch("866000000000106"));
        startUpDone();
        main.get().findViewById(R.id.no_login).performClick();
        main.pause();
        AppRun.logIn("13500000001", "start1234");
        main.resume();
        // the refresh writes on a worker thread through the same helper: read once it is done
        settle(1000);
        List<UserInfo> rows = UserInfoDao.getInstance(AppRun.app()).QueryUserInfoByUserId(MainActivity.userId);
        assertEquals(server.store.users.get("13500000001").userId, MainActivity.userId);
        // rows.get(0) fails with an index error if the refresh stored nothing for this user id.
        assertEquals("启动用户", rows.get(0).getName());
        assertEquals("龙港区中央路2号", rows.get(0).getAddress());
    }

    /**
     * With a forced 2.0 on the server, the update dialog must name 2.0. Accepting it must download
     * the APK and start the package installer on it.
     */
    @Test
    public void forcedUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        AppServer server = AppRun.server();
        server.store.setVersion("2.0", true);
        try {
            // The dialog is a static, so it is cleared first; otherwise one left by an earlier
            // test would end the wait at once.
            DownloadVersionDialog.dialog = null;
            AppRun.launch("866000000000107");
            Dialog dialog = AppRun.waitFor(() -> DownloadVersionDialog.dialog);
            TextView text = dialog.findViewById(com.sybedex.mylibrary.R.id.tv_version);
            assertTrue(text.getText().toString().contains("2.0"));
            dialog.findViewById(com.sybedex.mylibrary.R.id.check_yes).performClick();
            Intent install = AppRun.nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertEquals("2.0.apk", apk.getName());
            // 64 * 1024 = 65,536 bytes, the whole APK the server serves for 2.0.
            assertEquals(64 * 1024, apk.length());
            startUpDone();
        } finally {
            // Version is server state shared with later tests, so it goes back to 1.0 and not
            // forced.
            server.store.setVersion("1.0", false);
        }
    }

    /**
     * The update dialog offers 2.0, but the server moves to 2.1 before the tap, so the download
     * fails. The progress dialog must show a message starting with 下载失败, and no activity,
     * installer included, may be started.
     */
    @Test
    public void forcedUpdateWhoseDownloadFailsShowsTheErrorAndInstallsNothing() throws Exception {
        AppServer server = AppRun.server();
        server.store.setVersion("2.0", true);
        try {
            DownloadVersionDialog.dialog = null;
            AppRun.launch("866000000000112");
            Dialog dialog = AppRun.waitFor(() -> DownloadVersionDialog.dialog);
            // 2.1 replaces 2.0 on the server before the user taps: the APK offered is gone
            server.store.setVersion("2.1", true);
            dialog.findViewById(com.sybedex.mylibrary.R.id.check_yes).performClick();
            // The latest dialog after the tap is taken as the download's progress dialog; the cast
            // fails if it is another kind.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            CharSequence error = AppRun.waitFor(() -> shadowOf(progress).getMessage());
            assertTrue(error.toString().startsWith("下载失败"));
            startUpDone();
            assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
        } finally {
            server.store.setVersion("1.0", false);
        }
    }

    /**
     * With the server at its default version, no new-version toast is shown. With an optional 1.1
     * the toast appears, but the update dialog stays null.
     */
    @Test
    public void sameVersionSaysNothingNewerOptionalToasts() throws Exception {
        AppServer server = AppRun.server();
        String newVersion = AppRun.app().getString(R.string.new_version);
        // Cleared once for both launches, so null at the end means neither launch opened the
        // dialog.
        DownloadVersionDialog.dialog = null;
        AppRun.launch("866000000000109");
        startUpDone();
        assertFalse(ShadowToast.showedToast(newVersion));
        server.store.setVersion("1.1", false);
        try {
            AppRun.launch("866000000000109");
            AppRun.toast(newVersion);
            startUpDone();
            assertEquals(null, DownloadVersionDialog.dialog);
        } finally {
            server.store.setVersion("1.0", false);
        }
    }

    /**
     * With no network the launch only toasts. A connectivity broadcast while still down gives the
     * disconnected toast. One after the network is back gives the connected toast, and start-up
     * runs to its end with the server's session key.
     */
    @Test
    public void networkLostAndRegainedResumesStartUp() throws Exception {
        String imei = "866000000000108";
        AppServer server = AppRun.server();
        setNetwork(false);
        AppRun.launch(imei);
        AppRun.toast(AppRun.app().getString(R.string.no_network));
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.toast(AppRun.app().getString(R.string.network_dis_connection));
        setNetwork(true);
        AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppRun.toast(AppRun.app().getString(R.string.network_connection));
        startUpDone();
        assertEquals(server.store.sessions.get(imei).key, MainActivity.transKey);
    }

    /**
     * The first launch gets the certificate, then fails at an unreachable service with the
     * private-parameter error. The certificate address is made unreachable too, so when the
     * network returns, start-up can only finish by resuming at the key exchange with the
     * certificate it already has.
     */
    @Test
    public void networkRegainedAfterFailedKeyExchangeResumesThereWithoutNewCertificate() throws Exception {
        String imei = "866000000000110";
        AppServer server = AppRun.server();
        try {
            // the service drops out after the certificate; when it is back the certificate is gone
            Client.URL = "https://127.0.0.1:9/hldonline/web/appService";
            AppRun.launch(imei);
            AppRun.toast(AppRun.app().getString(R.string.private_param_error));
            HttpUtil.CER_URL = "http://127.0.0.1:9/tcpscard.cer";
            setNetwork(false);
            AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppRun.toast(AppRun.app().getString(R.string.network_dis_connection));
            // Only the service comes back; the certificate address stays unreachable.
            Client.URL = server.serviceUrl();
            setNetwork(true);
            AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            startUpDone();
            assertEquals(server.store.sessions.get(imei).key, MainActivity.transKey);
        } finally {
            AppRun.server();
        }
    }

    /**
     * A second main screen in the same process must run the key exchange again. Its key must
     * differ from the first one and match the server's session.
     */
    @Test
    public void newMainScreenInTheSameProcessRenewsTheSessionKey() throws Exception {
        String imei = "866000000000111";
        AppServer server = AppRun.server();
        AppRun.launch(imei);
        startUpDone();
        String first = MainActivity.transKey;
        // Emptied so startUpDone waits for the second launch's amounts instead of returning at
        // once on the first launch's list.
        MainActivity.moneylist.clear();
        AppRun.launchAgain(imei); // statics kept, as when the background notification opens a new main screen
        startUpDone();
        assertNotEquals(first, MainActivity.transKey);
        assertEquals(server.store.sessions.get(imei).key, MainActivity.transKey);
    }

    @Test
    public void phoneStateDeniedInThePromptAsksForItInTheSettings() throws Exception {
        // Robolectric's package manager counts the app's own permissions as granted, so the welcome screen goes on at
        // once; the system's answer to its prompt is then handed to it as a phone would: all granted but phone state.
        Intent launch = AppRun.app().getPackageManager().getLaunchIntentForPackage(AppRun.app().getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        TelephonyManager phone = (TelephonyManager) AppRun.app().getSystemService(Context.TELEPHONY_SERVICE);
        // Phone-state reads fail while the answer is handled; the finally block allows them again.
        shadowOf(phone).setReadPhoneStatePermission(false);
        try {
            String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_SMS, Manifest.permission.ACCESS_FINE_LOCATION};
            // Answers go by position: only the second, READ_PHONE_STATE, is denied.
            int[] answers = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                    PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
            welcome.onRequestPermissionsResult(1, asked, answers);
            // The denial must bring up the dialog with the permission_read_phone_restart text.
            AppRun.dialog(welcome.getString(R.string.permission_read_phone_restart));
        } finally {
            shadowOf(phone).setReadPhoneStatePermission(true);
            AppRun.nextStarted(); // the main screen the welcome screen opened on its own
        }
    }

    /**
     * The certificate address first serves the terms HTML, which must fail as a certificate with
     * certification_load_fail. After the right address is set back and the network drops and
     * returns, the certificate is fetched again and start-up finishes with the server's key.
     */
    @Test
    public void certificateAnsweredWithAnotherPageIsFetchedAgainThenReported() throws Exception {
        String imei = "866000000000112";
        AppServer server = AppRun.server();
        try {
            // the network answers with a web page (as a sign-in page of a hotspot does), not the certificate
            HttpUtil.CER_URL = server.fileUrl("/terms.html");
            AppRun.launch(imei);
            AppRun.toast(AppRun.app().getString(R.string.certification_load_fail));
            HttpUtil.CER_URL = server.certUrl();
            setNetwork(false);
            AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            AppRun.toast(AppRun.app().getString(R.string.network_dis_connection));
            setNetwork(true);
            AppRun.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            startUpDone();
            assertEquals(server.store.sessions.get(imei).key, MainActivity.transKey);
        } finally {
            AppRun.server();
        }
    }

    /**
     * The first reply to request 1001, the work-key request, comes after the client's read
     * timeout. Start-up must still end with the server's key, so the app must have asked again.
     */
    @Test
    public void workKeyReplyTimedOutIsAskedForAgain() throws Exception {
        String imei = "866000000000113";
        AppServer server = AppRun.server();
        AtomicBoolean late = new AtomicBoolean(true);
        // the first work-key reply comes after the app has stopped waiting for it
        AppRun.answering("1001", workKey -> r -> {
            // getAndSet makes only the first reply late; any later one is answered at once.
            if (late.getAndSet(false)) {
                // Thread.sleep takes ms, so a 10,000 ms timeout gives an 11,000 ms sleep, one
                // second past it.
                Thread.sleep(Client.readTimeOut + 1000);
            }
            return workKey.handle(r);
        }, () -> {
            AppRun.launch(imei);
            startUpDone();
            assertEquals(server.store.sessions.get(imei).key, MainActivity.transKey);
        });
    }

    // ---- helpers ----

    /** Waits for the start-up's last reply (amounts, after cities) and lets its other replies land. */
    static void startUpDone() throws Exception {
        // If moneylist is still filled from an earlier launch in this process, this returns at
        // once, which is why the same-process test empties it first.
        AppRun.waitFor(() -> !MainActivity.moneylist.isEmpty());
        // 300 ms of real time for the replies that land after the amounts.
        settle(300);
    }

    /** Idles the main looper for this many ms of real time. */
    static void settle(long ms) throws Exception {
        // The end time is fixed once; the wait then polls until the wall clock passes it.
        long end = System.currentTimeMillis() + ms;
        AppRun.waitFor(() -> System.currentTimeMillis() > end);
    }

    static SharedPre prefs() {
        return SharedPre.getInstance(AppRun.app());
    }

    /** The last shown terms dialog, or null while it is the given one (or none). */
    static Dialog termsDialog(Dialog before) {
        // Keeps the last match, so when several terms dialogs were shown the newest one counts.
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.dio_service) != null) {
                found = d;
            }
        }
        return found == before ? null : found;
    }

    /**
     * A notice saved straight through the DAO: its title equals its UUID, with a fixed creation
     * time and an empty URL.
     */
    static NoticeBean.NOTICE notice(String uuid) {
        NoticeBean.NOTICE n = new NoticeBean.NOTICE();
        n.setUUID(uuid);
        n.setTITLE(uuid);
        n.setCREATETIME("2023-12-01 08:00:00");
        n.setURL("");
        return n;
    }

    /**
     * Replaces the active network with a Wi-Fi one, connected or disconnected; it is marked
     * available either way, so up and down differ only in their states.
     */
    static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) AppRun.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }
}
