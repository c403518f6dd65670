/*
 * Runs the NFC card test on a tapped transit card, talks to the server at each step and shows the
 * outcome. When a tag arrives, onNewIntent starts a worker thread for readCpuCard, which asks the
 * server (code "2001") for read APDUs. handler_readcard then reads the card on the main thread and
 * stores card number, type and balance in MainActivity's static fields. confirmCityNo ("2005") may
 * first resolve the city; aKeyTest ("3005") runs the server's test APDUs on the card, and
 * aKeyTestSure ("3006") reports the result. Worker threads hand results to the two Handlers, which
 * hide the loading dialog and show toasts or dialogs.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.AKeyTestBean;
import com.tordevia.huludao.bean.ConfirmCityNo;
import com.tordevia.huludao.bean.GetSMSCodeBean;
import com.tordevia.huludao.bean.ReadCardBean;
import com.tordevia.huludao.dao.CitiesDao;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.fragment.ReadCardFragment;
import com.tordevia.huludao.fragment.ReadCardStopFragment;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.table.Cities;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.ConverTemIdUtil;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.tordevia.nfc.Chip;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AKeyTestActivity extends BasePageActivity {

	/* =====================================NFC_start===================================== */
	private NfcAdapter adapter;
	/**
	 * Reopens this same activity with FLAG_ACTIVITY_SINGLE_TOP, so a tag found while the activity
	 * is in front arrives through onNewIntent instead of starting a new instance.
	 */
	private PendingIntent pendingIntent;
	/**
	 * Passed as the tech lists and filters to enableForegroundDispatch; when both are null, the
	 * adapter sends every discovered tag to this activity.
	 */
	private static String[][] techList;
	private static IntentFilter[] tagFilter;
	/**
	 * Chip used to read the card; it is built lazily from the current tag and set to null in
	 * onPause and onResume, so each new tap gets a fresh one.
	 */
	private Chip chip;
	/**
	 * Separate Chip for the test APDUs, built lazily in aKeyTest on the worker thread and cleared
	 * in onResume.
	 */
	private Chip chip_test;
	private FragmentManager fm;
	/**
	 * Last tag delivered by onNewIntent; both Chip instances are built from it on later threads.
	 */
	private Tag tag;
	Context context;
	private String from = "";
	private String uCMoney = "";
	/**
	 * Reused by aKeyTest; it is cleared on every iteration, so AkeyTests always gets a list with
	 * exactly one entry.
	 */
	ArrayList<AKeyApdus> lst_aKeyApdus = new ArrayList<AKeyApdus>();
	
	/**
	 * Written by readCpuCard on the worker thread and read by handler_readcard after the 9000
	 * message is posted.
	 */
	List<ReadCardBean.APDUS> apdus;
	ArrayList<Apdus> lst_apdus = new ArrayList<Apdus>();
	ArrayList<String> ser_list = new ArrayList<String>();
	/**
	 * Status string that getPermeation returned for the serial being tried.
	 */
	private String cardStatus = null;

	@Override
	/**
	 * 必须对onNewIntent（） 方法重写。当 Activity 已运行，通过 onNewIntent( ) 方法把需要处理的 Intent 传递进来
	 */
	protected void onNewIntent(Intent intent) {
		// 准备读卡动画
		dialogShow();
		// The loading dialog is already showing, so every branch below that ends without starting
		// the worker thread must call dismiss.
		tag = intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if (tag != null) {
			// A tag with SAK 0x08 gets only a notice dialog and no network request.
			NfcA nfcA = NfcA.get(tag);
			// 不支持IC卡（sak卡为8则为M1卡）
			if (nfcA.getSak() == 0x08) {
				dismiss();
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.remind))
						.setMessage(getString(R.string.nonsupport_swiping))
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
									}
								}).create().show();
				return;
			}
			// readCpuCard makes a blocking network call, so it runs off the main thread; its
			// result comes back through handler_readcard.
			new Thread(){
				@Override
				public void run() {
					readCpuCard();
				}
			}.start();
		} else {
			dismiss();
		}
	}

	private LoadingDialog dialog;

	/**
	 * Created on the main thread, so handleMessage runs there. Message 9000 (from readCpuCard)
	 * reads the card, 0 shows the server message in msg.obj, 1008 is sent after any exception, and
	 * any other code shows a generic error.
	 */
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	Handler handler_readcard = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 9000:
				if (tag == null && MainActivity.isPrint) {
					System.out.println("TAG IS NULL!!!");
				}
				// The constructor gets the terminal id after convertTemId formatting, the current
				// tag and 5000; if it throws, the read stops with the dialog hidden.
				if (chip == null) {
					try {
						chip = new Chip(ConverTemIdUtil.convertTemId(MainActivity.temId), tag, 5000);
					} catch (Exception e) {
						dismiss();
						e.printStackTrace();
						return;
					}
				}
				
				lst_apdus.clear();
				// An empty or missing APDU list from the server ends the read silently, with only
				// the dialog hidden.
				ArrayList<ReadCardBean.APDUS> lst_cardApdus = (ArrayList<ReadCardBean.APDUS>) apdus;
				final int _size = lst_cardApdus == null ? 0 : lst_cardApdus.size();
				if (lst_cardApdus == null || _size == 0) {
					dismiss();
					return;
				}
				
				// One entry per card serial type; each one is tried in turn until one returns
				// status "9000".
				ser_list = ConverTemIdUtil.getSerial(lst_cardApdus);
				int ser_size = ser_list == null?0:ser_list.size();
				if (ser_size == 0) {
					dismiss();
					return;
				}
				for (int i = 0; i < ser_size; i++) {
					// NFC_Open is called a second time when the first call reports failure; its
					// result is not checked again.
					if (!chip.NFC_Open()) {
						chip.NFC_Open();
					}

					lst_apdus = ConverTemIdUtil.getApduArray(lst_cardApdus, ser_list.get(i));

					// getPermeation returns a map keyed by these strings plus "status": "1" is
					// stored as the card number, "2" as the hex balance and "4" as the card type.
					String[] keys = { "3", "1", "4", "2" };
					HashMap<String, String> map = chip.getPermeation(lst_apdus, keys);
					if (MainActivity.isPrint) {
						Log.e("0000", "---1--->>" + map.get("1"));
						Log.e("0000", "---2--->>" + map.get("2"));
						Log.e("0000", "---3--->>" + map.get("3"));
						Log.e("0000", "---4--->>" + map.get("4"));
						Log.e("0000", "---state--->>" + map.get("status"));
					}
					cardStatus = map.get("status");

					// On success the serial that worked becomes MainActivity.type, and return
					// skips the error toast after the loop.
					if ("9000".equals(cardStatus)) {
						chip.NFC_Close(); 
						MainActivity.type = ser_list.get(i);
						MainActivity.cardNo = map.get("1"); 
						MainActivity.cardType = map.get("4");
						String cardM = map.get("2");
						if(cardM == null || "0".equals(cardM)){
							MainActivity.cardMoney = "0";
						}else{
							// The balance is hex, so "3E8" becomes 1000; a missing or "0" value is
							// stored as "0".
							int m = Integer.parseInt(cardM, 16);
							MainActivity.cardMoney = m+"";
						}
						// When the city in the local table is a multi-city entry (see isCitys),
						// the server first resolves the real city from the card number; otherwise
						// the test runs with the selected city.
						if(ConnectionDetector.isConnection(context)){
							if(isCitys(MainActivity.cityNo)){
								new Thread(){
									public void run() {
										confirmCityNo(MainActivity.cardNo);
									}
								}.start();
							}else{
								new Thread(){
									public void run() {
										aKeyTest(MainActivity.cityNo);
									}
								}.start();
							}
						}else{
							dismiss();
							ToastUtilNew.show(context, getString(R.string.no_network));
						}
						return;
					}else{
						// A status starting with "yy" moves on to the next serial unless this is
						// the last one. Any other status, or "yy" on the last serial, breaks out
						// to the read-error toast. For example, with two serials, "yy…" on the
						// first tries the second, and "yy…" on the second ends the loop.
						if(cardStatus.startsWith("yy") && i != ser_size -1){
							chip.NFC_Close();
							continue;
						}else{
							break;
						}
					}
				}
				// Reached only when no serial gave "9000".
				chip.NFC_Close();
				dismiss();
				ToastUtilNew.show(context, getString(R.string.read_card_error));
				break;
				
			case 1008:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
				break;
			case 0:
				dismiss();
				ToastUtilNew.show(context, msg.obj.toString());
				break;
				
			default:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.other_error));
				break;
			}
		}
	};

	/**
	 * Handles results from aKeyTest, aKeyTestSure and confirmCityNo. Codes 1 and 2 come from
	 * aKeyTestSure, 0 carries a server message, and the other codes map to fixed error strings.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 9000:
				dismiss();
				// The state saved by aKeyTestSure picks the next step: "2" runs the test again,
				// "0" or "1" opens one of two recharge pages and closes this one.
				String aKeyTestState = SharedPre.getInstance(context).getAKeyTestState();		
				if("2".equals(aKeyTestState)){
					if(isCitys(MainActivity.cityNo)){
						new Thread(){
							public void run() {
								confirmCityNo(MainActivity.cardNo);
							}
						}.start();
					}else{
						new Thread(){
							public void run() {
								aKeyTest(MainActivity.cityNo);
							}
						}.start();
					}
				}else if("0".equals(aKeyTestState)){
					IntentUtil.startToAirRechargeCardNoFill(context);
					finish();
				}else if("1".equals(aKeyTestState)) {
					IntentUtil.startToAirRechargeCardNo(context, uCMoney);
					finish();
				}
				break;
			case 0:
				dismiss();
				ToastUtilNew.show(context, msg.obj.toString());
				break;
			case 1000:
				dismiss();
				ToastUtilNew.show(context,
						getString(R.string.network_connect_fail));
				break;
			case 1008:
				dismiss();
				ToastUtilNew.show(context,
						getString(R.string.connection_timeout));
				break;
			case 9994:
				dismiss();
				ToastUtilNew.show(context,
						getString(R.string.check_phone_time));
				break;
			// Success dialog; the activity finishes only when the user confirms.
			case 1:
				dismiss();
				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.remind))
						.setMessage(getString(R.string.test_success))
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										dialog.dismiss();
										finish();
									}
								}).create().show();
				break;
			case 2:
				dismiss();
				ToastUtilNew.show(context,
						getString(R.string.test_fail_retry));
				break;
				// 刷卡异常
			case 1009:
				dismiss();
				ToastUtilNew
						.show(context, getString(R.string.swiping_error));
				break;
			case 9900:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.phone_test_param_error));
				break;
			case 9306:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.phone_test_mac_fail));
				break;
			case 9309:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.phone_test_communication_mac_fail));
				break;
			case 9313:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.phone_test_mac2_fail));
				break;
			case 9999:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.key_test_system_fail));
				break;
			case 5555:
				dismiss();
				ToastUtilNew.show(context, getString(R.string.sign_error));
				break;
			}
		}
	};

	/* =====================================NFC_end===================================== */
	private RelativeLayout title;

	@SuppressWarnings({ "unused", "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aktest);

		// Not cancelable, so the user can't dismiss the dialog during a network or card step; it
		// closes only through dismiss.
		dialog = new LoadingDialog(this,getString(R.string.waiting));
		dialog.setCancelable(false);

		context = this;
		adapter = NfcAdapter.getDefaultAdapter(this);
		if (adapter == null) {
			ToastUtilNew.show(context, getString(R.string.nonsupport_NFC));// 不支持nfc功能
		}
		if (adapter != null && !adapter.isEnabled()) {
			ToastUtilNew.show(context, getString(R.string.set_start_nfc));// 开启nfc功能
		}

		/**
		 * 通过getActivity()得到PendingIntent实例，
		 * PendingIntent封装的Activity为当前Activity，
		 * 使用Intent.FLAG_ACTIVITY_SINGLE_TOP模式，已在栈顶时通过onNewIntent接收
		 */
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		/******************** 更换皮肤 ****************************/
		title = (RelativeLayout) findViewById(R.id.title);

		// 记录来源页面
		from = getIntent().getStringExtra("from");
		// The source page is saved only when the launching intent supplied one.
		if (from != null) {
			SharedPre.getInstance(context).setFrom(from);
		}
	}

	/**
	 * Left-pads temId with zeros to 12 characters and then inserts zeros. For "123", c is
	 * "000000000123" and the result is "000000" + "000" + "0" + "000000123" + "0", which is 20
	 * characters. A temId longer than 12 characters makes substring throw.
	 */
	public static String convertTemId(String temId) {
		String getTemId = "000000000000";
		String c = getTemId.substring(temId.length()) + temId;
		return "000000" + c.substring(0, 3) + "0" + c.substring(3) + "0";
	}

	/**
	 * 碎片更换
	 */
	private void changeFragment(Fragment f) {
		// replace swaps out whatever fragment is in R.id.container, so only one read-card fragment
		// is shown at a time.
		fm = getFragmentManager();
		FragmentTransaction tr = fm.beginTransaction();
		tr.replace(R.id.container, f);
		tr.commit();
	}

	/**
	 * Hides the loading dialog and puts back the idle read-card fragment; it changes UI, so
	 * callers on worker threads post it to a Handler.
	 */
	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			changeFragment(new ReadCardFragment());
		}
	}

	/**
	 * Shows the loading dialog and switches to the stop fragment while a read is in progress.
	 */
	private void dialogShow() {
		if (dialog != null) {
			dialog.show();
			changeFragment(new ReadCardStopFragment());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dispatch is turned off before it is turned on again, so it is registered only once.
		if (adapter != null) {
			adapter.disableForegroundDispatch(this);
		}
		if (chip != null) {
			chip = null;
		}

		if (chip_test != null) {
			chip_test = null;
		}
		// The catch also covers a device with no NFC adapter, where adapter is null.
		try {
			adapter.enableForegroundDispatch(this, pendingIntent, tagFilter,
					techList);
		} catch (Exception e) {
			if (MainActivity.isPrint) {
				System.out.println(getString(R.string.no_nfc));
			}
		}

		/******************** 换肤设置 ********************/
		if (SharedPre.getInstance(context).getChange()) {
			// Applies the saved skin only when the change flag is set; color indexes other than 0,
			// 1 or 2 keep the layout's background.
			switch (SharedPre.getInstance(context).getColor()) {
			case 0:
				title.setBackgroundResource(R.color.defaultcolor);
				break;
			case 1:
				title.setBackgroundResource(R.color.green);
				break;
			case 2:
				title.setBackgroundResource(R.color.red);
				break;
			default:
				break;
			}
		}
		/****************************************/
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Foreground dispatch must be turned off while paused; clearing chip forces a new Chip for
		// the next tag.
		if (adapter != null) {
			adapter.disableForegroundDispatch(this);
		}
		if (chip != null) {
			chip = null;
		}
	}

	/**
	 * Runs on a worker thread. It asks the server (code "3005") for test APDU groups, sends them
	 * to the card one group at a time and reports the result through aKeyTestSure. Server errors
	 * go to handler, and exceptions post 1008 to handler_readcard.
	 */
	private void aKeyTest(String cityNo){
		try {
			JSONObject jObj = new JSONObject();
			jObj.put("IMEI", MainActivity.IMEI);
			jObj.put("CITYNO", cityNo);
			jObj.put("CALLTIME", System.currentTimeMillis());
			// Lists the fields that feed the signature; their MD5 is added as SIGN after the other
			// fields are set.
			String[] params = { "IMEI", "CITYNO", "CALLTIME" };
			String sign = Client.getSignParm(jObj, params);
			String mD5 = AppDes.MD5(sign);
			jObj.put("SIGN", mD5);
			// Stripping every backslash removes the escaping JSONObject puts before '/'
			// characters.
			String result = Client.sendData("3005", jObj.toString().replace("\\", ""));
			AKeyTestBean tdto = MyJSONParser.parse_AKeyTest(result);
			String status = tdto.getRETCODE();
			String msg = tdto.getRETMSG();

			if ("9000".equals(status)) {

				if (tag == null && MainActivity.isPrint) {
					System.out.println("TAG IS NULL!!!");
				}
				// chip_test uses the same terminal id and tag as the read step, but a separate
				// instance.
				if (chip_test == null) {
					try {
						chip_test = new Chip(ConverTemIdUtil.convertTemId(MainActivity.temId), tag, 5000);
					} catch (Exception e) {
						// dismiss changes the dialog and fragments, so it is posted to the main
						// thread instead of called here.
						handler_readcard.post(new Runnable() {
							public void run() {
								dismiss();
							}
						});
						e.printStackTrace();
						return;
					}
				}

				List<AKeyTestBean.AKEYUNION> lst_akeyunions = tdto.getAKEYUNION();
				// The card stays open for the whole loop and is closed either on failure or after
				// the loop.
				int _size = lst_akeyunions.size();
				chip_test.NFC_Open();
				for (int i = 0; i < _size; i++) {
					lst_aKeyApdus.clear();
					String apdusxyy = lst_akeyunions.get(i).getAPDUSXYY();
					String apdusxf = lst_akeyunions.get(i).getAPDUSXF();
					String Time = lst_akeyunions.get(i).getTIME();
					String timeoverapdusxf = lst_akeyunions.get(i)
							.getTIMEOVERAPDUSXF();

					AKeyApdus _aKeyApdus = new AKeyApdus(apdusxyy, apdusxf, Time, timeoverapdusxf);
					lst_aKeyApdus.add(_aKeyApdus);

					String state = chip_test.AkeyTests(lst_aKeyApdus);
					if (MainActivity.isPrint) {
						Log.e("0000", "---state----->>" + state);
					}
					if ("9000".equals(state)) {
						// A success reports "1" and stops the loop. A failure closes the card,
						// reports "0" and returns.
						aKeyTestSure("1");
						break;
					} else {
						// A "yy" state on any group but the last tries the next group; any other
						// state, or "yy" on the last group, closes the card and reports "0".
						if (state.startsWith("yy") && i != _size - 1) {
							continue;
						} else {
							chip_test.NFC_Close();
							handler_readcard.post(new Runnable() {
								public void run() {
									dismiss();
								}
							});
							aKeyTestSure("0");
							return;
						}
					}
				}
				// Reached after a success break, or when the server sent no groups; then nothing
				// is reported.
				chip_test.NFC_Close();
			} else {
				// A non-"9000" code from the server shows its RETMSG through handler case 0.
				Message _msg = new Message();
				_msg.what = 0;
				_msg.obj = msg;
				handler.sendMessage(_msg);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint) {
				e.printStackTrace();
			}
			handler_readcard.sendEmptyMessage(1008);
		}
	}
	/**
	 * 空中测试汇报
	 * @param isok 0:不能刷  1：能刷
	 */
	private void aKeyTestSure(String isok){
		try {
			// The device description joins manufacturer, model, build display, baseband version
			// and kernel version with '/'; an unreadable part becomes an empty string between the
			// slashes.
			String phoneModel = Build.MANUFACTURER+"/"
					+Build.MODEL+"/"
					+Build.DISPLAY+"/"
					+getBaseband_Ver()+"/"
					+getLinuxCore_Ver();
			JSONObject jObj = new JSONObject();
			jObj.put("IMEI", MainActivity.IMEI);
			jObj.put("PHONEMODEL", phoneModel);
			jObj.put("USERID", MainActivity.userId);
			jObj.put("CALLTIME", System.currentTimeMillis());
			jObj.put("ISOK", isok);
			String[] params = {"IMEI","PHONEMODEL","ISOK","USERID","CALLTIME"};
			String sign = Client.getSignParm(jObj, params);
			String mD5 = AppDes.MD5(sign);
			jObj.put("SIGN", mD5);
			// PHONEMODEL contains '/', so backslash removal matters here.
			String result = Client.sendData("3006", jObj.toString().replace("\\", ""));
			GetSMSCodeBean tdto = MyJSONParser.parse_GetSMSCode(result);
			String status = tdto.getRETCODE();
			String msg = tdto.getRETMSG();
			// Only a confirmed report updates the saved test state that handler case 9000 reads
			// later; then "0" sends message 2 and "1" sends message 1.
			if ("9000".equals(status)) {
				SharedPre.getInstance(context).setAKeyTestState(isok);
				if(isok.equals("0")){
					handler.sendEmptyMessage(2);
				}else if(isok.equals("1")){
					handler.sendEmptyMessage(1);
				}
			} else {
				Message msgs = new Message();
				msgs.what = 0;
				msgs.obj = msg;
				handler.sendMessage(msgs);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint) {
				e.printStackTrace();
			}
			handler_readcard.sendEmptyMessage(1008);
		}
	}
	
	/**
	 * Android 手机系统 基带版本号
	 * 
	 * @return
	 */
	public static String getBaseband_Ver() {
		// Reads the system property through reflection on android.os.SystemProperties.get(key,
		// default). That method is static, so the receiver is null. A missing property gives "no
		// message"; any reflection failure leaves "".
		String Version = "";
		try {
			@SuppressWarnings("rawtypes")
			Class cl = Class.forName("android.os.SystemProperties");
			Object invoker = null;

			@SuppressWarnings("unchecked")
			Method m = cl.getMethod("get", new Class[] { String.class,
					String.class });
			Object result = m.invoke(invoker, new Object[] {
					"gsm.version.baseband", "no message" });

			Version = (String) result;
		} catch (Exception e) {
		}
		return Version;
	}
	/**
	 * Android 手机系统 Linux 内核版本号
	 * 
	 * @return
	 */
	public static String getLinuxCore_Ver() {
		// Runs "cat /proc/version", joins its output lines and returns the word after "version ".
		// For "Linux version 4.9.112 (build@host) …" the result is "4.9.112"; a parse failure
		// caught below leaves "".
		Process process = null;
		String kernal_Version = "";
		try {
			process = Runtime.getRuntime().exec("cat /proc/version");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// get the output line
		InputStream outs = process.getInputStream();
		InputStreamReader isrout = new InputStreamReader(outs);
		BufferedReader brout = new BufferedReader(isrout, 8 * 1024);

		String result = "";
		String line;
		// get the whole standard output string
		try {
			while ((line = brout.readLine()) != null) {
				result += line;
			}
			brout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		process.destroy();
		try {
			if (result != "") {
				String Keyword = "version ";
				int index = result.indexOf(Keyword);
				line = result.substring(index + Keyword.length());
				index = line.indexOf(" ");
				kernal_Version = line.substring(0, index);
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		return kernal_Version;
	}
	
	/**
	 * Runs on a worker thread. It sends the card number with the selected city (code "2005") and,
	 * on "9000", runs aKeyTest on the same thread with the city the server returns.
	 */
	private void confirmCityNo(String cardNo){
			try {
				JSONObject jObj = new JSONObject();
				jObj.put("IMEI", MainActivity.IMEI);
				jObj.put("CITYNO", MainActivity.cityNo);
				jObj.put("CARDNO", cardNo);
				jObj.put("CALLTIME", System.currentTimeMillis());
				String[] params = { "IMEI", "CITYNO", "CARDNO", "CALLTIME" };
				String sign = Client.getSignParm(jObj, params);
				String mD5 = AppDes.MD5(sign);
				jObj.put("SIGN", mD5);
				String result = Client.sendData("2005", jObj.toString().replace(
						"\\", ""));
				ConfirmCityNo resDto = GsonUtil.jsonToBean(result, ConfirmCityNo.class);
				String status = resDto.getRETCODE();
				String msg = resDto.getRETMSG();
				if ("9000".equals(status)) {
					aKeyTest(resDto.getCITY());
				} else {
					Message msgs = new Message();
					msgs.what = 0;
					msgs.obj = msg;
					handler.sendMessage(msgs);
				}
			} catch (Exception e) {
				if (MainActivity.isPrint) {
					e.printStackTrace();
				}
				handler_readcard.sendEmptyMessage(1008);
			}
		
	}
	
	
	/**
	 * Called on the worker thread from onNewIntent. It fetches read APDUs for the selected city
	 * (code "2001") and hands them to handler_readcard through the apdus field and message 9000.
	 */
	public void readCpuCard(){
		// A null or empty city never reaches the server; the user is asked to pick a city through
		// message 0.
		if(!"".equals(MainActivity.cityNo) && MainActivity.cityNo != null){
			try {
				JSONObject jObj = new JSONObject();
				jObj.put("IMEI", MainActivity.IMEI);
				jObj.put("CITYNO", MainActivity.cityNo);
				jObj.put("CALLTIME", System.currentTimeMillis());
				String[] params = { "IMEI", "CITYNO", "CALLTIME" };
				String sign = Client.getSignParm(jObj, params);
				String mD5 = AppDes.MD5(sign);
				jObj.put("SIGN", mD5);
				String result = Client.sendData("2001", jObj.toString().replace("\\", ""));
				ReadCardBean resDto = MyJSONParser.parse_ReadCard(result);
				String status = resDto.getRETCODE();
				String msg = resDto.getRETMSG();
				if ("9000".equals(status)) {
					// apdus is set before the message is sent, so the handler sees the new list.
					apdus = resDto.getAPDUS();
					handler_readcard.sendEmptyMessage(9000);
				} else {
					Message msgs = new Message();
					msgs.what = 0;
					msgs.obj = msg;
					handler_readcard.sendMessage(msgs);
				}
			} catch (Exception e) {
				if (MainActivity.isPrint) {
					e.printStackTrace();
				}
				handler_readcard.sendEmptyMessage(1008);
			}
		}else{
			Message msgs = new Message();
			msgs.what = 0;
			msgs.obj = getString(R.string.please_select_city);
			handler_readcard.sendMessage(msgs);
		}
	}
	
	/**
	 * True when the local Cities table has a row for cityNo and the first row's ISCITYS is
	 * anything but "0"; no rows gives false.
	 */
	private boolean isCitys(String cityNo){
		CitiesDao dao = CitiesDao.getInstance(context);
		List<Cities> list = dao.QueryIsCitysByCityNo(cityNo);
		int num = list != null? list.size():0;
		if(num>0 && !"0".equals(list.get(0).getISCITYS())){
			return true;
		}
		return false;
	}
	
}
