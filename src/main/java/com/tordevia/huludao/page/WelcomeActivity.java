/*
 * Splash screen that reads the device id into MainActivity.IMEI and opens the main screen after
 * three seconds. Before Android 6.0 it does this at once. From 6.0 on it first checks that all
 * four permissions are granted and requests any that are missing. It shows an explanation dialog
 * when the system says a rationale should be shown, and a settings dialog when the request is
 * denied without that rationale. On 6.0 and later, getImei and startMainActivity run only from a
 * check or result that found the permissions granted.
 */
package com.tordevia.huludao.page;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tordevia.huludao.R;
import com.tordevia.huludao.util.IntentUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {

    private Timer time;
    TelephonyManager telephonyManager;

    /*6.0以上动态请求下列权限*/
    private static final int RequestCode_PhoneState = 1;
    private AlertDialog requestAlertDialog;
    /**
     * The order matters: onRequestPermissionsResult reads grantResults[0] and [1], which
     * correspond to the first two entries here.
     */
    private static final String phoneStatePermission[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
            Manifest.permission.ACCESS_FINE_LOCATION};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        setContentView(R.layout.page_welcome);

        // Runtime permission requests exist only from API 23; older systems grant them at install
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            askPhoneState();
        } else {
            getImei();
            startMainActivity();
        }

    }

    /**
     * 获取imei号
     */
    private void getImei() {
        // getDeviceId needs READ_PHONE_STATE, which is why this runs only after the permission
        // check on newer systems.
        MainActivity.IMEI = telephonyManager.getDeviceId();//imei
        Log.e("0000","IMEI=="+MainActivity.IMEI);
    }

    /**
     * 未获得权限:请求权限
     * 已获得权限:获取imei并进入主界面
     */
    private void askPhoneState() {
        if (!hasCompletePhoneStatePermission()) {
            requestReadPhoneStatePermission();
        } else {
            getImei();
            startMainActivity();
        }

    }

    /**
     * 当前的应用是否已获得该权限
     */
    private boolean hasCompletePhoneStatePermission() {
        PackageManager pm = getPackageManager();
        // Returns false at the first permission not granted, so all four, including location, must
        // be held.
        for (String permission : phoneStatePermission) {
            boolean hasPermission = (pm.checkPermission(permission, getPackageName()) == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                return false;
            }
        }
        return true;
    }

    //请求授权READ_PHONE_STATE
    private void requestReadPhoneStatePermission() {
        // 之前拒绝过，直接弹框提示用户
        if (ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                Manifest.permission.READ_PHONE_STATE) && ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                Manifest.permission.READ_SMS)) {

            showPermissionRationale();//弹框解释
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(phoneStatePermission, RequestCode_PhoneState);
            }
        }
    }

    //弹框解释申请哪些权限
    private void showPermissionRationale() {
        // Dismissing the previous dialog keeps at most one on screen.
        if (requestAlertDialog != null) {
            requestAlertDialog.dismiss();
        }
        requestAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("温馨提示").setMessage(getString(R.string.permission_read_phone_state_rationale))
                .setCancelable(false).setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermissions(phoneStatePermission, RequestCode_PhoneState);
                        }
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RequestCode_PhoneState:
                // grantResults[0], the storage permission, and grantResults[1], the phone state
                // permission that getImei needs, decide the outcome. An empty array, as from a
                // cancelled request, counts as denied.
                if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // Only here, after a grant, does the flow go on to read the id and open the
                    // main screen.
                    getImei();
                    startMainActivity();
                } else {//当权限请求失败后，再次请求，shouldShowRequestPermissionRationale()返回true
                    // After a plain denial the system still wants a rationale, so the user is
                    // asked again; when it no longer does, for example after "don't ask again",
                    // the settings dialog is shown.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) && ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                            Manifest.permission.READ_PHONE_STATE) && ActivityCompat.shouldShowRequestPermissionRationale(WelcomeActivity.this,
                            Manifest.permission.READ_SMS)) {

                        showPermissionRationale();//弹框解释
                    } else {
                        //申请权限失败时，提示用户去设置界面开启
                        alertAskPhoneState("");
                    }

                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    //权限被永久的忽略，需要用户去设置界面修改（弹框让用户去设置界面修改）
    private void alertAskPhoneState(String message) {
        // Same single-dialog rule as in showPermissionRationale.
        if (requestAlertDialog != null) {
            requestAlertDialog.dismiss();
        }
        requestAlertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle("温馨提示").setMessage(getString(R.string.permission_read_phone_restart))
                .setCancelable(false).setPositiveButton("去设置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAppSettings();
                    }
                }).show();
    }

    /*跳转到设置界面*/
    private void startAppSettings() {
        // Opens this app's details page in system settings; finish then closes the splash, so the
        // app must be started again for the permissions to be checked.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + this.getPackageName()));
        this.startActivity(intent);
        finish();
    }

    /**
     * The thread only schedules the timer. Main opens after 3000 ms on the Timer thread, then
     * this activity finishes and the timer ends its thread.
     */
    private void startMainActivity(){
        new Thread() {
            @Override
            public void run() {
                super.run();
                time = new Timer();
                time.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        IntentUtil.startToMainActivity(WelcomeActivity.this);
                        finish();
                        time.cancel();
                    }
                }, 3000);
            }
        }.start();
    }

}
