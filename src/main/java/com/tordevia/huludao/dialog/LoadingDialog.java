/*
 * A progress dialog whose message is set from the constructor argument right after the base dialog
 * is built.
 */
package com.tordevia.huludao.dialog;

import android.content.Context;

import com.sybedex.mylibrary.dialog.MyProcessDialog;

/**
 * @classType 加载对话框
 * @className LoadingDialog
 */

public class LoadingDialog extends MyProcessDialog {
    public LoadingDialog(Context context, String message) {
        super(context);
        setMsg(message);
    }
}
