/*
 * Delegates to EToast, so these toasts replace one another; the two-argument form uses
 * Toast.LENGTH_SHORT.
 */
package com.tordevia.huludao.util;

import android.content.Context;
import android.widget.Toast;

/**
 * @classType 提示
 * @className ToastUtilNew
 */

public class ToastUtilNew {
    public static void show(Context context, String text) {
        EToast.show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String text, int duration) {
        EToast.show(context, text, duration);
    }
}
