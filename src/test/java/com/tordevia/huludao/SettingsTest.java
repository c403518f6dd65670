/*
 * Robolectric tests of the settings and help pages: user info, saved cards, feedback, version
 * check, FAQ, terms and the one-key-test entry. Each test starts the app with a device id through
 * AccountTest.start, logs in when the page needs a user, and reaches a page from a main-screen
 * tile. It checks view text, toasts, dialogs, the next started intent and what the stub server's
 * store holds. The feedback and version tests change shared settings, the client URL and the
 * advertised version, and use finally blocks so later tests get them back.
 */
package com.tordevia.huludao;

import static com.tordevia.huludao.AccountTest.logIn;
import static com.tordevia.huludao.AccountTest.start;
import static com.tordevia.huludao.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.page.AKeyTestActivity;
import com.tordevia.huludao.page.FillPlaceActivity;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.Setup;
import com.tordevia.huludao.page.setup.AboutUs;
import com.tordevia.huludao.page.setup.CollectActivity;
import com.tordevia.huludao.page.setup.GeneralQuestions;
import com.tordevia.huludao.page.setup.Help;
import com.tordevia.huludao.page.setup.ServiceActivity;
import com.tordevia.huludao.page.setup.StepFillActivity;
import com.tordevia.huludao.page.setup.StepNfcActivity;
import com.tordevia.huludao.page.setup.Suggestions;
import com.tordevia.huludao.page.setup.UserInfoActivity;
import com.tordevia.huludao.util.SharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.util.Calendar;
import java.util.Map;

import stub.server.AppServer;
import stub.server.Store;

/** Settings: user info, saved cards, feedback, version check, help pages, the one-key-test entry. */
@RunWith(AppTestRunner.class)
public class SettingsTest {

    /** The nickname the app keeps for this user, read on a connection of the test's own; null when none. */
    static String storedNickname(MainActivity main, String userId) {
        // Opens the app's tcps.db read-only on a connection of its own, and try-with-resources
        // closes both the cursor and the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("tcps.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                Cursor c = db.rawQuery("select name from userinfo where userid = ?", new String[] {userId})) {
            // Only the first matching row is read.
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (SQLiteException e) {
            // Any SQLite failure, such as the file or the table not existing yet, is reported as
            // no nickname.
            return null;
        }
    }

    static Setup setup(MainActivity main) throws Exception {
        tile(main, R.string.setting);
        return AppRun.started(Setup.class);
    }

    @Test
    public void userInfoShowsTheServersAndSavesEdits() throws Exception {
        MainActivity main = start("866000000000207");
        logIn(main, "13900000207", "acct2007");
        Store.User u = AppRun.server.store.users.get("13900000207");
        // Login writes the nickname locally in the background, so the test waits for it before
        // comparing it after the save.
        AppRun.waitFor(() -> storedNickname(main, u.userId) != null);
        click(setup(main), R.id.set_rl_1);
        UserInfoActivity info = AppRun.started(UserInfoActivity.class);
        // The page shows the values from the server profile, joined here into one string for a
        // single comparison.
        assertEquals("小七|女|1997-7-7|李七|龙湾大街7号|125007", text(info, R.id.user_name) + "|" + text(info, R.id.user_sex) + "|"
                + text(info, R.id.user_birthday) + "|" + text(info, R.id.user_true_name) + "|" + text(info, R.id.user_address)
                + "|" + text(info, R.id.user_post_code));

        click(info, R.id.user_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // A birthday in the coming year is rejected with valid_time.
        picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(main.getString(R.string.valid_time));
        click(info, R.id.user_birthday);
        picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, so month 7 is August and the profile stores 1998-8-9.
        picker.updateDate(1998, 7, 9);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(info, R.id.user_sex);
        // List item 0 becomes the NSEX value 男 in the saved profile.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Each field is paired with the message its own check shows.
        int[][] rules = {{R.id.user_true_name, R.string.input_valid_name}, {R.id.user_name, R.string.character},
                {R.id.user_post_code, R.string.postcode_format_error}, {R.id.user_address, R.string.valid_address}};
        // The address is 101 copies of 路, made by replacing the 101 NUL chars of a new array.
        String[] bad = {"Li7", "七 七", "12500", new String(new char[101]).replace('\0', '路')};
        for (int i = 0; i < rules.length; i++) {
            String good = text(info, rules[i][0]);
            type(info, rules[i][0], bad[i]);
            click(info, R.id.btn_save);
            toast(main.getString(rules[i][1]));
            // The good value is put back after each check, so only one field is invalid at a time.
            type(info, rules[i][0], good);
        }
        type(info, R.id.user_name, "七七");
        type(info, R.id.user_true_name, "李小七");
        type(info, R.id.user_address, "龙湾大街77号");
        type(info, R.id.user_post_code, "125077");
        click(info, R.id.btn_save);
        toast(main.getString(R.string.save_success));
        // The JSON keys appear in the order the app sent them.
        assertEquals("{\"NNAME\":\"七七\",\"NSEX\":\"男\",\"BIRDAY\":\"1998-8-9\",\"NAME\":\"李小七\",\"ADDRESS\":\"龙湾大街77号\",\"YCODE\":\"125077\"}",
                u.profile.toString());
        // Saving also updates the locally stored nickname.
        assertEquals("七七", storedNickname(main, u.userId));
    }

    @Test
    public void savedCardsAreRenamedAndDeletedOnTheServer() throws Exception {
        MainActivity main = start("866000000000208");
        logIn(main, "13900000208", "acct2008");
        // This is the store's own map, so changes the server makes later show up in it.
        Map<String, String> cards = AppRun.server.store.users.get("13900000208").savedCards;
        click(setup(main), R.id.set_rl_12);
        CollectActivity page = AppRun.started(CollectActivity.class);
        ListView list = (ListView) page.findViewById(R.id.collect);
        AppRun.waitFor(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3100000000000000010 家里", text(row, R.id.cardno) + " " + text(row, R.id.nick));
        assertEquals(2, list.getAdapter().getCount());

        // a long-press whose delete dialog is left with the back key does not stop the tap that renames
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        dialog(main.getString(R.string.sure_delete)).onBackPressed();
        // Running the main looper lets the dismissal of the back-pressed dialog finish before the
        // next tap.
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(null, 1, 0);
        EditText nick = (EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.et_content);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_add).performClick();
        // An empty nickname sets an input_null error on the field and sends nothing.
        assertEquals(main.getString(R.string.input_null), String.valueOf(nick.getError()));
        nick.setText("单位");
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_add).performClick();
        AppRun.waitFor(() -> "单位".equals(text(list.getAdapter().getView(1, null, list), R.id.nick)));
        // Row 1 is card 036, and its new nickname reached the server.
        assertEquals("单位", cards.get("3100000000000000036"));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        dialog(main.getString(R.string.sure_delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(main.getString(R.string.delete_success));
        assertEquals(1, list.getAdapter().getCount());
        // Deleting row 0 removes card 010 from the server, leaving only 036.
        assertEquals("[3100000000000000036]", cards.keySet().toString());
    }

    @Test
    public void feedbackIsCheckedThenStoredByTheServer() throws Exception {
        MainActivity main = start("866000000000209");
        tile(main, R.string.help);
        click(AppRun.started(Help.class), R.id.rl_suggestions);
        // Opening feedback without a logged-in user sends the user to Login.
        AppRun.started(Login.class);
        logIn(main, "13900000209", "acct2009");
        tile(main, R.string.help);
        click(AppRun.started(Help.class), R.id.rl_suggestions);
        Suggestions page = AppRun.started(Suggestions.class);
        // The checks run in this order: empty content, empty contact, then a contact that is not
        // an email address.
        click(page, R.id.submit);
        toast(main.getString(R.string.suggestion));
        type(page, R.id.advice_et_content, "充值后余额没有变化");
        click(page, R.id.submit);
        toast(main.getString(R.string.input_mailbox));
        type(page, R.id.advice_et_contact, "u209example.com");
        click(page, R.id.submit);
        toast(main.getString(R.string.input_exact_mailbox));
        type(page, R.id.advice_et_contact, "u209@example.com");
        // the service is out of reach: the user is told the feedback was not sent
        Client.URL = "https://127.0.0.1:9/hldonline/web/appService";
        try {
            click(page, R.id.submit);
            toast(main.getString(R.string.connection_timeout));
        } finally {
            // Runs even when the timeout check fails, so the next submit reaches the stub server
            // again.
            AppRun.server();
        }
        click(page, R.id.submit);
        toast(main.getString(R.string.commit_success));
        // The newest feedback entry is the one just sent.
        JsonObject sent = AppRun.server.store.feedback.get(AppRun.server.store.feedback.size() - 1);
        assertEquals("充值后余额没有变化 13900000209 u209@example.com", sent.get("QUESTION").getAsString() + " "
                + sent.get("USERPHONE").getAsString() + " " + sent.get("EMAIL").getAsString());
    }

    @Test
    public void versionCheckSaysUpToDateOrOffersTheDownload() throws Exception {
        MainActivity main = start("866000000000210");
        Setup page = setup(main);
        click(page, R.id.set_rl_4);
        // The stub server advertises version 1.0 at the start, which matches the installed app.
        toast("当前已是最新版本");
        AppRun.server.store.setVersion("1.1", false);
        try {
            click(page, R.id.set_rl_4);
            // In this dialog the negative button is the one that starts the download.
            dialog(main.getString(R.string.find_new_version) + "1.1" + main.getString(R.string.is_update))
                    .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Intent view = AppRun.nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The download opens the apk URL for the new version through ACTION_VIEW.
            assertEquals(AppRun.server.fileUrl("/apk/1.1.apk"), view.getDataString());
        } finally {
            // Puts back the advertised 1.0 so other tests are not offered an update.
            AppRun.server.store.setVersion("1.0", false);
        }
        // a refusal with another code closes the check's dialog and says so
        AppRun.answering("1099", own -> r -> AppServer.fail("9994", "签名错误"), () -> {
            // Request 1099 is answered with failure code 9994 only while this block runs.
            click(page, R.id.set_rl_4);
            toast(main.getString(R.string.unknown_error));
            // The check's dialog must be dismissed on this refusal as well.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        });
    }

    @Test
    public void helpFaqStepsAboutAndTerms() throws Exception {
        MainActivity main = start("866000000000212");
        tile(main, R.string.help);
        Help help = AppRun.started(Help.class);
        click(help, R.id.rl_point_board);
        // The next started intent is read directly, since this page is only checked by class name.
        assertEquals(FillPlaceActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
        click(help, R.id.operator_fill);
        AppRun.started(StepFillActivity.class);
        click(help, R.id.operator_nfc);
        AppRun.started(StepNfcActivity.class);
        click(help, R.id.gen_ques);
        GeneralQuestions faq = AppRun.started(GeneralQuestions.class);
        assertEquals(View.GONE, faq.findViewById(R.id.questions_ka).getVisibility());
        // Each click on rl_2 toggles questions_ka between visible and gone.
        click(faq, R.id.rl_2);
        assertEquals(View.VISIBLE, faq.findViewById(R.id.questions_ka).getVisibility());
        click(faq, R.id.rl_2);
        assertEquals(View.GONE, faq.findViewById(R.id.questions_ka).getVisibility());

        Setup setup = setup(main);
        click(setup, R.id.set_rl_2);
        assertEquals(main.getString(R.string.version) + "1.0", text(AppRun.started(AboutUs.class), R.id.tv_version));
        // The terms URL arrives from the server in the background, so the test waits for it before
        // opening the terms.
        AppRun.waitFor(() -> !SharedPre.getInstance(main).getProtocolUrl().isEmpty());
        click(setup, R.id.set_rl_3);
        WebView terms = (WebView) AppRun.started(ServiceActivity.class).findViewById(R.id.wv_service);
        assertEquals(AppRun.server.fileUrl("/terms.html"), shadowOf(terms).getLastLoadedUrl());
        SharedPre.getInstance(main).setProtocolUrl("");
        click(setup, R.id.set_rl_3);
        terms = (WebView) AppRun.started(ServiceActivity.class).findViewById(R.id.wv_service);
        // An empty protocol URL makes the page fall back to the bundled service.html asset.
        assertEquals("file:///android_asset/service.html", shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void oneKeyTestOpensWhenLoggedInWithNfc() throws Exception {
        // The device is declared to have NFC, so the entry point can reach its login check.
        shadowOf(AppRun.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        MainActivity main = start("866000000000211");
        Setup page = setup(main);
        click(page, R.id.set_rl_10);
        // Without a logged-in user the entry point opens Login.
        AppRun.started(Login.class);
        logIn(main, "13900000211", "acct2011");
        click(page, R.id.set_rl_10);
        assertEquals(AKeyTestActivity.class.getName(), shadowOf(AppRun.app()).getNextStartedActivity().getComponent().getClassName());
        // Once the NFC hardware is gone, the entry point shows phone_no_nfc and starts nothing.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        click(setup(main), R.id.set_rl_10);
        dialog(main.getString(R.string.phone_no_nfc));
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }
}
