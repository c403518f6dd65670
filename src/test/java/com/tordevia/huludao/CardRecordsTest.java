package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.text;
import static com.tordevia.huludao.AppRun.toast;
import static com.tordevia.huludao.CardRun.yuan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.fragment.ReadCardFragment;
import com.tordevia.huludao.fragment.ReadCardStopFragment;
import com.tordevia.huludao.page.CardRecordsActivity;
import com.tordevia.huludao.page.ConsumeDetail;
import com.tordevia.huludao.page.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.card.Card;
import stub.card.CardIsoDep;

/** Reading a card's balance and records by tapping it (CardRecordsActivity), and a record's detail. */
@RunWith(AppTestRunner.class)
@Config(shadows = CardIsoDep.class)
public class CardRecordsTest {

    /**
     * Returns the controller rather than the activity, because CardRun.tap needs it to pause the
     * page, deliver a new intent and resume it. CardRun.launch returns only once the session key
     * is agreed and the amounts are stored, so the page opens with its statics already filled.
     */
    static ActivityController<CardRecordsActivity> open(String imei) throws Exception {
        MainActivity main = CardRun.launch(imei);
        AppRun.tile(main, R.string.main_record);
        return AppRun.open(CardRecordsActivity.class);
    }

    /** The list row as the app shows it: amount, time, recharge or consume. */
    static String row(CardRecordsActivity page, String record) {
        // A record is a fixed-position string: chars 10..18 are a hex amount in cents, 18..20 the
        // type code, 20..32 the terminal and 32..46 a yyyyMMddHHmmss time. The time is shown as
        // "yyyy-MM-dd  HH:mm:ss" with two spaces. For example, an amount field of "000000C8"
        // parses to 200 and shows as "2.00" plus the yuan string. A type code of "02" maps to the
        // recharge label and any other code to the consume label.
        String t = record.substring(32, 46);
        return yuan(Long.parseLong(record.substring(10, 18), 16)) + page.getString(R.string.yuan) + "|"
                + t.substring(0, 4) + "-" + t.substring(4, 6) + "-" + t.substring(6, 8) + "  " + t.substring(8, 10) + ":" + t.substring(10, 12) + ":" + t.substring(12)
                + "|" + page.getString(record.substring(18, 20).equals("02") ? R.string.recharge : R.string.consume);
    }

    @Test
    public void tapShowsNumberBalanceAndRecordsOrNoRecords() throws Exception {
        ActivityController<CardRecordsActivity> c = open("866000000000300");
        CardRecordsActivity page = c.get();
        // Through CardRun.yuan, a balance of 123456 cents is expected on screen as "1234.56"
        // followed by the yuan string.
        Card a = CardRun.card("3100000000000003001", 123456).holder("张三")
                .record("06", 150, "463000000101", "20240115083015")
                .record("02", 5000, "463000000007", "20240116090000")
                .record("06", 200, "463000000102", "20240117180501");
        CardRun.tap(c, a.tag());
        // toast also resets the recorded toasts, so the same inquiry_success text can be waited
        // for again after a later tap.
        toast(page.getString(R.string.inquiry_success));
        assertEquals(a.number(), text(page, R.id.p1_cardid));
        assertEquals(yuan(a.balance()) + page.getString(R.string.yuan), text(page, R.id.p1_money));
        ListView list = (ListView) page.findViewById(R.id.lv_getconsume);
        // The list must hold exactly one row per record on the card, in the card's record order.
        assertEquals(a.records().size(), list.getAdapter().getCount());
        for (int i = 0; i < a.records().size(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            assertEquals(row(page, a.records().get(i)), text(v, R.id.trans_money) + "|" + text(v, R.id.trans_time) + "|" + text(v, R.id.type));
        }

        // A second card tapped on the same page has no records. It must replace the number and
        // balance shown for the first card.
        Card b = CardRun.card("3100000000000003019", 2000);
        CardRun.tap(c, b.tag());
        toast(page.getString(R.string.no_transaction_record));
        assertEquals(b.number(), text(page, R.id.p1_cardid));
        assertEquals(yuan(b.balance()) + page.getString(R.string.yuan), text(page, R.id.p1_money));
        // The list from the first read is hidden rather than emptied, so its visibility is what
        // gets checked.
        assertEquals(View.INVISIBLE, list.getVisibility());
    }

    @Test
    public void tappedRecordShowsTerminalAmountTypeAndTime() throws Exception {
        ActivityController<CardRecordsActivity> c = open("866000000000301");
        CardRecordsActivity page = c.get();
        // Card a mixes a recharge and a consume record, and card b holds a single recharge with a
        // zero balance. This covers both labels of the detail page.
        Card a = CardRun.card("3100000000000003027", 800).record("02", 1000, "463000000008", "20240201101010")
                .record("06", 200, "463000000103", "20240202070809");
        Card b = CardRun.card("3100000000000003035", 0).record("02", 3000, "463000000009", "20240203111213");
        for (Card card : new Card[] {a, b}) {
            CardRun.tap(c, card.tag());
            toast(page.getString(R.string.inquiry_success));
            ListView list = (ListView) page.findViewById(R.id.lv_getconsume);
            for (int i = 0; i < card.records().size(); i++) {
                String r = card.records().get(i);
                // Each click starts ConsumeDetail; AppRun.open fails if the next started intent
                // names any other class.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                ConsumeDetail detail = AppRun.open(ConsumeDetail.class).get();
                boolean load = r.substring(18, 20).equals("02");
                // Splitting the expected row on "|" gives the amount at index 0 and the time at
                // index 1. The detail page shows these same strings after its own labels.
                String[] row = row(page, r).split("\\|");
                assertEquals(page.getString(R.string.trade_terminal_number) + r.substring(20, 32), text(detail, R.id.trans_imei));
                assertEquals(page.getString(R.string.trade_amount_) + row[0], text(detail, R.id.trans_money));
                // The type label and the time label both follow the "02" recharge test used by
                // row.
                assertEquals(page.getString(load ? R.string.recharge_type : R.string.consume_type), text(detail, R.id.trans_type));
                assertEquals(page.getString(load ? R.string.recharge_time : R.string.consume_time) + row[1], text(detail, R.id.trans_time));
            }
        }
    }

    @Test
    public void mifareClassicAndNoCityAreRefused() throws Exception {
        ActivityController<CardRecordsActivity> c = open("866000000000302");
        CardRecordsActivity page = c.get();
        // A Mifare Classic tag is refused with an alert. Nothing here waits, so the main looper is
        // idled once to show the alert.
        CardRun.tap(c, Card.m1Tag());
        ShadowLooper.idleMainLooper();
        assertEquals(page.getString(R.string.nonsupport_swiping), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // No loading dialog may be showing, so the refusal comes before any read starts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog && d.isShowing());
        }
        // With the static city cleared, a readable card is refused with the check_city toast. The
        // finally block restores the city even if that wait times out.
        String city = MainActivity.cityNo;
        MainActivity.cityNo = "";
        try {
            CardRun.tap(c, CardRun.card("3100000000000003043", 100).tag());
            toast(page.getString(R.string.check_city));
        } finally {
            MainActivity.cityNo = city;
        }
    }

    @Test
    public void tapPromptAnimatesWhileWaitingStopFragmentWhileReading() throws Exception {
        ActivityController<CardRecordsActivity> c = open("866000000000303");
        CardRecordsActivity page = c.get();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.container) instanceof ReadCardFragment);
        CardRun.tap(c, CardRun.card("3100000000000003050", 100).tag());
        // The fragment swap is committed asynchronously, so pending transactions are run before
        // the container is checked.
        page.getFragmentManager().executePendingTransactions();
        assertTrue(page.getFragmentManager().findFragmentById(R.id.container) instanceof ReadCardStopFragment);
        // The latest dialog at this point is the loading dialog raised by the tap. It must close
        // once the read ends with the no-records toast, and the tap prompt must return.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        toast(page.getString(R.string.no_transaction_record));
        assertFalse(loading.isShowing());
        assertTrue(page.getFragmentManager().findFragmentById(R.id.container) instanceof ReadCardFragment);
    }

    @Test
    public void scriptsWithNoReadEndTheWaitAndNoBalanceReadShowsZero() throws Exception {
        ActivityController<CardRecordsActivity> c = open("866000000000304");
        CardRecordsActivity page = c.get();
        // The page's own loading dialog is read by reflection, so each block can check that it
        // closes.
        Dialog loading = ReflectionHelpers.getField(page, "dialog");
        Card card = CardRun.card("3100000000000003118", 2500).record("06", 300, "463000000104", "20240301081500");
        // Each answering block wraps the server's own handler and restores it in a finally. The
        // three edits below therefore never stack. Here the 2001 answer carries an empty APDUS
        // array, and the only check is that the wait ends.
        CardRun.answering("2001", o -> {
            o.add("APDUS", new JsonArray());
            return o;
        }, () -> {
            CardRun.tap(c, card.tag());
            AppRun.waitFor(() -> !loading.isShowing());
        });
        // An empty UNION array in the 2004 answer ends the read with read_card_error and closes
        // the loading dialog.
        CardRun.answering("2004", o -> {
            o.add("UNION", new JsonArray());
            return o;
        }, () -> {
            CardRun.tap(c, card.tag());
            toast(page.getString(R.string.read_card_error));
            assertFalse(loading.isShowing());
        });
        // Only APDUs whose APDU_TYPE is "2" are dropped from the 2001 answer. The read still
        // succeeds, and the checks after the block show the outcome.
        CardRun.answering("2001", o -> {
            JsonArray apdus = new JsonArray();
            for (JsonElement a : o.getAsJsonArray("APDUS")) {
                if (!a.getAsJsonObject().get("APDU_TYPE").getAsString().equals("2")) {
                    apdus.add(a);
                }
            }
            o.add("APDUS", apdus);
            return o;
        }, () -> {
            CardRun.tap(c, card.tag());
            toast(page.getString(R.string.inquiry_success));
        });
        assertEquals(card.number(), text(page, R.id.p1_cardid));
        // The balance field shows a bare "0" plus the yuan string, not yuan(0)'s "0.00". Meanwhile
        // the card's one record is still listed.
        assertEquals("0" + page.getString(R.string.yuan), text(page, R.id.p1_money));
        assertEquals(1, ((ListView) page.findViewById(R.id.lv_getconsume)).getAdapter().getCount());
    }
}
