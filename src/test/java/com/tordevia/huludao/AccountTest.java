/*
 * Drives the account screens end to end under Robolectric against the stub server, then checks
 * both the UI (toasts, dialogs, visibility) and the server's Store. Each test starts with its own
 * IMEI and phone numbers. start must run first: it starts the server, launches MainActivity and
 * waits until its transKey matches the key stored for that IMEI's session. logIn and logOut wrap
 * the flows several tests share; logOut returns the new MainActivity, which later steps must use
 * instead of the old one.
 */
package com.tordevia.huludao;

import static com.tordevia.huludao.AppRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.View;

import com.tordevia.huludao.page.ChangePassword;
import com.tordevia.huludao.page.ForgetPassword;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.LoginCodeActivity;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.Register;
import com.tordevia.huludao.page.ResetPassword;
import com.tordevia.huludao.page.Setup;
import com.tordevia.huludao.util.SharedPre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.Store;

/** Accounts: register, log in (with and without the SMS step), passwords, log out. */
@RunWith(AppTestRunner.class)
public class AccountTest {

    /** The launcher on a phone with this IMEI, once its session key is agreed with the server. */
    static MainActivity start(String imei) throws Exception {
        AppRun.server();
        MainActivity main = AppRun.launch(imei);
        // The test waits until transKey equals the key the stub holds for this IMEI's session
        // before any later step runs.
        AppRun.waitFor(() -> MainActivity.transKey.equals(server.store.session(imei).key));
        return main;
    }

    /** The SMS code the server sent to this phone. */
    static String smsCode(String phone) throws Exception {
        // The code is read from the stub store rather than from a real message; waitFor returns it
        // once the server has produced one.
        return AppRun.waitFor(() -> server.store.smsCode(phone));
    }

    /** Logs in from the main screen's login button; the main screen is shown again. */
    static void logIn(MainActivity main, String phone, String password) throws Exception {
        click(main, R.id.no_login);
        AppRun.logIn(phone, password);
        toast(main.getString(R.string.login_success));
        // Resumes the main screen so later checks see it in its logged-in state.
        resume(main);
    }

    /** Logs out in the settings; returns the main screen the app opens then, once it has renewed its key. */
    static MainActivity logOut(MainActivity main) throws Exception {
        tile(main, R.string.setting);
        click(AppRun.started(Setup.class), R.id.set_rl_7);
        // Logging out asks for confirmation in the is_exit_login dialog; the positive button
        // confirms.
        dialog(main.getString(R.string.is_exit_login)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        toast(main.getString(R.string.exit_success));
        // The old key is captured before the new main screen starts; waiting only for a match with
        // the server could pass on the stale key before it is renewed.
        String old = MainActivity.transKey;
        MainActivity next = AppRun.started(MainActivity.class);
        AppRun.waitFor(() -> !old.equals(MainActivity.transKey) && MainActivity.transKey.equals(server.store.session(MainActivity.IMEI).key));
        return next;
    }

    @Test
    public void registerLogsInAtOnce() throws Exception {
        MainActivity main = start("866000000000220");
        click(main, R.id.no_login);
        click(AppRun.started(Login.class), R.id.register);
        Register reg = AppRun.started(Register.class);
        type(reg, R.id.re_phoneNumber, "13900000220");
        click(reg, R.id.bt_getcode);
        type(reg, R.id.re_msg, smsCode("13900000220"));
        type(reg, R.id.re_password, "newpass20");
        type(reg, R.id.re_surePassword, "newpass20");
        click(reg, R.id.three);
        click(reg, R.id.bt_register);
        // The first attempt is refused with the et_sex prompt because no sex has been chosen yet.
        toast(main.getString(R.string.et_sex));
        click(reg, R.id.re_sex);
        // Item 1 of the sex dialog is stored as "女", as the profile check below shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(reg, R.id.bt_register);
        toast(main.getString(R.string.login_success));
        // A successful registration logs in at once: the page finishes, the app's userId is the
        // new user's and the login flag is set.
        assertTrue(reg.isFinishing());
        Store.User u = server.store.users.get("13900000220");
        assertEquals("newpass20", u.password);
        assertEquals("女", u.profile.get("NSEX").getAsString());
        assertEquals(u.userId, MainActivity.userId);
        assertTrue(SharedPre.getInstance(main).getLogin());
        resume(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_change_pd).getVisibility());
    }

    @Test
    public void logInWithPasswordThenWithSmsCodeOnANewPhone() throws Exception {
        MainActivity main = start("866000000000201");
        click(main, R.id.no_login);
        Login login = AppRun.started(Login.class);
        // An unknown number is refused with the server's message, and an empty password with the
        // hint text.
        type(login, R.id.userName, "13900000299");
        type(login, R.id.password, "acct2001");
        click(login, R.id.login);
        toast("用户不存在");
        type(login, R.id.userName, "13900000201");
        type(login, R.id.password, "");
        click(login, R.id.login);
        toast(main.getString(R.string.login_et_pwd_hint));
        type(login, R.id.password, "acct2001");
        click(login, R.id.login);
        toast(main.getString(R.string.login_success));
        Store.User a = server.store.users.get("13900000201");
        assertEquals(a.userId, MainActivity.userId);
        assertEquals(a.terminalId, MainActivity.temId);
        // Logging in sets the stored one-key-test state to "2".
        assertEquals("2", SharedPre.getInstance(main).getAKeyTestState());
        resume(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.to_change_pd).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.no_login).getVisibility());

        // another account, never used on this phone: the server asks for an SMS code
        main = logOut(main);
        click(main, R.id.no_login);
        login = AppRun.started(Login.class);
        type(login, R.id.userName, "13900000202");
        type(login, R.id.password, "acct2002");
        click(login, R.id.login);
        // Instead of logging in, the login page opens LoginCodeActivity.
        LoginCodeActivity code = AppRun.started(LoginCodeActivity.class);
        click(code, R.id.bt_getcode);
        type(code, R.id.re_code, smsCode("13900000202"));
        click(code, R.id.bt_checkcode);
        AppRun.waitFor(() -> code.isFinishing());
        // The code page's result is handed back to login by hand with receiveResult; only then
        // does login finish and report success.
        shadowOf(login).receiveResult(code.getIntent(), shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        toast(main.getString(R.string.login_success));
        assertTrue(login.isFinishing());
        assertEquals(server.store.users.get("13900000202").userId, MainActivity.userId);
        assertEquals("13900000202", SharedPre.getInstance(main).getLoginPhone());
    }

    @Test
    public void loginKeepsNoPasswordOnThePhoneAndLogsNoPhoneNumber() throws Exception {
        MainActivity main = start("866000000000230");
        // Seeds an account for this number and IMEI with password acct2030.
        user("13900000230", "866000000000230", "acct2030", "1");
        logIn(main, "13900000230", "acct2030");
        // No preference value, under any key, may equal the plain password.
        assertFalse(main.getSharedPreferences("huludao", Context.MODE_PRIVATE).getAll().containsValue("acct2030"));
        main = logOut(main);
        click(main, R.id.no_login);
        Login login = AppRun.started(Login.class);
        // After log-out the phone number is filled back into the login page, but the password
        // field stays empty.
        assertEquals("13900000230", text(login, R.id.userName));
        assertEquals("", text(login, R.id.password));
        // Every line in the Robolectric log is checked for the phone number, and the message is
        // shown on failure.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("13900000230"));
        }
    }

    @Test
    public void passwordWithCapitalsTypedOnTheLoginKeyboard() throws Exception {
        MainActivity main = start("866000000000210");
        user("13900000210", "866000000000210", "Hlz2024abc", "1");
        click(main, R.id.no_login);
        Login login = AppRun.started(Login.class);
        type(login, R.id.userName, "13900000210");
        // Tapping the password field must show keyboard_view.
        click(login, R.id.password);
        KeyboardView view = (KeyboardView) login.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The listener is fetched by reflection so that keys can be pressed from code rather than
        // by touch.
        KeyboardView.OnKeyboardActionListener keys = ReflectionHelpers.callInstanceMethod(view, "getOnKeyboardActionListener");
        Keyboard.Key shift = view.getKeyboard().getKeys().get(view.getKeyboard().getShiftKeyIndex());
        for (char c : "Hlz2024abc".toCharArray()) {
            // Shift is pressed whenever the character's case differs from the shift state. For
            // example, 'H' turns shift on and the following 'l' turns it off. Digits count as
            // lower case, so they are typed with shift off.
            if (Character.isUpperCase(c) != view.isShifted()) {
                keys.onKey(shift.codes[0], shift.codes);
                assertEquals(view.isShifted(), shift.on);
            }
            Keyboard.Key key = null;
            // Keys are matched by their lower-case label, and the last match wins; a character
            // with no key leaves key null, so the test fails on the next line.
            for (Keyboard.Key k : view.getKeyboard().getKeys()) {
                if (String.valueOf(Character.toLowerCase(c)).equals(String.valueOf(k.label))) {
                    key = k;
                }
            }
            keys.onKey(key.codes[0], key.codes);
        }
        // Done must hide the keyboard and leave the typed text, capitals included, in the password
        // field.
        keys.onKey(Keyboard.KEYCODE_DONE, null);
        assertEquals(View.GONE, view.getVisibility());
        assertEquals("Hlz2024abc", text(login, R.id.password));
        click(login, R.id.login);
        toast(main.getString(R.string.login_success));
        assertEquals(server.store.users.get("13900000210").userId, MainActivity.userId);
    }

    @Test
    public void registerShowsEachCheckedMistake() throws Exception {
        MainActivity main = start("866000000000221");
        click(main, R.id.no_login);
        click(AppRun.started(Login.class), R.id.register);
        Register reg = AppRun.started(Register.class);
        // Each row is phone, password, confirmation and expected toast: a ten-digit number, seven
        // characters, an underscore, letters only, then two passwords that differ.
        String[][] cases = {
                {"1390000022", "pass2210", "pass2210", main.getString(R.string.input_correct_phone_number)},
                {"13900000221", "pass221", "pass221", main.getString(R.string.pwd_length)},
                {"13900000221", "pass_2210", "pass_2210", main.getString(R.string.pwd_require1)},
                {"13900000221", "password", "password", main.getString(R.string.pwd_require2)},
                {"13900000221", "pass2210", "pass2211", main.getString(R.string.pwd_different)}};
        // The same page is reused for every row, so each row retypes all three fields.
        for (String[] c : cases) {
            type(reg, R.id.re_phoneNumber, c[0]);
            type(reg, R.id.re_password, c[1]);
            type(reg, R.id.re_surePassword, c[2]);
            click(reg, R.id.bt_register);
            toast(c[3]);
        }
        type(reg, R.id.re_surePassword, "pass2210");
        click(reg, R.id.re_sex);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // With every field valid, the arbitrary code 123456 is refused by the server as wrong.
        type(reg, R.id.re_msg, "123456");
        click(reg, R.id.bt_register);
        toast("验证码错误");
        // The stub already holds an account for 13900000201, so a correct code still gets the
        // already-registered message.
        type(reg, R.id.re_phoneNumber, "13900000201");
        click(reg, R.id.bt_getcode);
        type(reg, R.id.re_msg, smsCode("13900000201"));
        click(reg, R.id.bt_register);
        toast("该手机号已注册");
        // Nothing was stored for the number used in the refused attempts.
        assertFalse(server.store.users.containsKey("13900000221"));
    }

    @Test
    public void forgottenPasswordIsReplaced() throws Exception {
        MainActivity main = start("866000000000203");
        click(main, R.id.no_login);
        click(AppRun.started(Login.class), R.id.tv_forget_pwd);
        ForgetPassword forget = AppRun.started(ForgetPassword.class);
        // Next with no phone number or code shows the empty-input message.
        click(forget, R.id.next);
        toast(main.getString(R.string.phone_number_and_verification_code_null));
        type(forget, R.id.re_phoneNumber, "13900000203");
        click(forget, R.id.bt_getcode);
        type(forget, R.id.re_code, smsCode("13900000203"));
        click(forget, R.id.next);
        ResetPassword reset = AppRun.started(ResetPassword.class);
        type(reset, R.id.re_password, "renew2030");
        type(reset, R.id.confirm_password, "renew2030");
        click(reset, R.id.commit);
        // Submitting the new password returns to Login with the phone number filled in.
        Login login = AppRun.started(Login.class);
        assertEquals("13900000203", text(login, R.id.userName));
        // The old password must now fail and the new one succeed.
        type(login, R.id.password, "acct2003");
        click(login, R.id.login);
        toast("用户名或密码错误");
        type(login, R.id.password, "renew2030");
        click(login, R.id.login);
        toast(main.getString(R.string.login_success));
    }

    @Test
    public void changePasswordFromTheMainScreen() throws Exception {
        MainActivity main = start("866000000000204");
        logIn(main, "13900000204", "acct2004");
        click(main, R.id.to_change_pd);
        ChangePassword page = AppRun.started(ChangePassword.class);
        type(page, R.id.new_pd, "change204");
        type(page, R.id.re_new_pd, "change204");
        // Without the old password the page asks for it; with a wrong one the server refuses.
        click(page, R.id.change_pd);
        toast(main.getString(R.string.input_old_pwd));
        type(page, R.id.old_pd, "wrong2004");
        click(page, R.id.change_pd);
        toast("原密码错误");
        type(page, R.id.old_pd, "acct2004");
        click(page, R.id.change_pd);
        // The success dialog must be confirmed before the page closes.
        dialog(main.getString(R.string.modification_success)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> page.isFinishing());
        // Logging out and in again with change204 shows that the server now holds the new
        // password.
        main = logOut(main);
        logIn(main, "13900000204", "change204");
    }

    @Test
    public void logOutThenPagesNeedingLoginAskForIt() throws Exception {
        MainActivity main = start("866000000000205");
        tile(main, R.string.setting);
        // Logging out while nobody is logged in only shows the login_no message.
        click(AppRun.started(Setup.class), R.id.set_rl_7);
        toast(main.getString(R.string.login_no));
        logIn(main, "13900000205", "acct2005");
        main = logOut(main);
        assertFalse(SharedPre.getInstance(main).getLogin());
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_login).getVisibility());
        tile(main, R.string.setting);
        Setup setup = AppRun.started(Setup.class);
        // Each of these settings rows must open Login when nobody is logged in.
        for (int row : new int[] {R.id.set_rl_1, R.id.set_rl_10, R.id.set_rl_12}) {
            click(setup, row);
            AppRun.started(Login.class);
        }
        // Logs in as another account, 13900000206, and checks that the app now holds that user's
        // id.
        logIn(main, "13900000206", "acct2006");
        assertEquals(server.store.users.get("13900000206").userId, MainActivity.userId);
    }
}
