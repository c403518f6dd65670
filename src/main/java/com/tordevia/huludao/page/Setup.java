/*
 * Builds a settings screen whose rows open other screens, several of them only after a login check
 * against the flag read from SharedPre. The version-check row shows a loading dialog and runs
 * checkVersion on a background thread. checkVersion posts a result code to handler_check, which
 * runs on the main thread, dismisses the dialog and shows a toast or an update prompt. onResume
 * recolors the title bar and check icons from the stored color choice, and the logout row confirms
 * through showDialog before clearing the login flag.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.ApkVersionVerifyBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.text.DecimalFormat;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class Setup extends BasePageActivity {

	/**标题*/
	private RelativeLayout title;

	/**
	 * Check icons that changeImage sets to one shared drawable; iv_8 is never assigned in onCreate
	 * and stays null.
	 */
	private ImageView iv_1, iv_2, iv_3, iv_4, iv_7, iv_8, iv_10, iv_11, iv_12;

	private TextView isOpen;

	private NfcAdapter adapter;

	private int isOpenNum = 0;

	private int isOpenCityNum = 0;

	private ToggleButton mTogbtn;

	private TextView isChoose;

	private RelativeLayout notice_inform;

	/**
	 * Set on the worker thread in checkVersion before message 9001 is sent, and read by
	 * handler_check when it builds the update dialog.
	 */
	private String apkVersion;

	/**
	 * Download address from the server, checked for "http" before it is opened.
	 */
	private String apkPath;

	/**上下文*/
	Context context;

	/**进度条*/
	private LoadingDialog dialog;

	/**
	 * Filled by checkVersion for the version it reports to the server.
	 */
	private PackageInfo pinfo ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_setup);

		context = Setup.this;

		title = (RelativeLayout) findViewById(R.id.title);

		// Shown when a version check starts and dismissed by handler_check for every result
		// message.
		dialog = new LoadingDialog(context, getString(R.string.under_examination));

		RelativeLayout userinfo_rl = (RelativeLayout)findViewById(R.id.set_rl_1);
		RelativeLayout aboutus_rl = (RelativeLayout)findViewById(R.id.set_rl_2);
		RelativeLayout set_rl_3 = (RelativeLayout)findViewById(R.id.set_rl_3);
		RelativeLayout set_rl_4 = (RelativeLayout)findViewById(R.id.set_rl_4);
		RelativeLayout set_rl_7 = (RelativeLayout)findViewById(R.id.set_rl_7);
		RelativeLayout set_rl_10 = (RelativeLayout)findViewById(R.id.set_rl_10);
		final RelativeLayout set_rl_11 = (RelativeLayout)findViewById(R.id.set_rl_11);
		RelativeLayout set_rl_12 = (RelativeLayout)findViewById(R.id.set_rl_12);

		// Null when the device has no NFC hardware; the set_rl_10 row checks this before opening
		// its test screen.
		adapter = NfcAdapter.getDefaultAdapter(this);

		iv_1 = (ImageView) findViewById(R.id.set_iv_1);
		iv_2 = (ImageView) findViewById(R.id.set_iv_2);
		iv_3 = (ImageView) findViewById(R.id.set_iv_3);
		iv_4 = (ImageView) findViewById(R.id.set_iv_4);
		iv_7 = (ImageView) findViewById(R.id.set_iv_7);
		iv_10 = (ImageView) findViewById(R.id.set_iv_10);
		iv_11 = (ImageView) findViewById(R.id.set_iv_11);
		iv_12 = (ImageView) findViewById(R.id.set_iv_12);

		userinfo_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not logged in sends the user to login, passing the name of the screen to open
				// afterwards; each gated row passes its own name.
				if(!SharedPre.getInstance(context).getLogin()){
					IntentUtil.startToLogin(context, "UserInfoActivity");
				}else{
					IntentUtil.startToUserInfoActivity(context);
				}
			}
		});

		aboutus_rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startToAboutUs(context);
			}
		});

		set_rl_3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startToServiceActivity(context);
			}
		});

		set_rl_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection only a toast appears, and the loading dialog is never
				// shown.
				if(ConnectionDetector.isConnection(context)){
					if(dialog != null){
						dialog.show();
					}
					// The network call runs off the main thread; its outcome returns only as a
					// handler_check message.
					new Thread(){
						@Override
						public void run() {
							checkVersion();
						}
					}.start();
				}else{
					ToastUtilNew.show(context, getString(R.string.no_network));
				}
			}
		});

		// Totals the bytes under the disk cache directory and formats them as megabytes with one
		// decimal, e.g. 1572864 bytes gives "1.5".
		long disksize = FileUtils.sizeOfDirectory(MainActivity.getDiskCacheDir(context));
		DecimalFormat df = new DecimalFormat("#,##0.0");
		df.format(disksize / 1024.0 /1024.0);

		set_rl_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logout is offered only while logged in.
				if(!SharedPre.getInstance(context).getLogin()){
					ToastUtilNew.show(context, getString(R.string.login_no));
				}else{
					showDialog();
				}
			}
		});

		set_rl_10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!SharedPre.getInstance(context).getLogin()){
					IntentUtil.startToLogin(context, "AKeyTestActivity");
				}else{
					// With no NFC adapter a reminder dialog opens instead of the test screen.
					if (adapter == null) {
						new AlertDialog.Builder(context)
						.setTitle(getString(R.string.remind))
						.setMessage(getString(R.string.phone_no_nfc))
						.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
					}else{
						IntentUtil.startToAKeyTestActivity(context);
					}
				}
			}
		});

		set_rl_11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IntentUtil.startToHelp(context);
			}
		});

		set_rl_12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!SharedPre.getInstance(context).getLogin()){
					IntentUtil.startToLogin(context, "CollectActivity");
				}else{
					IntentUtil.startToCollectActivity(context);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Recoloring happens only when getChange is true; colors 0, 1 and 2 pick a title color and
		// matching check drawable, and any other value leaves both unchanged.
		if (SharedPre.getInstance(context).getChange()) {
			switch (SharedPre.getInstance(context).getColor()) {
			case 0:
				title.setBackgroundResource(R.color.defaultcolor);
				changeImage(R.drawable.check);
				break;
			case 1:
				title.setBackgroundResource(R.color.green);
				changeImage(R.drawable.check1);
				break;
			case 2:
				title.setBackgroundResource(R.color.red);
				changeImage(R.drawable.check2);
				break;
			}
		}

	}

	/**
	 * 检查版本更新信息
	 */
	private void checkVersion(){
		try{
			//获取当前版本号
			pinfo = getPackageManager().getPackageInfo("com.tordevia.huludao", PackageManager.GET_CONFIGURATIONS);
			JSONObject mobileObject_content = new JSONObject();
			mobileObject_content.put("APKVERSION", String.valueOf(pinfo.versionName));
			mobileObject_content.put("SETTLEDAT", System.currentTimeMillis());
			mobileObject_content.put("IMEI", MainActivity.IMEI);
			mobileObject_content.put("CALLTIME", System.currentTimeMillis());
			// SIGN is the MD5 of Client.getSignParm over IMEI, APKVERSION, SETTLEDAT and CALLTIME,
			// so it is added last, after those four fields are in place.
			mobileObject_content.put("SIGN", AppDes.MD5(Client.getSignParm(mobileObject_content, new String[] { "IMEI", "APKVERSION", "SETTLEDAT", "CALLTIME" })));

			// Backslashes are stripped from the JSON text before it is sent, and the reply is
			// parsed into a bean holding the return code, message and any new version details.
			ApkVersionVerifyBean model_content = MyJSONParser.parse_ApkVersionVerify(Client.sendData("1099", mobileObject_content.toString().replace("\\", "")));
			String RETCODE = model_content.getRETCODE();
			String RETMSG = model_content.getRETMSG();

			if ("9000".equals(RETCODE)) {
				Message msg = new Message();
				msg.what = 9000;
				// The server message travels in msg.obj so the handler can show it as a toast.
				msg.obj = RETMSG;
				handler_check.sendMessage(msg);
			}else if("9001".equals(RETCODE)){
				//需要版本更新
				apkVersion = model_content.getAPKVERSION();
				apkPath = model_content.getAPKPATH();
				handler_check.sendEmptyMessage(9001);
			}else{
				// 9999 and any other return code show the unknown error
				handler_check.sendEmptyMessage(9999);
			}
		}catch(Exception e){
			if(MainActivity.isPrint){
				System.out.println(e);
			}
			// Any failure, including a parse or network error, becomes code 1008, which
			// handler_check's final branch shows as a connection timeout.
			handler_check.sendEmptyMessage(1008);
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "HandlerLeak", "ResourceAsColor" })
	Handler handler_check = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// The loading dialog is dismissed first, whatever the message code.
			if(dialog != null){
				dialog.dismiss();
			}
			if (msg.what == 9000) {
				ToastUtilNew.show(context, msg.obj.toString());
			}else if(msg.what == 9001){
				//需要进行版本更新
				AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(getString(R.string.remind))
				.setMessage(getString(R.string.find_new_version) + apkVersion + getString(R.string.is_update))
				.setNegativeButton(getString(R.string.now_update), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The address is opened with a view intent only when its text contains
						// "http", which also covers "https"; otherwise an address-error toast
						// appears.
						if (apkPath.contains("http") || apkPath.contains("https")) {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath));
							startActivity(intent);
						} else {
							ToastUtilNew.show(context, getString(R.string.address_error));
						}
					}
				})
				.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {}
				}).create();
				dialog.show();
			}else if(msg.what == 9994){
				ToastUtilNew.show(context,  getString(R.string.check_phone_time));
			}else if(msg.what == 9999){
				ToastUtilNew.show(context, getString(R.string.unknown_error));
			}else if(msg.what == 1004){
				ToastUtilNew.show(context, getString(R.string.update_success));
			}else if(msg.what == 0){
				ToastUtilNew.show(context, msg.obj.toString());
			}else{
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			}
		}
	};

	@SuppressLint("ResourceAsColor")
	private void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.setting));
		builder.setMessage(getString(R.string.is_exit_login));
		builder.setPositiveButton(getString(R.string.yes), new AlertDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clears the stored login flag, opens the main screen and finishes this activity
				// so it is not left on the back stack.
				SharedPre.getInstance(context).setLogin(false);
				ToastUtilNew.show(context, getString(R.string.exit_success));
				IntentUtil.startToMainActivity(context);
				finish();
			}
		});

		builder.setNegativeButton(this.getString(R.string.cancel), new Dialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
		// Lets a tap outside the dialog dismiss it, the same as cancel.
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Applies one drawable to every check icon so they match the current color theme.
	 */
	private void changeImage(int resid) {
		iv_1.setImageResource(resid);

		iv_2.setImageResource(resid);

		iv_3.setImageResource(resid);

		iv_4.setImageResource(resid);

		iv_7.setImageResource(resid);

		// iv_8 is never looked up in onCreate
		if (iv_8 != null) {
			iv_8.setImageResource(resid);
		}

		iv_10.setImageResource(resid);

		iv_11.setImageResource(resid);

		iv_12.setImageResource(resid);

	}

	private void updateImei() {}
}
