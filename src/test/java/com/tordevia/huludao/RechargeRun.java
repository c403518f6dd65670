package com.tordevia.huludao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.tordevia.huludao.page.AirRecharge;
import com.tordevia.huludao.page.AirRechargeCardNoFill;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.SelectCardOrFillActivity;
import com.tordevia.huludao.page.TransactionRecords;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stub.server.AppServer;
import stub.server.Store;

/** Helpers of the recharge tests: their users, cards and orders on the server stand-in, login, taps. */
final class RechargeRun {

    static AppServer server;

    /** A user with this phone, known on this IMEI, password test1234. */
    static void user(String phone, String imei) throws Exception {
        server = AppRun.server();
        synchronized (server.store) {
            Store.User u = new Store.User();
            u.userId = phone;
            u.phone = phone;
            u.password = "test1234";
            u.terminalId = "0" + phone;
            u.imeis.add(imei);
            server.store.users.put(phone, u);
        }
    }

    /** A card of city 4630 known to the server: state CSTATE, online recharge WCALLOWED, limit in fen. */
    static void card(String cardNo, String cstate, String allowed, String limitFen) {
        com.google.gson.JsonObject c = new com.google.gson.JsonObject();
        for (String[] kv : new String[][] {{"CARDNO", cardNo}, {"CITYNO", "4630"}, {"CTYPE", "01"}, {"CMONEY", "0"},
                {"CSTATE", cstate}, {"CREASON", cstate.equals("1") ? "" : "挂失"}, {"LCMONEY", "0"}, {"UCMONEY", limitFen},
                {"WCALLOWED", allowed}, {"ISCPU", "1"}}) {
            c.addProperty(kv[0], kv[1]);
        }
        synchronized (server.store) {
            server.store.cards.put(cardNo, c);
        }
    }

    /** An order of this user for a card of city 4630, made on 2024-01-0d; paid orders have their pay time. */
    static String order(String userId, String cardNo, int n, int day, String state, String payType, String orderType, String yuan) {
        Store.Order o = new Store.Order();
        o.orderNo = String.format("2024%s%06d", userId.substring(7), n);
        o.userId = userId;
        o.cardNo = cardNo;
        o.cityNo = "4630";
        o.cardTx = orderType.equals("1") ? "3" : "";
        o.cardType = "";
        o.payType = payType;
        o.orderType = orderType;
        o.terminalId = "0" + userId;
        o.orderTime = String.format("202401%02d1000%02d", day, n % 60);
        o.payTime = state.equals("0") || state.equals("9") ? "" : String.format("202401%02d1001%02d", day, n % 60);
        o.money = yuan;
        o.poundage = "0";
        o.state = state;
        synchronized (server.store) {
            server.store.orders.put(o.orderNo, o);
        }
        return o.orderNo;
    }

    /** Launches on this phone (with NFC) and logs in through the login page the recharge tile opens. */
    static MainActivity login(String imei, String phone) throws Exception {
        MainActivity main = CardRun.launch(imei);
        tapTile(main, R.string.recharge);
        final Login login = AppRun.started(Login.class);
        ((TextView) login.findViewById(R.id.userName)).setText(phone);
        ((TextView) login.findViewById(R.id.password)).setText("test1234");
        login.findViewById(R.id.login).performClick();
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        return main;
    }

    /** The recharge tile, then the card-by-NFC choice: the page a card is tapped on. */
    static ActivityController<AirRecharge> nfcPage(MainActivity main) throws Exception {
        tapTile(main, R.string.recharge);
        click(AppRun.started(SelectCardOrFillActivity.class), R.id.ll_nfc);
        return CardRun.open(AirRecharge.class);
    }

    /** The typed-number recharge page, opened from the recharge tile. */
    static AirRechargeCardNoFill fillPage(MainActivity main) throws Exception {
        tapTile(main, R.string.recharge);
        click(AppRun.started(SelectCardOrFillActivity.class), R.id.ll_fill);
        return AppRun.started(AirRechargeCardNoFill.class);
    }

    /** Taps the grid's amount at this position. */
    static void amount(Activity page, int grid, int position) {
        GridView amounts = (GridView) page.findViewById(grid);
        amounts.performItemClick(amounts.getAdapter().getView(position, null, amounts), position, position);
    }

    static void tapTile(MainActivity main, int title) {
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

    /** Taps the card group; waits for its rows. */
    static ExpandableListView expand(TransactionRecords records, final int group, final int rows) throws Exception {
        final ExpandableListView list = (ExpandableListView) records.findViewById(R.id.recordsList);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() > group;
            }
        });
        int at = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        list.performItemClick(list.getExpandableListAdapter().getGroupView(group, false, null, list), at, group);
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getChildrenCount(group) == rows;
            }
        });
        return list;
    }

    static View row(ExpandableListView list, int group, int child) {
        return list.getExpandableListAdapter().getChildView(group, child, false, null, list);
    }

    static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void click(Activity page, int id) {
        page.findViewById(id).performClick();
    }

    static void type(Activity page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    /** Waits for this toast text (then forgets it, so that the same text can be waited for again). */
    static void toast(final String text) throws Exception {
        AppRun.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    /** Waits for an alert dialog showing this message or title. */
    static AlertDialog dialog(final String message) throws Exception {
        return AppRun.waitFor(new Callable<AlertDialog>() {
            @Override
            public AlertDialog call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && (message.equals(String.valueOf(shadowOf(d).getMessage()))
                        || message.equals(String.valueOf(shadowOf(d).getTitle()))) ? d : null;
            }
        });
    }

    /** Presses a button of the dialog showing this message. */
    static void press(String message, int button) throws Exception {
        dialog(message).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The order's state on the server. */
    static String state(String orderNo) {
        synchronized (server.store) {
            return server.store.orders.get(orderNo).state;
        }
    }

    /** The newest order of this user on the server. */
    static Store.Order lastOrder(String userId) {
        synchronized (server.store) {
            Store.Order last = null;
            for (Store.Order o : server.store.orders.values()) {
                if (o.userId.equals(userId)) {
                    last = o;
                }
            }
            return last;
        }
    }

    static void assertText(String expected, Activity page, int id) {
        assertEquals(expected, ((TextView) page.findViewById(id)).getText().toString());
    }
}
