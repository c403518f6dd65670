/*
 * Runs the one-key NFC test in three ways: from the settings entry, and from the NFC recharge page
 * once the user has logged in. A card is tapped on the page through CardRun, and AppRun shows
 * which toast, dialog or page follows. Cards from slow() take too long on each read and so fail
 * the test; cards from CardRun.card() pass. After each tap, states() reads the server's flag and
 * the app's stored flag together. MainActivity.cardNo and cardMoney are checked to see what the
 * page wrote into that shared static state.
 */
package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.tordevia.huludao.page.AKeyTestActivity;
import com.tordevia.huludao.page.AirRecharge;
import com.tordevia.huludao.page.AirRechargeCardNo;
import com.tordevia.huludao.page.AirRechargeCardNoFill;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.SelectCardOrFillActivity;
import com.tordevia.huludao.page.Setup;
import com.tordevia.huludao.util.SharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.card.Card;
import stub.card.CardIsoDep;

/** The one-key test of the phone's NFC: card read, test script (3005), result reported (3006) and stored. */
@RunWith(AppTestRunner.class)
@Config(shadows = CardIsoDep.class)
public class OneKeyTestTest {

    /** The test result as the server and the app keep it. */
    static String states(String phone) {
        // Joins the server's testOverFlag with the state SharedPre keeps, so one assertion covers
        // both sides: the tests expect "11" after a pass and "00" after a failure.
        return AppRun.server.store.users.get(phone).testOverFlag + SharedPre.getInstance(AppRun.app()).getAKeyTestState();
    }

    /** A card whose link is slower than the test allows for each read (300 ms). */
    static Card slow(String number) throws Exception {
        // The balance is 700, and each read is delayed by 350 ms, past the 300 ms limit, so the
        // tap fails the test instead of the card read.
        Card card = CardRun.card(number, 700);
        card.delay(350);
        return card;
    }

    /** Logs in from the settings' one-key test entry, then opens it again: AKeyTestActivity. */
    static ActivityController<AKeyTestActivity> fromSettings(String imei, String phone) throws Exception {
        MainActivity main = CardRun.launch(imei);
        AppRun.user(phone, imei, "card1234", "1");
        AppRun.tile(main, R.string.setting);
        Setup setup = AppRun.started(Setup.class);
        // The entry is clicked once before logIn and once after, because the first click leads
        // only to the login page and the test page opens on the second.
        setup.findViewById(R.id.set_rl_10).performClick();
        AppRun.logIn(phone, "card1234");
        setup.findViewById(R.id.set_rl_10).performClick();
        return AppRun.open(AKeyTestActivity.class);
    }

    /** Logs in through the recharge tile, then opens it again and chooses the card by NFC: AirRecharge. */
    static ActivityController<AirRecharge> airRecharge(String imei, String phone) throws Exception {
        MainActivity main = CardRun.launch(imei);
        AppRun.user(phone, imei, "card1234", "2");
        AppRun.tile(main, R.string.recharge);
        AppRun.logIn(phone, "card1234");
        // The recharge tile is tapped a second time because the first tap only led to login.
        AppRun.tile(main, R.string.recharge);
        AppRun.started(SelectCardOrFillActivity.class).findViewById(R.id.ll_nfc).performClick();
        return AppRun.open(AirRecharge.class);
    }

    @Test
    public void fromSettingsFailureAsksToRetryPassIsReportedAndStored() throws Exception {
        ActivityController<AKeyTestActivity> c = fromSettings("866000000000320", "13600000001");

        // The slow card shows the retry toast, and neither flag moves off "0".
        CardRun.tap(c, slow("3100000000000003068").tag());
        toast(c.get().getString(R.string.test_fail_retry));
        assertEquals("00", states("13600000001"));

        // A normal-speed card on the same page passes. Here cardNo gets a leading "0", while the
        // recharge path expects cardNo to equal the bare number.
        Card card = CardRun.card("3100000000000003076", 1200);
        CardRun.tap(c, card.tag());
        AlertDialog passed = AppRun.dialog(c.get().getString(R.string.test_success));
        assertEquals("11", states("13600000001"));
        assertEquals("0" + card.number(), MainActivity.cardNo);
        assertEquals(String.valueOf(card.balance()), MainActivity.cardMoney);
        passed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button posted, so the page has had its chance to finish before
        // isFinishing is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void rechargeAfterLoginAskingForTheTestPassesOnToTheRecharge() throws Exception {
        ActivityController<AirRecharge> c = airRecharge("866000000000330", "13600000002");
        Card card = CardRun.card("3100000000000003084", 3456);
        CardRun.tap(c, card.tag());
        Intent next = AppRun.nextStarted();
        assertEquals(AirRechargeCardNo.class.getName(), next.getComponent().getClassName());
        // The recharge page receives the amount under the "uCMoney" extra. Passing the test and
        // moving on happen in the same tap.
        assertEquals("100000", next.getStringExtra("uCMoney"));
        assertEquals(card.number(), MainActivity.cardNo);
        assertEquals(String.valueOf(card.balance()), MainActivity.cardMoney);
        assertEquals("11", states("13600000002"));
    }

    @Test
    public void rechargeAfterLoginAskingForTheTestRefusedWhenItFails() throws Exception {
        ActivityController<AirRecharge> c = airRecharge("866000000000331", "13600000003");
        CardRun.tap(c, slow("3100000000000003092").tag());
        // A failed test on the recharge path shows the no_recharge dialog instead of a retry
        // toast.
        AlertDialog failed = AppRun.dialog(c.get().getString(R.string.no_recharge));
        assertEquals("00", states("13600000003"));
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming that dialog sends the user to the typed-card-number page.
        assertEquals(AirRechargeCardNoFill.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardReadWithNoScriptOrWithPrintingOff() throws Exception {
        ActivityController<AKeyTestActivity> c = fromSettings("866000000000340", "13600000004");
        // The private loading dialog is fetched by reflection so the test can wait until it
        // closes.
        Dialog loading = ReflectionHelpers.getField(c.get(), "dialog");
        Card card = CardRun.card("3100000000000003142", 1500);

        // While this runs, the server's answer to 2001 carries an empty APDUS list. The card is
        // read with no commands to send, and the test only waits for the loading dialog to close.
        CardRun.answering("2001", o -> {
            o.add("APDUS", new JsonArray());
            return o;
        }, () -> {
            CardRun.tap(c, card.tag());
            AppRun.waitFor(() -> !loading.isShowing());
        });

        // isPrint is static and shared by every test, so the finally block sets it back to true
        // even if the assertion fails.
        MainActivity.isPrint = false;
        try {
            CardRun.tap(c, card.tag());
            AppRun.dialog(c.get().getString(R.string.test_success));
        } finally {
            MainActivity.isPrint = true;
        }
        assertEquals("11", states("13600000004"));
        assertEquals(String.valueOf(card.balance()), MainActivity.cardMoney);
    }
}
