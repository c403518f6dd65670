/*
 * Base activity for pages with a back action. onCreate removes the title bar and keeps the App and
 * this activity as context. onResume starts AppStatusService if no running service has its class
 * name, then clicks that service's float view if it exists. onDestroy cancels the app_name
 * notification, sets SharedPre's first-into flag to false and resets EToast.
 */
package com.tordevia.huludao.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.tordevia.huludao.App;
import com.tordevia.huludao.R;
import com.tordevia.huludao.util.AppStatusService;
import com.tordevia.huludao.util.EToast;
import com.tordevia.huludao.util.SharedPre;

import java.util.List;

public class BasePageBackActivity extends Activity {
    AppStatusService mService = null;

    ActivityManager activityManager;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so subclasses must call
        // super.onCreate before setting their layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        app = (App) this.getApplication();
        context = this;

    }

    private App app;
    Context context;

    public void onBack(View v) {
        finish();
    }

    /**
     * @param strServiceName
     * @return 判断服务是否开启
     */
    public boolean isServiceRunning(String strServiceName) {
        // Compares full class names across every running service, so callers must pass a qualified
        // name such as AppStatusService.class.getName(); an empty list gives false.
        activityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : serviceList) {
            if (service.service.getClassName().equals(strServiceName)) {
                return true;
            }
        }
        return false;
    }

    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the service is started again if it has stopped.
        if (!isServiceRunning(AppStatusService.class.getName())) {
            this.startService(new Intent(this, AppStatusService.class));

        }
        // The static view can be null, so it is clicked only when it is present.
        if (AppStatusService.mFloatView != null) {
            AppStatusService.mFloatView.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 获取消息通知 服务
        NotificationManager nm = (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // 清空发送的通知
        nm.cancel(R.string.app_name);
        // Uses the context set in onCreate.
        SharedPre.getInstance(context).setFirstInto(false);
        EToast.reset();
    }

    public App getApp() {
        return app;
    }

}
