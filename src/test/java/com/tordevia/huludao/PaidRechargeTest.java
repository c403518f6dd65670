/*
 * Runs recharges through to a paid order and, for NFC cards, on to loading the money onto the
 * card. The two payment SDK calls are shadowed so that each one answers paid at once: PayTask.pay
 * returns a result string, and WXApiImpl.sendReq starts the app's WeChat result page itself. Each
 * test sets up its user, cards and orders on the server through RechargeRun, then drives the
 * pages. It checks the server's order state, the saved cards on the server and in FillCardNoDao,
 * and the Card object's balance and records. CardRun.answering rewrites one kind of server reply
 * while a block runs, which lets a test force an empty or changed script.
 */
package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.*;
import static com.tordevia.huludao.RechargeRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.WXApiImpl;
import com.tordevia.huludao.dao.FillCardNoDao;
import com.tordevia.huludao.page.AirRechargeCardNo;
import com.tordevia.huludao.page.AirRechargeCardNoFill;
import com.tordevia.huludao.page.ChipRecharge;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.OrderDetail;
import com.tordevia.huludao.page.TransactionRecords;
import com.tordevia.huludao.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import stub.card.Card;
import stub.card.CardIsoDep;
import stub.server.Store;

/** Recharges whose payment the payment services report as paid. */
@RunWith(AppTestRunner.class)
@Config(instrumentedPackages = {"com.alipay", "com.tencent"},
        shadows = {PaidRechargeTest.PaidAlipay.class, PaidRechargeTest.PaidWeChat.class, CardIsoDep.class})
public class PaidRechargeTest {

    /** Alipay answers paid. */
    @Implements(PayTask.class)
    public static class PaidAlipay {
        /**
         * Returns the SDK's brace-delimited result string with the order info echoed, so no real
         * payment runs.
         */
        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
    }

    /** WeChat hands a paid result (errCode 0) to the app's result page. */
    @Implements(WXApiImpl.class)
    public static class PaidWeChat {
        @Implementation
        protected boolean sendReq(BaseReq req) {
            // Starts the result page directly with error code 0, in place of the answer the WeChat
            // app would send. NEW_TASK is needed because the start comes from the application
            // context, not an activity.
            Intent intent = new Intent(AppRun.app(), WXPayEntryActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(WXApiImpl.EXTRA_ERR_CODE, 0);
            AppRun.app().startActivity(intent);
            // Returning true tells the caller that the request was sent.
            return true;
        }
    }

    @Test
    public void typedCardPaidThenSavedAndOpened() throws Exception {
        user("13700000531", "866000000000531", "test1234", "1");
        card("3100000000000000531", "1", "1", "100000");
        AirRechargeCardNoFill fill = fillPage(login("866000000000531", "13700000531"));
        // The fill page opens with a dialog, and its btn_get button has to be pressed before the
        // form can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        type(fill, R.id.etAirrechargeCardno, "3100000000000000531");
        type(fill, R.id.etAirrechargeCardnoOther, "3100000000000000531");
        type(fill, R.id.other, "40");
        click(fill, R.id.rl_zhifubao);
        click(fill, R.id.btn_airrecharge_commit);
        press(fill.getString(R.string.is_collection_card), AlertDialog.BUTTON_POSITIVE);
        OrderDetail detail = AppRun.started(OrderDetail.class);
        String orderNo = lastOrder("13700000531").orderNo;
        assertText(orderNo, detail, R.id.od_orderNo);
        assertText("已付款待补登", detail, R.id.od_orderState);
        assertText("现场充值", detail, R.id.od_orderType);
        // State "1" is what the server holds for a paid order that is not yet on the card.
        assertEquals("1", state(orderNo));
        assertTrue(FillCardNoDao.getInstance(fill).isCardNoExists("3100000000000000531"));
        toast(fill.getString(R.string.connection_success));
        assertTrue(server.store.users.get("13700000531").savedCards.containsKey("3100000000000000531"));
    }

    @Test
    public void weChatPaidWithTenSavedCardsSavesNoMore() throws Exception {
        user("13700000532", "866000000000532", "test1234", "1");
        card("3100000000000000532", "1", "1", "100000");
        for (int n = 0; n < 10; n++) {
            // The keys run from 3100000000000005400 to 3100000000000005409: ten distinct numbers,
            // none of them the card being paid for, so the list is already full.
            server.store.users.get("13700000532").savedCards.put("310000000000000540" + n, "");
        }
        AirRechargeCardNoFill fill = fillPage(login("866000000000532", "13700000532"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_get).performClick();
        type(fill, R.id.etAirrechargeCardno, "3100000000000000532");
        type(fill, R.id.etAirrechargeCardnoOther, "3100000000000000532");
        type(fill, R.id.other, "50");
        click(fill, R.id.rl_weixin);
        click(fill, R.id.btn_airrecharge_commit);
        // The shadowed sendReq started the result page, and the save-card question follows it.
        AppRun.started(WXPayEntryActivity.class);
        press(fill.getString(R.string.is_collection_card), AlertDialog.BUTTON_POSITIVE);
        OrderDetail detail = AppRun.started(OrderDetail.class);
        assertText("微信", detail, R.id.od_payType);
        assertEquals("1", state(lastOrder("13700000532").orderNo));
        toast(fill.getString(R.string.collection_up_max));
        // Accepting the save with ten cards already saved only shows the limit toast, so the count
        // stays at 10.
        assertEquals(10, server.store.users.get("13700000532").savedCards.size());
    }

    @Test
    public void unpaidOrderPaidAgainGoesToTheCard() throws Exception {
        user("13700000533", "866000000000533", "test1234", "1");
        String orderNo = order("13700000533", "3100000000000000533", 1, 6, "0", "3", "1", "20");
        order("13700000533", "3100000000000000534", 2, 6, "2", "1", "1", "30");
        MainActivity main = login("866000000000533", "13700000533");
        tile(main, R.string.transaction_record);
        ExpandableListView list = expand(AppRun.started(TransactionRecords.class), 1, 2);
        row(list, 1, 1).findViewById(R.id.content).performClick();
        OrderDetail detail = AppRun.started(OrderDetail.class);
        // Paying again from the order detail goes through WeChat and then straight to the load
        // page, which is told it came from OrderDetail. The detail page closes itself.
        click(detail, R.id.pay_or_into);
        AppRun.started(WXPayEntryActivity.class);
        ChipRecharge chip = AppRun.started(ChipRecharge.class);
        assertEquals("OrderDetail", chip.getIntent().getStringExtra("from"));
        assertEquals(orderNo, MainActivity.orderNoForChipRechargePage);
        assertEquals("1", state(orderNo));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void nfcCardPaidThenLoadedOntoIt() throws Exception {
        user("13700000535", "866000000000535", "test1234", "1");
        card("3100000000000000535", "1", "1", "100000");
        Card card = new Card("3100000000000000535", 1000);
        CardRun.tap(nfcPage(login("866000000000535", "13700000535")), card.tag());
        AirRechargeCardNo pay = AppRun.started(AirRechargeCardNo.class);
        amount(pay, R.id.gv_money_recharge, 2);
        click(pay, R.id.rl_zhifubao);
        click(pay, R.id.btn_airrecharge_commit);
        ActivityController<ChipRecharge> chip = AppRun.open(ChipRecharge.class);
        Store.Order order = lastOrder("13700000535");
        assertEquals("50 1 1", order.money + " " + order.payType + " " + state(order.orderNo));
        CardRun.tap(chip, card.tag());
        OrderDetail detail = AppRun.started(OrderDetail.class);
        assertText("已完成", detail, R.id.od_orderState);
        assertEquals(6000, card.balance());
        // The first record kept on the card must hold "02" in characters 18 to 20.
        assertEquals("02", card.records().get(0).substring(18, 20));
        assertEquals("2", state(order.orderNo));
    }

    @Test
    public void loadRefusedForAnotherCardOrARemovedCard() throws Exception {
        user("13700000536", "866000000000536", "test1234", "1");
        card("3100000000000000536", "1", "1", "100000");
        card("3100000000000000537", "1", "1", "100000");
        Card mine = new Card("3100000000000000536", 2000);
        Card other = new Card("3100000000000000537", 3000);
        CardRun.tap(nfcPage(login("866000000000536", "13700000536")), mine.tag());
        AirRechargeCardNo pay = AppRun.started(AirRechargeCardNo.class);
        amount(pay, R.id.gv_money_recharge, 1);
        click(pay, R.id.rl_weixin);
        click(pay, R.id.btn_airrecharge_commit);
        AppRun.started(WXPayEntryActivity.class);
        ActivityController<ChipRecharge> chip = AppRun.open(ChipRecharge.class);
        CardRun.tap(chip, other.tag());
        press(pay.getString(R.string.order_no_success), AlertDialog.BUTTON_POSITIVE);

        ExpandableListView list = (ExpandableListView) AppRun.started(TransactionRecords.class).findViewById(R.id.recordsList);
        AppRun.waitFor(() -> list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) == 2);
        row(list, 0, 1).findViewById(R.id.content).performClick();
        click(AppRun.started(OrderDetail.class), R.id.od_cancel);
        chip = AppRun.open(ChipRecharge.class);
        // Makes the card drop its link partway through the load, so the page shows the
        // recharge_fail toast and the balance stays 2000.
        mine.loseAfter(6);
        CardRun.tap(chip, mine.tag());
        toast(pay.getString(R.string.recharge_fail));
        assertEquals(2000, mine.balance());
        assertEquals(3000, other.balance());
        assertEquals("1", state(lastOrder("13700000536").orderNo));
    }

    /** Pays 50 yuan for this card read by NFC; the page that loads the order onto the card. */
    static ActivityController<ChipRecharge> paidForLoad(String imei, String phone, Card card) throws Exception {
        user(phone, imei, "test1234", "1");
        card(card.number(), "1", "1", "100000");
        CardRun.tap(nfcPage(login(imei, phone)), card.tag());
        AirRechargeCardNo pay = AppRun.started(AirRechargeCardNo.class);
        amount(pay, R.id.gv_money_recharge, 2);
        click(pay, R.id.rl_zhifubao);
        click(pay, R.id.btn_airrecharge_commit);
        return AppRun.open(ChipRecharge.class);
    }

    /** Waits until no thread runs the page's code any more. */
    static void settled(Class<?> page) throws Exception {
        // Looks at the stack of every live thread for a frame whose class name starts with the
        // page's name. The prefix match also catches its inner and anonymous classes, such as
        // ChipRecharge$1. The main looper is then idled so that anything those threads posted runs
        // before the checks.
        AppRun.waitFor(() -> Thread.getAllStackTraces().values().stream()
                .noneMatch(frames -> Arrays.stream(frames).anyMatch(f -> f.getClassName().startsWith(page.getName()))));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadAfterAReadScriptWithoutCommandsAndWithTwoCommandsInTheLastBatch() throws Exception {
        Card card = new Card("3100000000000000538", 1000);
        ActivityController<ChipRecharge> chip = paidForLoad("866000000000538", "13700000538", card);
        Dialog loading = ReflectionHelpers.getField(chip.get(), "dialog");
        CardRun.answering("2001", o -> {
            o.remove("APDUS");
            return o;
        }, () -> {
            CardRun.tap(chip, card.tag());
            AppRun.waitFor(() -> !loading.isShowing());
        });
        assertEquals(1000, card.balance());

        // the last batch credits the card and reads its balance
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // Only the reply whose LASTAPDU is "01" is changed. OUTAPDU is a JSON string, and its APDU
        // field is itself a JSON string, so each level is parsed and written back. The copy comes
        // from the first command and changes only its APDUDATA, so its other fields stay valid.
        CardRun.answering("3001", o -> {
            if (o.has("OUTAPDU")) {
                JsonObject out = JsonParser.parseString(o.get("OUTAPDU").getAsString()).getAsJsonObject();
                if (out.get("LASTAPDU").getAsString().equals("01")) {
                    JsonArray apdus = JsonParser.parseString(out.get("APDU").getAsString()).getAsJsonArray();
                    JsonObject balance = apdus.get(0).getAsJsonObject().deepCopy();
                    balance.addProperty("APDUDATA", "805C000204");
                    apdus.add(balance);
                    out.addProperty("APDU", apdus.toString());
                    o.addProperty("OUTAPDU", out.toString());
                }
            }
            return o;
        }, () -> {
            CardRun.tap(chip, card.tag());
            assertText("已完成", AppRun.started(OrderDetail.class), R.id.od_orderState);
            settled(ChipRecharge.class);
        });
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        // The extra command leaves the result as in the plain load: 1000 plus 5000.
        assertEquals(6000, card.balance());
        assertEquals("2", state(lastOrder("13700000538").orderNo));
    }

    @Test
    public void loadedOrderMissingFromTheOrderQueryClosesThePage() throws Exception {
        Card card = new Card("3100000000000000539", 1000);
        ActivityController<ChipRecharge> chip = paidForLoad("866000000000539", "13700000539", card);
        CardRun.answering("2062", o -> {
            o.add("ORDER", new JsonArray());
            return o;
        }, () -> {
            CardRun.tap(chip, card.tag());
            toast(chip.get().getString(R.string.recharge_success));
            AppRun.waitFor(chip.get()::isFinishing);
        });
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals(6000, card.balance());
        assertEquals("2", state(lastOrder("13700000539").orderNo));
    }
}
