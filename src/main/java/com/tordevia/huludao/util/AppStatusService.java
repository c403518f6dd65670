/*
 * Polls once a second on a background thread whether this app's process is in the foreground. When
 * it is not, the loop stops the service and posts a status-bar notification whose tap reopens the
 * app. Each foreground check records the current top activity in componentInfo. On leaving the
 * foreground, that value is copied to the static gestureComponentInfo, and init points the
 * notification's intent at it. While the app stays in front, the loop cancels that notification
 * every second, and onDestroy sets isStop to end the loop.
 */
package com.tordevia.huludao.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tordevia.huludao.App;
import com.tordevia.huludao.R;
import com.tordevia.huludao.page.MainActivity;

import java.util.List;

/**
 * @className AppStatusService
 * @classDescription 检测程序是否在后台
 */
public class AppStatusService extends Service {
	private static final String TAG = "0000";

	private String packageName;

	private ActivityManager activityManager;

	/**
	 * Written by onDestroy on the main thread and read by the polling thread; volatile makes that
	 * write visible to the loop.
	 */
	private volatile boolean isStop = false;

	App app = new App();

	/**
	 * Top activity seen on the latest foreground check; it stays null until one succeeds, and init
	 * then falls back to MainActivity.
	 */
	public ComponentName componentInfo;

	/**
	 * Static, so the recorded activity outlives this service instance.
	 */
	public static ComponentName gestureComponentInfo;

	WindowManager mWindowManager;

	WindowManager.LayoutParams wmParams;

	LinearLayout mFloatLayout;

	public static Button mFloatView;

	Context context = this;

	public NotificationManager nm; // 通知管理器

	public static int Notification_ID_BASE = 110;// 通知id

	private Notification baseNF; // 通知

	private PendingIntent pd;// 延后事件

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		packageName = this.getPackageName();
		// Each onStartCommand call starts its own polling thread; all of them read the same isStop
		// and end once onDestroy sets it.
		new Thread() {
			@Override
			public void run() {
				try {
					while (!isStop) {
						sleep(1000);
						// 判断应用的状态
						if (!isAppOnForeground()) {
							// Copied before stopping, since componentInfo belongs to this
							// instance.
							gestureComponentInfo = componentInfo;
							// stopSelf leads the system to call onDestroy, which sets isStop; the
							// notification below is still posted, and the loop exits on a later
							// check.
							stopService();
							showNotification();
						} else {
							// 取消notification
							NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
							// R.string.app_name serves as the notification id, the same id
							// showNotification posts under, so this removes that notification.
							notificationManager.cancel(R.string.app_name);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// Returns the default start mode of Service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		// A null process list counts as background and so triggers the stop-and-notify path.
		if (appProcesses == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				// Set only on a foreground match, so componentInfo keeps the last activity seen
				// while the app was in front.
				componentInfo = getCurrentActivityInfo(this);
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

	public void showNotification() {
		// 设置通知
		init();

		Notification.Builder builder = new Notification.Builder(this);
		builder.setAutoCancel(true) // 点击之后消失
				.setSmallIcon(R.drawable.ic_app).setTicker(getString(R.string.app_move_background))// 设置状态栏显示的信息
				.setContentTitle(getString(R.string.app_name)).setContentText(getString(R.string.backgrounder))
				.setContentIntent(pd);
		// 创建通知
		baseNF = builder.build();
		// Replaces the builder's defaults, leaving sound as the only default behaviour.
		baseNF.defaults = Notification.DEFAULT_SOUND;// 设置声音

		nm.notify(R.string.app_name, baseNF);

	}

	/**
	 * 初始化通知
	 */
	public void init() {
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Intent notificationIntent = null;
		MainActivity.isback = true;

		// componentInfo is null when no foreground check has recorded it yet. That, or a top
		// activity outside this app's package, reopens MainActivity. Otherwise the tap
		// goes back to the recorded activity.
		if (componentInfo == null || !componentInfo.toString().contains(packageName)) {
			notificationIntent = new Intent(this, MainActivity.class);
		} else {
			notificationIntent = new Intent();

			// 设置被启动的Activity的组件信息，这个里面包含了要启动Activity的包名和类名
			notificationIntent.setComponent(componentInfo);
		}

		pd = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	}

	public ComponentName getCurrentActivityInfo(Context context) {
		// Takes the top activity of the most recent running task; get(0) throws if the returned
		// list is empty.
		return activityManager.getRunningTasks(1).get(0).topActivity;
	}


    public void stopService() {
        this.stopSelf();
    }
}
