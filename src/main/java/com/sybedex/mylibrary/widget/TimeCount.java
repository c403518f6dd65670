/*
 * Counts down on a button: each tick greys and disables it and shows the remaining seconds with
 * the leading characters in red, and finishing re-enables it with its original background. Runs
 * only after start() is called.
 */
package com.sybedex.mylibrary.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

/**
 * 验证码计时自定义类
 */
public class TimeCount extends CountDownTimer {
    private Button getCode;
    private Drawable background;

    public TimeCount(long millisInFuture, long countDownInterval, Button getCode) {
        super(millisInFuture, countDownInterval);
        this.getCode = getCode;
        // Captured here so onFinish can restore it after onTick replaces it with a flat colour.
        this.background = getCode.getBackground();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        getCode.setBackgroundColor(Color.parseColor("#BCBCBC"));
        getCode.setClickable(false);
        getCode.setText(millisUntilFinished/1000 + "秒后可重新发送");
        SpannableString spanString = new SpannableString(getCode.getText().toString());
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // Covers indices 0 and 1, which hold both digits for counts 10 to 99; for example, 59,800
        // ms truncates to "59".
        spanString.setSpan(span, 0, 2,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        getCode.setText(spanString);
    }

    @Override
    public void onFinish() {
        getCode.setText("重新获取验证码");
        getCode.setClickable(true);
        getCode.setBackground(background);
    }
}
