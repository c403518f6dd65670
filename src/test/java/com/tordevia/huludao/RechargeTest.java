/*
 * Robolectric tests that drive the recharge pages as a user would, by clicking and typing into
 * views, and then check toasts, view text, dialogs and the orders recorded in the stub server's
 * store. Each test first seeds its own user, and often cards or orders, through the AppRun and
 * RechargeRun helpers, then logs in and opens the page under test. NFC cards are simulated by
 * building stub Card tags and tapping them on the reader page, with CardIsoDep installed as a
 * shadow. Every test uses a different user id, so orders in the shared store can be told apart
 * with lastOrder or with a filter on userId.
 */
package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.*;
import static com.tordevia.huludao.RechargeRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.tordevia.huludao.dao.FillCardNoDao;
import com.tordevia.huludao.page.AirRecharge;
import com.tordevia.huludao.page.AirRechargeCardNo;
import com.tordevia.huludao.page.AirRechargeCardNoFill;
import com.tordevia.huludao.page.ChipRecharge;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.OrderDetail;
import com.tordevia.huludao.page.TransactionRecords;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.card.Card;
import stub.card.CardIsoDep;
import stub.server.Store;

/** Recharge by card and by typed number, orders and order detail, with the payment services answering not paid. */
@RunWith(AppTestRunner.class)
@Config(shadows = CardIsoDep.class)
public class RechargeTest {

    @Test
    public void nfcCardOrderLeftUnpaid() throws Exception {
        user("13700000510", "866000000000510", "test1234", "1");
        card("3100000000000000510", "1", "1", "100000");
        // The second argument is the balance in fen: 63450 is shown as 634.50元 on the next page.
        Card card = new Card("3100000000000000510", 63450);
        CardRun.tap(nfcPage(login("866000000000510", "13700000510")), card.tag());
        AirRechargeCardNo pay = AppRun.started(AirRechargeCardNo.class);
        assertText("3100000000000000510", pay, R.id.tv_airrecharge_cardno);
        assertText("634.50元", pay, R.id.tv_airrecharge_balance);
        assertText("充值后卡内余额不能超过1000元", pay, R.id.ubalance);
        GridView amounts = (GridView) pay.findViewById(R.id.gv_money_recharge);
        // With 634.50 on the card and a 1000 cap, adding 200 gives 834.50, which is allowed;
        // adding 500 gives 1134.50, which is over the cap, so that amount must be greyed.
        assertFalse("200 yuan allowed", greyed(amounts, 4));
        assertTrue("500 yuan over the limit", greyed(amounts, 5));
        // Position 3 is the amount recorded as 100 in the order below.
        amount(pay, R.id.gv_money_recharge, 3);
        click(pay, R.id.rl_zhifubao);
        click(pay, R.id.btn_airrecharge_commit);
        toast(pay.getString(R.string.pay_fail));
        Store.Order ali = lastOrder("13700000510");
        // The fields are joined into one string so a single failed assertion shows them all;
        // payType 1 follows the rl_zhifubao choice, and state 0 means the order was left unpaid.
        assertEquals("100 1 1 A 0", ali.money + " " + ali.payType + " " + ali.orderType + " " + ali.cardTx + " " + ali.state);

        click(pay, R.id.rl_weixin);
        click(pay, R.id.btn_airrecharge_commit);
        // The WeChat path passes through WXPayEntryActivity before the failure toast appears, so
        // that activity has to be seen starting first.
        AppRun.started(WXPayEntryActivity.class);
        toast(pay.getString(R.string.pay_fail));
        Store.Order wx = lastOrder("13700000510");
        // The new order has payType 3 for the rl_weixin choice and is again left at state 0.
        assertEquals("100 3 0", wx.money + " " + wx.payType + " " + wx.state);
    }

    /** Whether the amount at this position shows greyed (grey, white text). */
    static boolean greyed(GridView amounts, int position) {
        // Passing a null convertView makes the adapter build a fresh row, so the check sees the
        // adapter's current state and not a recycled view.
        View money = amounts.getAdapter().getView(position, null, amounts).findViewById(R.id.money);
        // Any background that is not a ColorDrawable counts as not greyed, as does a colour other
        // than light_gray.
        return money.getBackground() instanceof ColorDrawable && ((ColorDrawable) money.getBackground()).getColor()
                == money.getResources().getColor(R.color.light_gray);
    }

    @Test
    public void typedCardOrderLeftUnpaid() throws Exception {
        user("13700000501", "866000000000501", "test1234", "1");
        card("3100000000000000501", "1", "1", "100000");
        AirRechargeCardNoFill fill = fillPage(login("866000000000501", "13700000501"));
        // The first visit to the typing page shows a tip dialog, and its btn_get button has to be
        // pressed before the form can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        type(fill, R.id.etAirrechargeCardno, "3100000000000000501");
        type(fill, R.id.etAirrechargeCardnoOther, "3100000000000000501");
        // An amount typed into the other field is used as the order's money, 30 here.
        type(fill, R.id.other, "30");
        click(fill, R.id.rl_zhifubao);
        click(fill, R.id.btn_airrecharge_commit);
        toast(fill.getString(R.string.pay_fail));
        Store.Order ali = lastOrder("13700000501");
        // Orders made from a typed number carry orderType 2, whereas the tapped-card order above
        // carries 1.
        assertEquals("30 1 2 0", ali.money + " " + ali.payType + " " + ali.orderType + " " + ali.state);

        click(fill, R.id.rl_weixin);
        click(fill, R.id.btn_airrecharge_commit);
        AppRun.started(WXPayEntryActivity.class);
        // On this page a failed WeChat payment shows pay_fail_retry, not the pay_fail shown by the
        // card page.
        toast(fill.getString(R.string.pay_fail_retry));
        Store.Order wx = lastOrder("13700000501");
        assertEquals("30 3 2 0", wx.money + " " + wx.payType + " " + wx.orderType + " " + wx.state);
        // After an order has been placed, the typed number is kept in the local FillCardNoDao
        // list.
        assertTrue(FillCardNoDao.getInstance(fill).isCardNoExists("3100000000000000501"));
    }

    @Test
    public void typedCardChecksTipAndSavedCards() throws Exception {
        user("13700000502", "866000000000502", "test1234", "1");
        // The saved card is written straight into the store, so the app can only learn of it from
        // the server.
        server.store.users.get("13700000502").savedCards.put("3100000000000000502", "公司卡");
        MainActivity main = login("866000000000502", "13700000502");
        AirRechargeCardNoFill fill = fillPage(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        // The commit checks run in this order: empty number, missing confirmation, numbers that
        // differ, then amount, then pay type.
        click(fill, R.id.btn_airrecharge_commit);
        toast(fill.getString(R.string.order_et_card_no_content));
        type(fill, R.id.etAirrechargeCardno, "3100000000000000502");
        click(fill, R.id.btn_airrecharge_commit);
        toast(fill.getString(R.string.input_card_no_sure));
        type(fill, R.id.etAirrechargeCardnoOther, "3100000000000000503");
        click(fill, R.id.btn_airrecharge_commit);
        toast(fill.getString(R.string.card_no_unlike));

        click(fill, R.id.collect);
        AlertDialog saved = dialog(fill.getString(R.string.select_connection_card_no));
        assertEquals("公司卡", text(saved.getListView().getAdapter().getView(0, null, saved.getListView()), R.id.nick));
        shadowOf(saved).clickOnItem(0);
        // A picked saved card fills both fields, with the digits grouped in fours.
        assertText("3100 0000 0000 0000 502", fill, R.id.etAirrechargeCardno);
        assertText("3100 0000 0000 0000 502", fill, R.id.etAirrechargeCardnoOther);
        click(fill, R.id.btn_airrecharge_commit);
        toast(fill.getString(R.string.select_recharge_amount));
        amount(fill, R.id.gv_money, 1);
        click(fill, R.id.btn_airrecharge_commit);
        toast(fill.getString(R.string.select_pay_type));
        // None of the rejected commits may create an order.
        assertNull(lastOrder("13700000502"));

        fillPage(main);
        // The second visit shows no tip, so the latest dialog has no btn_get view and findViewById
        // returns null.
        assertNull("tip shown once", ShadowDialog.getLatestDialog().findViewById(R.id.btn_get));
    }

    @Test
    public void typedCardTipConfirmedAfterRotation() throws Exception {
        user("13700000503", "866000000000503", "test1234", "1");
        AirRechargeCardNoFill fill = fillPage(login("866000000000503", "13700000503"));
        // recreate() rebuilds the activity as a rotation would, and the tip comes back as a
        // DialogFragment restored by the fragment manager.
        AirRechargeCardNoFill turned = controller(fill).recreate().get();
        ShadowLooper.idleMainLooper();
        // Every restored fragment is cast to DialogFragment, so a fragment of any other kind would
        // make the test throw.
        for (Fragment tip : turned.getFragmentManager().getFragments()) {
            ((DialogFragment) tip).getDialog().findViewById(R.id.btn_get).performClick();
        }
        ShadowLooper.idleMainLooper();
        // Confirming the restored tip still stores the flag, even though the first activity
        // instance has gone.
        assertTrue(SharedPre.getInstance(turned).getFillCardTips());
    }

    @Test
    public void myOrdersByCardTenAPage() throws Exception {
        user("13700000504", "866000000000504", "test1234", "1");
        for (int n = 1; n <= 12; n++) {
            // Card 541 gets 12 orders whose money is 10·n, from 10 to 120; even n have state 2 and
            // odd n have state 9.
            order("13700000504", "3100000000000000541", n, 2, n % 2 == 0 ? "2" : "9", "1", "2", String.valueOf(10 * n));
        }
        order("13700000504", "3100000000000000542", 13, 3, "1", "3", "1", "50");
        MainActivity main = login("866000000000504", "13700000504");
        tile(main, R.string.transaction_record);
        TransactionRecords records = AppRun.started(TransactionRecords.class);
        // Child 0 of a group is not an order row: a page of 10 orders shows as 12 children, with
        // orders at 1 to 10 and the show_more row at 11.
        ExpandableListView list = expand(records, 1, 12);
        assertEquals("3100000000000000541", text(list.getExpandableListAdapter().getGroupView(1, true, null, list), R.id.order_cardno));
        // Row 1 holds the newest order: n=12, so 120元, and state 2 is shown as 已完成.
        View newest = row(list, 1, 1);
        assertEquals("120元 2024-01-02 已完成", text(newest, R.id.order_moneny) + " " + text(newest, R.id.order_orderTime)
                + " " + text(newest, R.id.order_orderState));
        row(list, 1, 11).findViewById(R.id.show_more).performClick();
        // After the second page loads, all 12 orders plus the two extra rows make 14 children; the
        // oldest order, 10元, is at row 12.
        AppRun.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(1) == 14);
        assertEquals("10元", text(row(list, 1, 12), R.id.order_moneny));
        // Nothing is left to load, so the last row hides show_more.
        assertEquals(View.GONE, row(list, 1, 13).findViewById(R.id.show_more).getVisibility());
        expand(records, 0, 2);
        // Card 542's group holds one order: 50元 with state 1, shown as 已付款待补登.
        assertEquals("50元 已付款待补登", text(row(list, 0, 1), R.id.order_moneny) + " " + text(row(list, 0, 1), R.id.order_orderState));
    }

    @Test
    public void ordersPageKeepsItsRowsUntilTheMainThreadTakesMore() throws Exception {
        user("13700000508", "866000000000508", "test1234", "1");
        for (int n = 1; n <= 12; n++) {
            order("13700000508", "3100000000000000581", n, 8, "2", "1", "1", "20");
        }
        tile(login("866000000000508", "13700000508"), R.string.transaction_record);
        TransactionRecords records = AppRun.started(TransactionRecords.class);
        ExpandableListView list = expand(records, 0, 12);
        // The page's private handler is read by reflection so the test can see messages still
        // waiting for the main thread.
        Handler handler = ReflectionHelpers.getField(records, "handler");
        row(list, 0, 11).findViewById(R.id.show_more).performClick();
        // Waits up to 20 seconds for message 2060 to be queued, meaning the next page has loaded
        // but has not yet been handed to the list.
        for (long end = System.currentTimeMillis() + 20000; !handler.hasMessages(2060) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        // While that message is still pending, the adapter must keep reporting the 12 children the
        // list already knows about.
        assertEquals("rows as the list was told of them", 12, list.getExpandableListAdapter().getChildrenCount(0));
        AppRun.waitFor(() -> list.getExpandableListAdapter().getChildrenCount(0) == 14);
    }

    @Test
    public void ordersPageBackBeforeAnyCardOpened() throws Exception {
        user("13700000509", "866000000000509", "test1234", "1");
        order("13700000509", "3100000000000000591", 1, 9, "2", "1", "1", "20");
        MainActivity main = login("866000000000509", "13700000509");
        // nowClickCardNo is static and can carry over from earlier tests, so it is cleared here to
        // make sure no card counts as opened.
        TransactionRecords.nowClickCardNo = "";
        tile(main, R.string.transaction_record);
        TransactionRecords records = AppRun.started(TransactionRecords.class);
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.recordsList);
        AppRun.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        AppRun.resume(records);
        // The sleep and the looper idle let any late loading work finish before the dialog is
        // checked.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertFalse("loading dialog left up", ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void paidOrdersFoundUnpaidWhenLoaded() throws Exception {
        user("13700000507", "866000000000507", "test1234", "1");
        String ali = order("13700000507", "3100000000000000571", 1, 7, "1", "1", "1", "20");
        String wx = order("13700000507", "3100000000000000571", 2, 7, "1", "3", "1", "30");
        tile(login("866000000000507", "13700000507"), R.string.transaction_record);
        ExpandableListView list = expand(AppRun.started(TransactionRecords.class), 0, 3);
        // The list shows the newest order first, so the WeChat order, n=2, is at row 1 and the
        // Alipay order at row 2.
        String[] rows = {wx, ali};
        for (int i = 0; i < rows.length; i++) {
            row(list, 0, i + 1).findViewById(R.id.content).performClick();
            OrderDetail detail = AppRun.started(OrderDetail.class);
            // The stub server reads the store on its own threads, so the change is made under the
            // store's lock.
            synchronized (server.store) {
                // The order is made unpaid on the server after the detail page has already shown
                // it as paid, so od_cancel acts on stale data.
                server.store.orders.get(rows[i]).state = "0";
            }
            click(detail, R.id.od_cancel);
            AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            // The page must reload and show no_pay, and the failure must not surface as a
            // connection timeout.
            assertText(detail.getString(R.string.no_pay), detail, R.id.od_orderState);
            assertNotEquals(detail.getString(R.string.connection_timeout), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void orderDetailActionsByState() throws Exception {
        user("13700000505", "866000000000505", "test1234", "1");
        // Card 552 gets three orders: 50 Alipay paid, 60 WeChat paid and 70 complete; card 551
        // gets two unpaid orders.
        String unpaidAli = order("13700000505", "3100000000000000551", 1, 3, "0", "1", "2", "20");
        String unpaidWx = order("13700000505", "3100000000000000551", 2, 3, "0", "3", "1", "30");
        String paidAli = order("13700000505", "3100000000000000552", 3, 4, "1", "1", "1", "50");
        order("13700000505", "3100000000000000552", 4, 4, "1", "3", "1", "60");
        order("13700000505", "3100000000000000552", 5, 4, "2", "1", "1", "70");
        MainActivity main = login("866000000000505", "13700000505");
        tile(main, R.string.transaction_record);
        TransactionRecords records = AppRun.started(TransactionRecords.class);
        // Group 0 is card 552: its 3 orders plus the extra row make 4 children, with the newest,
        // 70元, at row 1.
        ExpandableListView list = expand(records, 0, 4);

        row(list, 0, 1).findViewById(R.id.content).performClick();
        OrderDetail complete = AppRun.started(OrderDetail.class);
        assertText("已完成", complete, R.id.od_orderState);
        // A completed order hides the action buttons in od_ll.
        assertEquals(View.GONE, complete.findViewById(R.id.od_ll).getVisibility());

        row(list, 0, 2).findViewById(R.id.content).performClick();
        OrderDetail paidWx = AppRun.started(OrderDetail.class);
        click(paidWx, R.id.od_cancel);
        // For a paid WeChat order, od_cancel opens ChipRecharge, tagged as coming from
        // OrderDetail.
        assertEquals("OrderDetail", AppRun.started(ChipRecharge.class).getIntent().getStringExtra("from"));

        row(list, 0, 3).findViewById(R.id.content).performClick();
        OrderDetail paid = AppRun.started(OrderDetail.class);
        assertEquals(paidAli + " 50元 3100000000000000552 空中充值 支付宝 2024-01-04  10:00:03 2024-01-04  10:01:03 已付款待补登",
                String.join(" ", text(paid, R.id.od_orderNo), text(paid, R.id.od_orderMoney), text(paid, R.id.od_cardNo),
                        text(paid, R.id.od_orderType), text(paid, R.id.od_payType), text(paid, R.id.od_orderTime),
                        text(paid, R.id.od_payTime), text(paid, R.id.od_orderState)));
        click(paid, R.id.od_cancelmoney);
        toast("退款申请已提交，请等待处理");
        // A refund request moves the order to state 6.
        assertEquals("6", state(paidAli));

        list = expand(records, 1, 3);
        // In group 1 the older unpaid Alipay order, n=1, sits at row 2.
        row(list, 1, 2).findViewById(R.id.content).performClick();
        OrderDetail unpaid = AppRun.started(OrderDetail.class);
        click(unpaid, R.id.pay_or_into);
        toast(unpaid.getString(R.string.pay_fail));
        // The payment retry fails, so the order stays at state 0.
        assertEquals("0", state(unpaidAli));

        row(list, 1, 1).findViewById(R.id.content).performClick();
        OrderDetail unpaidWeChat = AppRun.started(OrderDetail.class);
        click(unpaidWeChat, R.id.od_cancel);
        press(unpaidWeChat.getString(R.string.order_cancel_success), AlertDialog.BUTTON_POSITIVE);
        assertTrue(unpaidWeChat.isFinishing());
        // Cancelling an unpaid order and confirming the dialog closes the page and moves the order
        // to state 9.
        assertEquals("9", state(unpaidWx));
    }

    @Test
    public void cardCheckFailures() throws Exception {
        user("13700000506", "866000000000506", "test1234", "1");
        // The two cards differ only in their two flags, "0","0" against "1","1".
        card("3100000000000000561", "0", "0", "100000");
        card("3100000000000000562", "1", "1", "100000");
        for (int n = 1; n <= 3; n++) {
            // Three unpaid orders on card 562 make the next order for it hit order_up_max.
            order("13700000506", "3100000000000000562", n, 5, "0", "1", "2", "10");
        }
        MainActivity main = login("866000000000506", "13700000506");
        AirRechargeCardNoFill fill = fillPage(main);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        type(fill, R.id.etAirrechargeCardno, "3100000000000000561");
        type(fill, R.id.etAirrechargeCardnoOther, "3100000000000000561");
        type(fill, R.id.other, "20");
        click(fill, R.id.rl_weixin);
        click(fill, R.id.btn_airrecharge_commit);
        toast("该卡不支持空中充值");

        type(fill, R.id.etAirrechargeCardno, "3100000000000000562");
        type(fill, R.id.etAirrechargeCardnoOther, "3100000000000000562");
        click(fill, R.id.btn_airrecharge_commit);
        // Confirming the limit dialog opens the orders page on card 562, expanded to its 3 orders
        // plus the extra row.
        press(fill.getString(R.string.order_up_max), AlertDialog.BUTTON_POSITIVE);
        TransactionRecords records = AppRun.started(TransactionRecords.class);
        ExpandableListView list = (ExpandableListView) records.findViewById(R.id.recordsList);
        AppRun.waitFor(() -> list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) == 4);
        assertEquals("3100000000000000562", records.getIntent().getStringExtra("cardNo"));

        ActivityController<AirRecharge> reader = nfcPage(main);
        // A tapped card with flags 0 and a zero balance is refused with
        // card_state_vain_and_no_allow_recharge.
        CardRun.tap(reader, new Card("3100000000000000561", 0).tag());
        toast(fill.getString(R.string.card_state_vain_and_no_allow_recharge));
        card("3100000000000000563", "1", "1", "100000");
        // A balance of 90000 fen is 900.00元, so 500 is refused at once, and typing 200 gives 1100,
        // which is over the cap.
        CardRun.tap(reader, new Card("3100000000000000563", 90000).tag());
        AirRechargeCardNo pay = AppRun.started(AirRechargeCardNo.class);
        amount(pay, R.id.gv_money_recharge, 5);
        toast(fill.getString(R.string.check_card_balance));
        type(pay, R.id.other, "200");
        click(pay, R.id.btn_airrecharge_commit);
        press("充值后卡内余额不能超过1000.0元", AlertDialog.BUTTON_POSITIVE);
        // Only the three seeded orders exist, so none of the refused attempts created an order.
        assertEquals("no order made", 3, server.store.orders.values().stream().filter(o -> o.userId.equals("13700000506")).count());
    }
}
