/*
 * Drives the phone-number sign-up screen: it validates phone, SMS code, password, sex and age band
 * on the UI thread, then runs blocking requests through Client.sendData on plain worker threads.
 * Each request builds a JSONObject, adds an MD5 SIGN over a fixed key list, strips backslashes and
 * parses the reply into a bean whose RETCODE "9000" means success. Worker threads report only by
 * posting codes to handler, which dismisses the loading dialog and toasts. A 9000 registration
 * makes handler start autoLogin, which reuses the userName and mpwd that toRegister stored; a
 * verified login (1011) marks the user logged in and finishes the activity.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageBackActivity;
import com.tordevia.huludao.bean.GetSMSCodeBean;
import com.tordevia.huludao.bean.LoginBean;
import com.tordevia.huludao.bean.RegisterBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.RsaUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.sybedex.mylibrary.widget.TimeCount;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class Register extends BasePageBackActivity implements View.OnClickListener {
	/**
	 * Countdown tied to the get-code button, started each time a well-formed phone number is
	 * submitted for an SMS code.
	 */
	private TimeCount time;
	private Button getCode;// 获取验证码按钮
	private Button register;// 注册
	private EditText re_phoneNumber;// 输入的电话
	private EditText re_msg;// 获取的验证码
	/**
	 * Written by both button listeners and read only by loginVerify to choose between getCode and
	 * toRegister after its lookup succeeds.
	 */
	private int select;// 标识选中的是获取验证码1还是注册2
	private EditText re_password;
	private EditText re_surePassword;
	private TextView re_sex;
	private TextView re_age;
	private Button one, two, three;
	/**
	 * Holds the latest password text seen by the strength watcher; only onTextChanged reads it.
	 */
	private CharSequence temp;
	private TextView weak, weak1;
	private TextView middle, middle1;
	private TextView strong, strong1;
	Context context;
	private Activity activity;
	private LoadingDialog dialog;
	/**
	 * userName and mpwd are filled by toRegister on the worker thread and later read by autoLogin,
	 * so autoLogin must run only after a registration attempt has reached the encryption step.
	 */
	private String userName = "";
	private String userPassJm = "";
	private String mpwd;
	private RelativeLayout title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		context = this;
		activity = this;
		title = (RelativeLayout) findViewById(R.id.title);
		// 初始化控件
		re_password = (EditText) findViewById(R.id.re_password);
		re_surePassword = (EditText) findViewById(R.id.re_surePassword);
		re_phoneNumber = (EditText) findViewById(R.id.re_phoneNumber);
		re_msg = (EditText) findViewById(R.id.re_msg);
		re_sex = (TextView) findViewById(R.id.re_sex);
		re_age = (TextView) findViewById(R.id.re_age);
		one = (Button) findViewById(R.id.one);
		two = (Button) findViewById(R.id.two);
		three = (Button) findViewById(R.id.three);
		one.setOnClickListener(this);
		two.setOnClickListener(this);
		three.setOnClickListener(this);
		getCode = (Button) findViewById(R.id.bt_getcode);
		register = (Button) findViewById(R.id.bt_register);
		// Built with 60000 ms total and 1000 ms step, bound to the get-code button.
		time = new TimeCount(60000, 1000, getCode);// 构造CountDownTimer对象
		// 创建载入动画对话框
		dialog = new LoadingDialog(context, getString(R.string.registering));
		// Not cancelable, so the dialog stays up until handler dismisses it on the next posted
		// message.
		dialog.setCancelable(false);
		initTextView();
		/**
		 * 获取验证码的点击事件；
		 */
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded for loginVerify; this listener itself calls getCode directly.
				select = 1;
				if (InputValidator.isMobileNO(re_phoneNumber.getText().toString())) {// 电话号码输入正确
					// The countdown starts as soon as the number passes isMobileNO, before the
					// request runs and whether or not it succeeds.
					time.start();
					// getCode blocks on the network, so it runs off the UI thread and reports back
					// through handler.
					new Thread() {
						public void run() {
							getCode();
						}
					}.start();
				} else {
					ToastUtilNew.show(context, getString(R.string.input_correct_phone_number));
				}
			}
		});

		re_sex.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The chosen label itself becomes re_sex text and is sent unchanged as NSEX by
				// toRegister.
				final String[] sex = { getString(R.string.man), getString(R.string.woman) };
				AlertDialog.Builder bu = new AlertDialog.Builder(context);
				bu.setTitle(getString(R.string.please_select));
				bu.setItems(sex, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped index into sex, so 0 gives the first label and 1 the
						// second.
						re_sex.setText(sex[which]);

					}
				});
				bu.create().show();

			}
		});

		re_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (MainActivity.isPrint)
					Log.i("onTextChanged", String.valueOf(s.length()));
				temp = s;
				// Length picks the bar colors: 0 to 8 chars red weak, 9 to 13 orange middle, 14 or
				// more green strong; for example 10 chars paints middle and middle1 orange and
				// whites strong, strong1 and weak1.
				int length = temp.length();
				if (length <= 8) {
					// 弱
					weak.setBackgroundColor(getResources().getColor(R.color.pass_red));

					weak1.setBackgroundColor(getResources().getColor(R.color.pass_red));
					middle.setBackgroundColor(getResources().getColor(R.color.pass_white));
					middle1.setBackgroundColor(getResources().getColor(R.color.pass_white));
					strong.setBackgroundColor(getResources().getColor(R.color.pass_white));
					strong1.setBackgroundColor(getResources().getColor(R.color.pass_white));
				} else {
					if (length >= 14) {
						// 强
						strong.setBackgroundColor(getResources().getColor(R.color.pass_green));
						strong1.setBackgroundColor(getResources().getColor(R.color.pass_green));
						// 中等
						middle1.setBackgroundColor(getResources().getColor(R.color.pass_white));

						// 弱
						weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
					} else {
						// 中等
						middle.setBackgroundColor(getResources().getColor(R.color.pass_orange));
						middle1.setBackgroundColor(getResources().getColor(R.color.pass_orange));
						// 强
						strong.setBackgroundColor(getResources().getColor(R.color.pass_white));
						strong1.setBackgroundColor(getResources().getColor(R.color.pass_white));
						// 弱
						weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
					}
				}
				// Runs after the branch above, so an empty field (which first took the red <= 8
				// path) ends with both weak bars white.
				if (length == 0) {
					// 弱
					weak.setBackgroundColor(getResources().getColor(R.color.pass_white));
					weak1.setBackgroundColor(getResources().getColor(R.color.pass_white));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (MainActivity.isPrint)
					Log.i("beforeTextChanged", String.valueOf(s.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (MainActivity.isPrint)
					Log.i("afterTextChanged", String.valueOf(s.length()));
			}
		});

		/**
		 * 点击注册按钮注册；
		 */
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks below run in a fixed order and the first failure decides the single toast
				// shown.
				select = 2;
				if (InputValidator.isMobileNO(re_phoneNumber.getText().toString())) {
					// Length uses the trimmed text, so "  abcdefg  " counts as 7 and fails, while
					// the later checks and the comparison see the untrimmed text.
					if (re_password.getText().toString().trim().length() >= 8
							&& re_password.getText().toString().trim().length() <= 16) {
						if (InputValidator.isPasswordOK(re_password.getText().toString())) {
							if (InputValidator.checkPass(re_password.getText().toString())) {
								// Exact, case-sensitive match against the confirmation field,
								// spaces included.
								if (re_password.getText().toString().equals(re_surePassword.getText().toString())) {
									if (ConnectionDetector.isConnection(context)) {
										// 让载入动画对话框显示出来
										if (dialog != null) {
											dialog.show();
										}
										new Thread() {
											public void run() {

												toRegister();
											}
										}.start();

									} else {
										ToastUtilNew.show(context, getString(R.string.no_network));
									}

								} else {
									ToastUtilNew.show(context, getString(R.string.pwd_different));
								}
							} else {

								ToastUtilNew.show(context, getString(R.string.pwd_require2));
							}
						} else {
							ToastUtilNew.show(context, getString(R.string.pwd_require1));
						}

					} else {
						ToastUtilNew.show(context, getString(R.string.pwd_length));
					}

				} else {
					ToastUtilNew.show(context, getString(R.string.input_correct_phone_number));
				}

			}
		});
	}

	/**
	 * 初始化密码强度提示控件;
	 */
	public void initTextView() {
		weak = (TextView) findViewById(R.id.weak);
		weak1 = (TextView) findViewById(R.id.weak1);
		middle = (TextView) findViewById(R.id.middle);
		middle1 = (TextView) findViewById(R.id.middle1);
		strong = (TextView) findViewById(R.id.strong);
		strong1 = (TextView) findViewById(R.id.strong1);
	}

	// 根据设置加载标题栏背景颜色
	@Override
	protected void onResume() {
		super.onResume();
		// The title color is applied only when a color has been saved; indices 0, 1 and 2 map to
		// resources, and any other value leaves the layout default.
		if (SharedPre.getInstance(context).getChange()) {// 已经设置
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
	}

	/**
	 * 点击后修改背景颜色
	 */
	public void select(Button selected, Button other1, Button other2) {
		// The tapped button gets the blue fill and white text, the two others go back to the
		// normal drawable with blue text.
		selected.setBackgroundColor(getResources().getColor(R.color.selectormoney_bg_blue));
		selected.setTextColor(getResources().getColor(R.color.white));
		other1.setBackgroundResource(R.drawable.airrecharge_money);
		other1.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		other2.setBackgroundResource(R.drawable.airrecharge_money);
		other2.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
	}

	// 访问接口1005 获取验证码
	private void getCode() {

		try {
			JSONObject obj = new JSONObject();
			// Request 1005 asks the server to send an SMS code to TELNUM, with USEFLAG fixed to
			// "0" and CALLTIME in epoch milliseconds.
			obj.put("IMEI", MainActivity.IMEI);
			obj.put("TELNUM", re_phoneNumber.getText().toString());
			obj.put("USEFLAG", "0");
			obj.put("CALLTIME", System.currentTimeMillis());
			// SIGN is the MD5 of the parameter string Client.getSignParm builds from the four
			// listed keys; newlines are removed from the digest here only.
			obj.put("SIGN",
					AppDes.MD5(Client.getSignParm(obj, new String[] { "IMEI", "TELNUM", "USEFLAG", "CALLTIME" }))
							.replaceAll("\n", ""));
			GetSMSCodeBean getSMSCodeBean = MyJSONParser
					.parse_GetSMSCode(Client.sendData("1005", obj.toString().replace("\\", "")));
			String code = getSMSCodeBean.getRETCODE();// 返回码
			String msg = getSMSCodeBean.getRETMSG();// 返回消息
			// Success posts nothing, so only failures produce a toast; the countdown keeps running
			// either way.
			if ("9000".equals(code)) {// 返回码为9000 没有错误
				// 成功不提示
			} else {// 返回码不为9000 有错误
				Message m = new Message();
				m.what = 0;
				m.obj = msg;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			// Any failure, network or parse, is shown as a connection timeout.
			handler.sendEmptyMessage(1008);
		}
	}

	// 访问接口1091 验证登录用户在数据库中是否存在
	public void loginVerify() {
		try {
			String phonenumber = re_phoneNumber.getText().toString();
			// 手机号非空时
			if (!TextUtils.isEmpty(phonenumber)) {
				JSONObject obj = new JSONObject();
				obj.put("IMEI", MainActivity.IMEI);
				obj.put("CALLTIME", System.currentTimeMillis());
				obj.put("PHONE", phonenumber);
				obj.put("SIGN", AppDes.MD5(Client.getSignParm(obj, new String[] { "IMEI", "CALLTIME", "PHONE" })));
				LoginBean loginBean = MyJSONParser
						.parse_Login(Client.sendData("1091", obj.toString().replace("\\", "")));
				String code = loginBean.getRETCODE();// 返回码
				String msg = loginBean.getRETMSG();// 返回消息
				if ("9000".equals(code)) {// 返回码为9000 没有错误
					// On 9000 it continues to the step named by select, running it on the same
					// thread.
					if (select == 1) {// 获取验证码
						getCode();
					} else {// 注册
						toRegister();
					}

				} else {// 返回码不为9000 有错误
					Message m = new Message();
					m.what = 0;
					m.obj = msg;
					handler.sendMessage(m);
				}
			}
			// 手机号为空
			else {
				handler.sendEmptyMessage(1001);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 访问接口1010 注册
	private void toRegister() {
		// When MainActivity.pubKey equals "0000" nothing is encrypted or sent; 9994 is posted so
		// the dialog is dismissed.
		if (MainActivity.pubKey.equals("0000")) {
			handler.sendEmptyMessage(9994);
			return;
		}
		// 访问注册接口
		try {

			String phonenumber = re_phoneNumber.getText().toString();
			String msgcheck = re_msg.getText().toString();
			String nageInfo = "";
			String nageInfotemp = re_age.getText().toString();
			// The age label set by the age buttons maps to a band code: "<20" gives "1", ">40"
			// gives "3", and any other text, empty included, gives "2".
			if (nageInfotemp.equals("<20")) {
				nageInfo = "1";
			} else if (nageInfotemp.equals(">40")) {
				nageInfo = "3";
			} else {
				nageInfo = "2";
			}
			String nsex = re_sex.getText().toString();
			// 各项输入非空
			if (!"".equals(phonenumber)) {
				if (!"".equals(nageInfo)) {
					if (!"".equals(nsex)) {
						if (!"".equals(msgcheck)) {

							// 密码加密
							mpwd = re_password.getText().toString();
							if (!"".equals(mpwd)) {
								// The password is wrapped as "!!" + password + "@@" before RSA
								// encryption; for example "abc12345" becomes "!!abc12345@@".
								String us = "!!" + mpwd + "@@";
								String userPassJm = RsaUtil.encrypt(RsaUtil.getPublicKey(MainActivity.pubKey), us);
								userName = phonenumber;
								// CRLF pairs are removed first, then any lone LF, so the cipher
								// text is one line in the JSON and in the signature input.
								this.userPassJm = userPassJm.replaceAll("\r\n", "");
								this.userPassJm = this.userPassJm.replaceAll("\n", "");
								// PHONEMODEL is manufacturer and model joined by "/", e.g. "X" and
								// "Y" give "X/Y".
								String model = android.os.Build.MODEL;
								String phonemodel = android.os.Build.MANUFACTURER + "/" + model;
								JSONObject obj = new JSONObject();
								obj.put("PHONENUMBER", phonenumber);
								obj.put("USERPASS", this.userPassJm);
								obj.put("IMEI", MainActivity.IMEI);
								obj.put("MSGCHECK", msgcheck);
								obj.put("PHONEMODEL", phonemodel);
								obj.put("NSEX", nsex);
								obj.put("NAGEINFO", nageInfo);
								obj.put("CALLTIME", System.currentTimeMillis());
								// All eight keys, CALLTIME included, go into the SIGN input in
								// this order.
								obj.put("SIGN", AppDes.MD5(Client.getSignParm(obj, new String[] { "PHONENUMBER",
										"USERPASS", "IMEI", "MSGCHECK", "PHONEMODEL", "NSEX", "NAGEINFO", "CALLTIME" })));
								RegisterBean registerBean = MyJSONParser
										.parse_Register(Client.sendData("1010", obj.toString().replace("\\", "")));
								String code = registerBean.getRETCODE();// 返回码
								String msg = registerBean.getRETMSG();// 返回消息
								if ("9000".equals(code)) {// 返回码为9000 注册成功
									// 注册成功自动登录
									handler.sendEmptyMessage(9000);
								} else {// 返回码为非9000 表示不成功
									Message m = new Message();
									m.what = 0;
									m.obj = msg;
									handler.sendMessage(m);
								}
							} else {
								handler.sendEmptyMessage(1004);
							}
						} else {
							handler.sendEmptyMessage(1002);
						}

					} else {
						handler.sendEmptyMessage(1005);
					}
				} else {
					handler.sendEmptyMessage(1003);
				}
			}
			// 电话号码为空
			else {
				handler.sendEmptyMessage(1001);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}

	}

	/**
	 * 注册成功后直接登录
	 */
	public void autoLogin() {
		// Same "0000" key guard as toRegister, so autoLogin also stops here before encrypting.
		if (MainActivity.pubKey.equals("0000")) {
			handler.sendEmptyMessage(9994);
			return;
		}
		try {
			// mpwd is encrypted as typed, without the "!!"/"@@" wrapping toRegister adds.
			String userPassJm = RsaUtil.encrypt(RsaUtil.getPublicKey(MainActivity.pubKey), mpwd);
			userPassJm = userPassJm.replaceAll("\r\n", "");
			userPassJm = userPassJm.replaceAll("\n", "");
			String model = android.os.Build.MODEL;
			String phonemodel = android.os.Build.MANUFACTURER + "/" + model;
			JSONObject obj = new JSONObject();
			obj.put("USERNAME", userName);
			obj.put("USERPASS", userPassJm);
			// MSGCHECK is sent empty but still listed among the SIGN keys.
			obj.put("MSGCHECK", "");
			obj.put("PHONEMODEL", phonemodel);
			obj.put("IMEI", MainActivity.IMEI);
			obj.put("CALLTIME", System.currentTimeMillis());
			obj.put("SIGN", AppDes.MD5(Client.getSignParm(obj,
					new String[] { "USERNAME", "USERPASS", "PHONEMODEL", "IMEI", "CALLTIME", "MSGCHECK" })));
			LoginBean loginBean = MyJSONParser.parse_Login(Client.sendData("1011", obj.toString().replace("\\", "")));
			String code = loginBean.getRETCODE();// 返回码
			String msg = loginBean.getRETMSG();// 返回消息
			if ("9000".equals(code)) {// 返回码为9000 没有错误
				String sign = loginBean.getSIGN();// 数字签名
				String userId = loginBean.getUSERID();// 用户ID
				String temId = loginBean.getTEMINALID();// 终端ID
				String testOverFlag = loginBean.getTESTOVERFLAG();// 一键测试标记位
				// 判断签名是否正确
				JSONObject obj1 = new JSONObject();
				obj1.put("USERID", userId);
				obj1.put("TEMINALID", temId);
				obj1.put("TESTOVERFLAG", testOverFlag);
				// The reply is accepted only if its SIGN equals, ignoring case, the MD5 recomputed
				// here from USERID, TEMINALID and TESTOVERFLAG.
				if (sign.equalsIgnoreCase(
						AppDes.MD5(Client.getSignParm(obj1, new String[] { "USERID", "TEMINALID", "TESTOVERFLAG" })))) {// 签名正确
					// The ids go into static fields on MainActivity, and the test flag and phone
					// are persisted through SharedPre before 1011 is posted.
					MainActivity.userId = userId;
					MainActivity.temId = temId;
					SharedPre.getInstance(context).setAKeyTestState(testOverFlag);
					SharedPre.getInstance(context).setLoginPhone(userName);
					handler.sendEmptyMessage(1011);
				} else {// 签名不正确
					handler.sendEmptyMessage(5555);
				}
			} else {// 返回码不为9000 有错误
				Message m = new Message();
				m.what = 0;
				m.obj = msg;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 后台传回出错信息或注册成功然后实现自动登录；
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 取消载入动画对话框
			if (dialog != null) {
				dialog.dismiss();
			}
			// Registration success starts autoLogin on a new thread, since it makes a blocking
			// request.
			if (msg.what == 9000) {// 注册成功
				ToastUtilNew.show(context, getString(R.string.register_success));
				new Thread() {
					public void run() {
						autoLogin();
					}
				}.start();
			} else if (msg.what == 9110) {
				ToastUtilNew.show(context, getString(R.string.user_name_exist));
			} else if (msg.what == 9111) {
				ToastUtilNew.show(context, getString(R.string.phone_bound_user));
			} else if (msg.what == 9112) {
				ToastUtilNew.show(context, getString(R.string.user_name_length));
			} else if (msg.what == 9113) {
				ToastUtilNew.show(context, getString(R.string.phone_error));
			} else if (msg.what == 0) {
				// Code 0 carries the server RETMSG in obj and shows it as is.
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 9115) {
				ToastUtilNew.show(context, getString(R.string.pwd_require));
			} else if (msg.what == 9116) {
				ToastUtilNew.show(context, getString(R.string.pwd_format_error));
			} else if (msg.what == 9131) {
				ToastUtilNew.show(context, getString(R.string.get_code_fail));
			} else if (msg.what == 9132) {
				ToastUtilNew.show(context, getString(R.string.verification_code_error));
			} else if (msg.what == 9100) {
				ToastUtilNew.show(context, getString(R.string.private_param_error));
			} else if (msg.what == 9102) {
				ToastUtilNew.show(context, getString(R.string.code_send_fail));
			} else if (msg.what == 9994) {// 最小验证时间
				ToastUtilNew.show(context, getString(R.string.check_phone_time));
			} else if (msg.what == 1000) {
				ToastUtilNew.show(context, getString(R.string.network_connect_fail));
			} else if (msg.what == 1001) {
				ToastUtilNew.show(context, getString(R.string.input_phone_number));
			} else if (msg.what == 1002) {
				ToastUtilNew.show(context, getString(R.string.input_verification_code));
			} else if (msg.what == 1003) {
				ToastUtilNew.show(context, getString(R.string.select_age));
			} else if (msg.what == 1004) {
				ToastUtilNew.show(context, getString(R.string.login_et_pwd_hint));
			} else if (msg.what == 1005) {
				ToastUtilNew.show(context, getString(R.string.et_sex));
			} else if (msg.what == 1008) {
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			} else if (msg.what == 1011) {

				ToastUtilNew.show(context, getString(R.string.login_success));
				// Login state is saved before finish closes the screen.
				SharedPre.getInstance(context).setLogin(true);
				finish();
			} else if (msg.what == 5555) {
				ToastUtilNew.show(context, getString(R.string.sign_error));
			}
		}
	};

	// 按钮的点击事件
	@Override
	public void onClick(View v) {
		// Each age button highlights itself via select and copies its own label into re_age, which
		// toRegister maps to a band code.
		switch (v.getId()) {
		case R.id.one:
			select(one, two, three);
			re_age.setText(one.getText().toString());
			break;
		case R.id.two:
			select(two, one, three);
			re_age.setText(two.getText().toString());
			break;
		case R.id.three:
			select(three, two, one);
			re_age.setText(three.getText().toString());
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 *
	 * @param v
	 */
	public void hideKeyBoard(View v) {
		// Hides the keyboard for the window that holds v, using HIDE_NOT_ALWAYS.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 控制软键盘是否弹出！
	 * 
	 * @param editText
	 */
	public void hideSoftInputMethod(EditText editText) {
		// The window is told to keep the soft keyboard hidden before the per-field handling below.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		String methodName = null;
		// API 16 and up uses setShowSoftInputOnFocus, 14 and 15 use setSoftInputShownOnFocus;
		// below 14 methodName stays null.
		if (currentVersion >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			// 4.1
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// 4.0
			methodName = "setSoftInputShownOnFocus";
		}
		// Without a method name the field gets TYPE_NULL input type instead.
		if (methodName == null) {
			editText.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				// The method is looked up by name with one boolean parameter and called with false
				// on editText.
				setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(editText, false);
			} catch (NoSuchMethodException e) {
				// A missing method falls back to TYPE_NULL; the other reflection failures are only
				// logged, leaving the field unchanged.
				editText.setInputType(InputType.TYPE_NULL);
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
	}

}
