package com.tordevia.huludao.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.widget.ImageView;

/**
 * @classType 刷卡提示动画
 * @className AnimatorUtil
 */

public class AnimatorUtil {
    /** Moves the card picture up and down until the view goes away. */
    public static void animator(ImageView imageView) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "translationY", 0f, -40f);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }
}
