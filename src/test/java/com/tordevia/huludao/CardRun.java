package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tordevia.huludao.dao.CitiesDao;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.card.Card;
import stub.server.AppServer;
import stub.server.Store;

/** Helpers of the card tests: cards the server knows, a phone with NFC, pages a card is tapped on. */
final class CardRun {

    static AppServer server;

    /** A card of city 4630 that the server knows (may be recharged online, up to 1000 yuan). */
    static Card card(String number, int balance) {
        JsonObject c = new JsonObject();
        for (String[] kv : new String[][] {{"CARDNO", number}, {"CITYNO", "4630"}, {"CTYPE", "01"}, {"CMONEY", "0"}, {"CSTATE", "1"},
                {"CREASON", ""}, {"LCMONEY", "0"}, {"UCMONEY", "100000"}, {"WCALLOWED", "1"}, {"ISCPU", "1"}}) {
            c.addProperty(kv[0], kv[1]);
        }
        synchronized (server.store) {
            server.store.cards.put(number, c);
        }
        return new Card(number, balance);
    }

    /** A user known on this IMEI, password card1234, whose login asks (TESTOVERFLAG) for the one-key test or not. */
    static void user(String phone, String imei, String testOverFlag) {
        Store.User u = new Store.User();
        u.userId = phone;
        u.phone = phone;
        u.password = "card1234";
        u.terminalId = "0" + phone;
        u.testOverFlag = testOverFlag;
        u.imeis.add(imei);
        synchronized (server.store) {
            server.store.users.put(phone, u);
        }
    }

    /** Launches the app on a phone with NFC, once its session key is agreed and its cities stored. */
    static MainActivity launch(final String imei) throws Exception {
        server = AppRun.server();
        shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // a new app process: the key of the phone of the test before is gone
        MainActivity.transKey = "TRANS_KEY_PLACEHOLDER";
        final MainActivity main = AppRun.launch(imei);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Store.Session session = server.store.sessions.get(imei);
                return session != null && MainActivity.transKey.equals(session.key)
                        && !CitiesDao.getInstance(main).QueryIsCitysByCityNo("4630").isEmpty();
            }
        });
        return main;
    }

    /** Logs in on the login page the app opened. */
    static void login(String phone) throws Exception {
        final Login login = AppRun.started(Login.class);
        ((TextView) login.findViewById(R.id.userName)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText("card1234");
        login.findViewById(R.id.login).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
    }

    static void tile(MainActivity main, int title) {
        GridView grid = (GridView) main.findViewById(R.id.gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.mtv)).getText().toString().equals(main.getString(title))) {
                grid.performItemClick(tile, i, i);
                return;
            }
        }
        throw new AssertionError("no tile");
    }

    /** The page the app started last, shown, with its controller (to hand it tags). */
    static <T extends Activity> ActivityController<T> open(Class<T> page) throws Exception {
        Intent intent = AppRun.waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(AppRun.app()).getNextStartedActivity();
            }
        });
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The tag reaches the page as foreground dispatch brings it: paused, new intent, resumed. */
    static void tap(ActivityController<?> page, Tag tag) {
        page.pause();
        page.newIntent(new Intent().putExtra(NfcAdapter.EXTRA_TAG, tag));
        page.resume();
    }

    static void toast(final String text) throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Cents as the app shows yuan. */
    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }
}
