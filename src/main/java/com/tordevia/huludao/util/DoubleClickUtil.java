/*
 * Reports a click as a repeat when it comes 1 to 799 ms after the last accepted click; repeats
 * leave that time unchanged.
 */
package com.tordevia.huludao.util;

/**
 * @classType 防多次点击
 * @className DoubleClickUtil
 */

public class DoubleClickUtil {
    private static long lastClickTime;

    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
