package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.tordevia.huludao.page.AirRecharge;
import com.tordevia.huludao.page.AirRechargeCardNoFill;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.SelectCardOrFillActivity;
import com.tordevia.huludao.page.TransactionRecords;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stub.server.Store;

/** Helpers of the recharge tests: their users, cards and orders on the server stand-in, login, taps. */
final class RechargeRun {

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
        tile(main, R.string.recharge);
        AppRun.logIn(phone, "test1234");
        return main;
    }

    /** The recharge tile, then the card-by-NFC choice: the page a card is tapped on. */
    static ActivityController<AirRecharge> nfcPage(MainActivity main) throws Exception {
        tile(main, R.string.recharge);
        click(AppRun.started(SelectCardOrFillActivity.class), R.id.ll_nfc);
        return AppRun.open(AirRecharge.class);
    }

    /** The typed-number recharge page, opened from the recharge tile. */
    static AirRechargeCardNoFill fillPage(MainActivity main) throws Exception {
        tile(main, R.string.recharge);
        click(AppRun.started(SelectCardOrFillActivity.class), R.id.ll_fill);
        return AppRun.started(AirRechargeCardNoFill.class);
    }

    /** Taps the grid's amount at this position. */
    static void amount(Activity page, int grid, int position) {
        GridView amounts = (GridView) page.findViewById(grid);
        amounts.performItemClick(amounts.getAdapter().getView(position, null, amounts), position, position);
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
        assertEquals(expected, text(page, id));
    }
}
