/*
 * Starts this app's screens from a given Context, one static method per screen. Each method builds
 * an explicit Intent with setClass and calls context.startActivity at once. Some methods add
 * extras under fixed keys (uCMoney, from, cardNo, consume, place), which the target screen must
 * read under the same key. No intent flags are set, so each launch follows the target's manifest
 * launch mode within the caller's task. From a non-Activity context, Android may refuse a launch
 * that lacks FLAG_ACTIVITY_NEW_TASK.
 */
package com.tordevia.huludao.util;

import android.content.Context;
import android.content.Intent;

import com.tordevia.huludao.page.AKeyTestActivity;
import com.tordevia.huludao.page.AirRecharge;
import com.tordevia.huludao.page.AirRechargeCardNo;
import com.tordevia.huludao.page.AirRechargeCardNoFill;
import com.tordevia.huludao.page.CardRecordsActivity;
import com.tordevia.huludao.page.ChangePassword;
import com.tordevia.huludao.page.ChipRecharge;
import com.tordevia.huludao.page.ConsumeDetail;
import com.tordevia.huludao.page.FillPlaceActivity;
import com.tordevia.huludao.page.FillPlaceMap;
import com.tordevia.huludao.page.ForgetPassword;
import com.tordevia.huludao.page.Login;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.page.NoticeActivity;
import com.tordevia.huludao.page.Register;
import com.tordevia.huludao.page.ResetPassword;
import com.tordevia.huludao.page.SelectCardOrFillActivity;
import com.tordevia.huludao.page.Setup;
import com.tordevia.huludao.page.TransactionRecords;
import com.tordevia.huludao.page.setup.AboutUs;
import com.tordevia.huludao.page.setup.CollectActivity;
import com.tordevia.huludao.page.setup.GeneralQuestions;
import com.tordevia.huludao.page.setup.Help;
import com.tordevia.huludao.page.setup.ServiceActivity;
import com.tordevia.huludao.page.setup.StepFillActivity;
import com.tordevia.huludao.page.setup.StepNfcActivity;
import com.tordevia.huludao.page.setup.Suggestions;
import com.tordevia.huludao.page.setup.UserInfoActivity;

import java.io.Serializable;

/**
 * @classType 活动跳转
 * @className IntentUtil
 */

public class IntentUtil {
    /**
     * Carries no extras; only the component is set.
     */
    public static void startToAirRechargeCardNoFill(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, AirRechargeCardNoFill.class);
        context.startActivity(mIntent);
    }

    /**
     * The amount travels as an unparsed String under uCMoney; a null money is stored as a null
     * extra rather than skipped.
     */
    public static void startToAirRechargeCardNo(Context context, String money) {
        Intent mIntent = new Intent();
        mIntent.putExtra("uCMoney", money);
        mIntent.setClass(context, AirRechargeCardNo.class);
        context.startActivity(mIntent);
    }

    /**
     * Sends the caller's origin tag and the card number as two String extras; both may be null.
     */
    public static void startToTransactionRecords(Context context, String from, String cardNo) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, TransactionRecords.class);
        mIntent.putExtra("from", from);
        mIntent.putExtra("cardNo", cardNo);
        context.startActivity(mIntent);
    }

    /**
     * Carries no extras; the target opens with an intent that names only its class.
     */
    public static void startToResetPassword(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ResetPassword.class);
        context.startActivity(mIntent);
    }

    /**
     * Carries no extras, like the other launchers that take only a Context.
     */
    public static void startToAirRecharge(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, AirRecharge.class);
        context.startActivity(mIntent);
    }

    public static void startToAKeyTestActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, AKeyTestActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToCardRecordsActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, CardRecordsActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * The from extra uses the same key string as the TransactionRecords and ChipRecharge
     * launchers.
     */
    public static void startToLogin(Context context, String from) {
        Intent mIntent = new Intent();
        mIntent.putExtra("from", from);
        mIntent.setClass(context, Login.class);
        context.startActivity(mIntent);
    }

    public static void startToUserInfoActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, UserInfoActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToSuggestions(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, Suggestions.class);
        context.startActivity(mIntent);
    }

    public static void startToSelectCardOrFillActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, SelectCardOrFillActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToNoticeActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, NoticeActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToSetup(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, Setup.class);
        context.startActivity(mIntent);
    }

    /**
     * Without flags, this can put a new MainActivity above the screens already open instead of
     * returning to an existing one, depending on its manifest launch mode.
     */
    public static void startToMainActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, MainActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToChangePassword(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ChangePassword.class);
        context.startActivity(mIntent);
    }

    /**
     * Here putExtra comes after setClass, which changes nothing, since both only set fields on the
     * intent before it is started.
     */
    public static void startToChipRecharge(Context context, String from) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ChipRecharge.class);
        mIntent.putExtra("from", from);
        context.startActivity(mIntent);
    }

    /**
     * The Serializable is written into the intent, so ConsumeDetail receives a deserialized copy,
     * and changes there never reach the caller's object. Its class and all of its fields must be
     * serializable, or the launch fails while the intent is written.
     */
    public static void startToConsumeDetail(Context context, Serializable consume) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ConsumeDetail.class);
        mIntent.putExtra("consume", consume);
        context.startActivity(mIntent);
    }

    public static void startToFillPlaceActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, FillPlaceActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * Stored under the key place, not fillplace, with the same copy behaviour as
     * startToConsumeDetail.
     */
    public static void startToFillPlaceMap(Context context, Serializable fillplace) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, FillPlaceMap.class);
        mIntent.putExtra("place",  fillplace);
        context.startActivity(mIntent);
    }

    /**
     * Carries no extras; the target opens with an intent that names only its class.
     */
    public static void startToForgetPassword(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ForgetPassword.class);
        context.startActivity(mIntent);
    }

    public static void startToAboutUs(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, AboutUs.class);
        context.startActivity(mIntent);
    }

    public static void startToCollectActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, CollectActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToGeneralQuestions(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, GeneralQuestions.class);
        context.startActivity(mIntent);
    }

    public static void startToHelp(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, Help.class);
        context.startActivity(mIntent);
    }

    public static void startToServiceActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, ServiceActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToStepFillActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, StepFillActivity.class);
        context.startActivity(mIntent);
    }

    public static void startToStepNfcActivity(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, StepNfcActivity.class);
        context.startActivity(mIntent);
    }

    /**
     * Carries no extras; like every method here it returns as soon as startActivity is called,
     * before the target appears.
     */
    public static void startToRegister(Context context) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, Register.class);
        context.startActivity(mIntent);
    }

    /**
     * Generic launcher for screens without a method of their own; type must be an activity
     * declared in the manifest, or startActivity throws ActivityNotFoundException.
     */
    public static <T> void startToTheClass(Context context, Class<T> type) {
        Intent mIntent = new Intent();
        mIntent.setClass(context, type);
        context.startActivity(mIntent);
    }
}
