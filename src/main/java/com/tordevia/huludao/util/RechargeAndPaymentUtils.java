/*
 * Looks up the current city's row by MainActivity.cityNo and sets static flags for the recharge
 * and payment kinds listed in its comma-separated codes. Callers read the flags only after
 * getSupportType or getSupportPayment has run. If no row is found, an empty Cities object is used
 * instead, and split treats a null code list as empty.
 */
package com.tordevia.huludao.util;

import android.content.Context;

import com.tordevia.huludao.R;
import com.tordevia.huludao.dao.CitiesDao;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.Cities;

import java.util.Arrays;
import java.util.List;

/**
 * @classType 当前城市支持的充值方式与支付方式
 * @className RechargeAndPaymentUtils
 */

public class RechargeAndPaymentUtils {
    /** RECHARGETYPE: "1" NFC, "2" typed card number. PAYMENT: "1" Alipay, "2" WeChat. */
    public static boolean isSupportNfc, isSupportFill, isSupportZfb, isSupportWX;

    public static void getSupportType(Context context) {
        // Codes are matched exactly, e.g. "1,2" sets both recharge flags, "2" only isSupportFill,
        // and " 2" with a space neither.
        List<String> types = split(currentCity(context).getRECHARGETYPE());
        isSupportNfc = types.contains("1");
        isSupportFill = types.contains("2");
    }

    public static void getSupportPayment(Context context) {
        List<String> payments = split(currentCity(context).getPAYMENT());
        isSupportZfb = payments.contains("1");
        isSupportWX = payments.contains("2");
    }

    public static void tipMessage(Context context) {
        ToastUtilNew.show(context, context.getString(R.string.nonsupport_recharge_type));
    }

    private static Cities currentCity(Context context) {
        List<Cities> list = CitiesDao.getInstance(context).QueryRechargeAndPaymentByCityNo(MainActivity.cityNo);
        return list.isEmpty() ? new Cities() : list.get(0);
    }

    private static List<String> split(String value) {
        return Arrays.asList(value == null ? new String[0] : value.split(","));
    }
}
