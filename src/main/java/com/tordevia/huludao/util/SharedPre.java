/*
 * Reads and writes the app's settings in the private preference file "huludao", with one getter
 * and setter per key. getInstance makes a new wrapper on each call, and every wrapper reads the
 * same file through the application context. Every setter writes with commit, so the value is on
 * disk before the call returns and the calling thread waits until then.
 */
package com.tordevia.huludao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @classType 本地配置
 * @className SharedPre
 */

public class SharedPre {
    private SharedPreferences sp;

    private SharedPre(Context context) {
        // The application context ties the file to the app rather than to the caller's activity.
        sp = context.getApplicationContext().getSharedPreferences("huludao", Context.MODE_PRIVATE);
    }

    /** The settings of the application that the context belongs to. */
    public static SharedPre getInstance(Context context) {
        return new SharedPre(context);
    }

    public boolean getLogin() {
        return sp.getBoolean("login", false);
    }

    public void setLogin(boolean login) {
        sp.edit().putBoolean("login", login).commit();
    }

    public String getLoginPhone() {
        // String settings read as an empty string until first set.
        return sp.getString("loginPhone", "");
    }

    public void setLoginPhone(String phone) {
        sp.edit().putString("loginPhone", phone).commit();
    }

    public String getLoginPassword() {
        return sp.getString("loginPassword", "");
    }

    public void setLoginPassword(String password) {
        sp.edit().putString("loginPassword", password).commit();
    }

    public String getAKeyTestState() {
        return sp.getString("aKeyTestState", "");
    }

    public void setAKeyTestState(String state) {
        sp.edit().putString("aKeyTestState", state).commit();
    }

    public String getProtocolUrl() {
        return sp.getString("protocolUrl", "");
    }

    public void setProtocolUrl(String url) {
        sp.edit().putString("protocolUrl", url).commit();
    }

    public boolean getFirstLogin() {
        // Defaults to true, so an install that never stored this key counts as a first login.
        return sp.getBoolean("firstLogin", true);
    }

    public void setFirstLogin(boolean firstLogin) {
        sp.edit().putBoolean("firstLogin", firstLogin).commit();
    }

    public boolean getIsOpen() {
        return sp.getBoolean("isOpen", false);
    }

    public void setIsOpen(boolean isOpen) {
        sp.edit().putBoolean("isOpen", isOpen).commit();
    }

    public void setIsIntent(boolean isIntent) {
        sp.edit().putBoolean("isIntent", isIntent).commit();
    }

    public void setFirstInto(boolean firstInto) {
        sp.edit().putBoolean("firstInto", firstInto).commit();
    }

    public void setFrom(String from) {
        sp.edit().putString("from", from).commit();
    }

    public boolean getFillCardTips() {
        return sp.getBoolean("fillCardTips", false);
    }

    public void setFillCardTips(boolean fillCardTips) {
        sp.edit().putBoolean("fillCardTips", fillCardTips).commit();
    }

    /** Skin switch; 0 default, 1 green, 2 red. */
    public boolean getChange() {
        return sp.getBoolean("change", false);
    }

    /**
     * Returns 0 when no colour was ever stored.
     */
    public int getColor() {
        return sp.getInt("color", 0);
    }
}
