/*
 * Runs the login screen. It fills in the phone number saved earlier, clears any stored password,
 * and sends password entry to a KeyboardUtil keyboard in place of the system soft keyboard. When a
 * connection exists, tapping login shows a non-cancelable loading dialog and runs toLogin on a
 * background thread. toLogin RSA-encrypts the password, signs the request with an MD5 over chosen
 * fields, sends it through Client and checks the reply's signature. Each outcome is posted to the
 * handler as a message code, so toasts, saved login state and navigation all happen on the main
 * thread.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.LoginBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.page.setup.CollectActivity;
import com.tordevia.huludao.page.setup.Suggestions;
import com.tordevia.huludao.page.setup.UserInfoActivity;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.KeyboardUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.RsaUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录
 */
public class Login extends BasePageActivity {

	private EditText userName;
	private EditText password;
	private TextView forgetPwd;
	/**
	 * 从哪个页面进入登录页面
	 */
	public Class<?> fromClass;

	/**
	 * Set only after the reply signature matches in toLogin, then saved as the login phone when
	 * the handler gets 9000.
	 */
	private String userPhone;
	private Context context;
	private Activity activity;

	/**
	 * Shown before the login thread starts and dismissed at the top of every handleMessage call,
	 * so any message posted by toLogin closes it.
	 */
	private LoadingDialog dialog;

	// 密码安全键盘
	private KeyboardUtil keyBoardUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		// Both hold this Activity so the anonymous listeners and the handler can reach it.
		context = this;
		activity = this;
		initView();
	}

	private void initView() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		dialog = new LoadingDialog(context, getString(R.string.login));
		dialog.setCancelable(false);
		userName = (EditText) findViewById(R.id.userName);
		password = (EditText) findViewById(R.id.password);
		// Stops the system keyboard from opening when the password field gets focus, so only the
		// custom keyboard appears there.
		hideSoftInputMethod(password);
		// Maps the "from" extra to a screen class; a missing or unknown name gives null.
		fromClass = getToClass(getIntent().getStringExtra("from"));
		String loginPhone = SharedPre.getInstance(context).getLoginPhone();
		// 密码不保存在本机: 清除以前保存的密码
		SharedPre.getInstance(context).setLoginPassword("");
		// Only a non-empty saved phone is filled in, and the cursor is placed after its last
		// character.
		if (!("").equals(loginPhone)) {
			userName.setText(loginPhone);
			userName.setSelection(userName.getText().toString().length());
		}
		// 屏蔽软键盘
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					hideKeyBoard(view);
					// The custom keyboard is created on first use and then shared by the focus and
					// click listeners, so only one instance is tied to the password field.
					if (keyBoardUtil == null) {
						keyBoardUtil = new KeyboardUtil(activity, context,
								password);
						keyBoardUtil.showKeyboard();
					} else {
						keyBoardUtil.showKeyboard();
					}
				}
			}
		});
		password.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click path is needed because tapping a field that already has focus fires no
				// focus change, so without it the custom keyboard could not be reopened.
				hideKeyBoard(v);
				if (keyBoardUtil == null) {
					keyBoardUtil = new KeyboardUtil(activity, context,
							password);
					keyBoardUtil.showKeyboard();
				} else {
					keyBoardUtil.showKeyboard();
				}
			}
		});
		userName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Runs on both gaining and losing focus; toggleSoftInput flips the system
				// keyboard, and the custom keyboard is hidden so both are not open at once.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				if (keyBoardUtil != null) {
					keyBoardUtil.hideKeyboard();
				}
			}
		});
		userName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (keyBoardUtil != null) {
					keyBoardUtil.hideKeyboard();
				}
			}
		});
		((Button) findViewById(R.id.register))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentUtil.startToRegister(context);
						finish();
					}
				});
		((Button) findViewById(R.id.login))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no connection, only a toast is shown; the dialog and the thread are
						// skipped.
						if (ConnectionDetector.isConnection(context)) {
							if (dialog != null) {
								dialog.show();
							}
							// The network call runs off the main thread; results come back only
							// through handler messages.
							new Thread() {
								@Override
								public void run() {
									toLogin();
								}
							}.start();
						} else {
							ToastUtilNew.show(context,
									getString(R.string.no_network));
						}
					}
				});
		forgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
		forgetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login screen closes before the forgot-password screen is started.
				finish();
				IntentUtil.startToForgetPassword(context);
			}
		});
	}

	// 用户验证
	public void loginVerify() {
		// Sends a phone-only request with code "1091", signed over IMEI, CALLTIME and PHONE. On
		// "9000" it calls toLogin on the same thread; other codes show RETMSG through message 0. A
		// JSONException is only printed and posts no message.
		try {
			String phone = userName.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				handler.sendEmptyMessage(1001);
				return;
			}
			// 发送请求
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("PHONE", phone);
			String[] p = new String[] { "IMEI", "CALLTIME", "PHONE" };
			// SIGN is the MD5 of what Client.getSignParm builds from json and the key list p.
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, p)));
			// org.json escapes "/" as "\/", and removing every backslash turns these back before
			// sending.
			String result = Client.sendData("1091", json.toString().replace(
					"\\", ""));
			LoginBean bean = MyJSONParser.parse_Login(result);
			String retcode = bean.getRETCODE();
			String retmsg = bean.getRETMSG();
			if ("9000".equals(retcode)) {
				// 登录
				toLogin();
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 登录
	public void toLogin() {
		// This value of pubKey posts 9994 (the check_phone_time toast) and sends nothing.
		if (MainActivity.pubKey.equals("0000")) {
			handler.sendEmptyMessage(9994);
		} else {
			try {
				String username = userName.getText().toString();
				String userpass = password.getText().toString();
				// The user name is checked before the password, so when both are empty only
				// message 1001 is posted.
				if ("".equals(username)) {
					handler.sendEmptyMessage(1001);
					return;
				}
				if ("".equals(userpass)) {
					handler.sendEmptyMessage(1002);
					return;
				}
				// Encrypts the password with the public key built from MainActivity.pubKey.
				// Removing "\r\n" first and then "\n" clears both Windows and Unix line breaks
				// from the encoded text.
				String encryptedPass = RsaUtil.encrypt(RsaUtil.getPublicKey(MainActivity.pubKey), userpass);
				encryptedPass = encryptedPass.replaceAll("\r\n", "");
				encryptedPass = encryptedPass.replaceAll("\n", "");

				// 发送请求
				String modelName = Build.MANUFACTURER + "/" + Build.MODEL
						+ "/" + Build.DISPLAY + "/" + AKeyTestActivity.getBaseband_Ver() + "/" + AKeyTestActivity.getLinuxCore_Ver();
				// PHONEMODEL joins the manufacturer, model, build display, baseband version and
				// kernel version with "/".
				JSONObject json = new JSONObject();
				json.put("USERNAME", username);
				json.put("USERPASS", encryptedPass);
				// MSGCHECK is sent empty but is still one of the signed keys in p.
				json.put("MSGCHECK", "");
				json.put("PHONEMODEL", modelName);
				json.put("IMEI", MainActivity.IMEI);
				json.put("CALLTIME", System.currentTimeMillis());
				String[] p = new String[] { "USERNAME", "USERPASS",
						"PHONEMODEL", "IMEI", "CALLTIME", "MSGCHECK" };
				json.put("SIGN", AppDes.MD5(Client.getSignParm(json, p)));
				String result = Client.sendData("1011", json.toString()
						.replace("\\", ""));
				LoginBean bean = MyJSONParser.parse_Login(result);
				String retcode = bean.getRETCODE();
				String retmsg = bean.getRETMSG();
				// The reply is accepted only if its SIGN equals an MD5 recomputed over USERID,
				// TEMINALID and TESTOVERFLAG. A match stores the user id and terminal id in
				// MainActivity and saves the test flag; a mismatch posts 5555.
				if ("9000".equals(retcode)) {
					String signcode = bean.getSIGN();
					String userid = bean.getUSERID();
					String terminalId = bean.getTEMINALID();
					// 是否进行A键测试
					String aKeyTest = bean.getTESTOVERFLAG();
					// 验证签名是否正确
					JSONObject json2 = new JSONObject();
					json2.put("USERID", userid);
					json2.put("TEMINALID", terminalId);
					json2.put("TESTOVERFLAG", aKeyTest);
					String[] p2 = new String[] { "USERID", "TEMINALID",
							"TESTOVERFLAG" };
					String signcode2 = AppDes.MD5(Client.getSignParm(json2, p2));
					// Ignoring case lets upper- and lower-case hex digests match. If the reply has
					// no SIGN, signcode is null, this call throws, and the catch posts 1008.
					if (signcode.equalsIgnoreCase(signcode2)) {
						userPhone = username;
						MainActivity.userId = userid;
						MainActivity.temId = terminalId;
						SharedPre.getInstance(context).setAKeyTestState(aKeyTest);
						handler.sendEmptyMessage(9000);
					} else {
						handler.sendEmptyMessage(5555);
					}
				} else if ("9001".equals(retcode)) {
					// Server code 9001 sends the user to the code-entry screen through the
					// handler.
					handler.sendEmptyMessage(9001);
				} else {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = retmsg;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				// Every exception, including network and parse failures, ends as 1008 (connection
				// timeout toast); the exception is printed only when MainActivity.isPrint is set.
				if (MainActivity.isPrint) {
					System.out.println(e);
				}
				handler.sendEmptyMessage(1008);
			}
		}
	}

	/**
	 * Created during field initialization on the main thread, so messages from the login thread
	 * are handled on the main looper.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// On success the login flag and the phone number are saved before the screen closes.
			if (msg.what == 9000) {
				ToastUtilNew.show(context, getString(R.string.login_success));
				SharedPre.getInstance(context).setLogin(true);
				SharedPre.getInstance(context).setLoginPhone(userPhone);
				finish();
			} else if (msg.what == 9001) {
				// Passes the entered user name and password to LoginCodeActivity with request code
				// 100, which onActivityResult checks.
				Intent intent = new Intent();
				intent.setClass(context, LoginCodeActivity.class);
				intent.putExtra("userName", userName.getText().toString());
				intent.putExtra("passWord", password.getText().toString());
				startActivityForResult(intent, 100);
			} else if (msg.what == 9120) {
				ToastUtilNew.show(context, getString(R.string.user_or_pwd_error));
			} else if (msg.what == 9121) {
				// For 9121, obj must hold a String; for 0 it is shown through toString.
				String errorMsg= (String) msg.obj;
				ToastUtilNew.show(context, errorMsg);
			} else if (msg.what == 9131) {
				ToastUtilNew.show(context, getString(R.string.get_code_fail));
			} else if (msg.what == 9132) {
				ToastUtilNew.show(context, getString(R.string.verification_code_error));
			} else if (msg.what == 9133) {
				ToastUtilNew.show(context, getString(R.string.user_lock));
			} else if (msg.what == 9994) {
				ToastUtilNew.show(context, getString(R.string.check_phone_time));
			} else if (msg.what == 1000) {
				ToastUtilNew.show(context, getString(R.string.network_connect_fail));
			} else if (msg.what == 1001) {
				ToastUtilNew.show(context, getString(R.string.input_phone_number));
			} else if (msg.what == 1002) {
				ToastUtilNew.show(context, getString(R.string.login_et_pwd_hint));
			} else if (msg.what == 1008) {
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			} else if (msg.what == 5555) {
				ToastUtilNew.show(context, getString(R.string.sign_error));
			} else if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 100. Unlike the 9000 path, this path
		// sets the login flag but does not save the phone number.
		if (requestCode == 100 && resultCode == 100) {
			ToastUtilNew.show(context, getString(R.string.login_success));
			SharedPre.getInstance(context).setLogin(true);
			finish();
		}
	}

	// 输入框禁止弹出软键盘
	public void hideSoftInputMethod(EditText ed) {
		// The window is kept from showing the keyboard. The per-field switch is then chosen by API
		// level: setShowSoftInputOnFocus on 16 and up, setSoftInputShownOnFocus on 14 and 15,
		// called by reflection. Below 14, or if the method is not found, TYPE_NULL is set instead;
		// other reflection failures are only printed.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		int currentVersion = Build.VERSION.SDK_INT;
		String methodName = null;
		if (currentVersion >= Build.VERSION_CODES.JELLY_BEAN) {
			methodName = "setShowSoftInputOnFocus";
		} else if (currentVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			methodName = "setSoftInputShownOnFocus";
		}
		if (methodName == null) {
			ed.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			Method setShowSoftInputOnFocus;
			try {
				setShowSoftInputOnFocus = cls.getMethod(methodName,
						Boolean.TYPE);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(ed, false);
			} catch (NoSuchMethodException e) {
				ed.setInputType(InputType.TYPE_NULL);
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

	public void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the system keyboard for the window that holds the given view, so the custom
		// keyboard can take its place.
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS) ;
	}

	private Class<?> getToClass(String className) {
		// Only these eight exact names map to a class; any other name, or null, returns null.
		if ("Main".equals(className)) {
			return MainActivity.class;
		} else if ("ResetPassword".equals(className)) {
			return ResetPassword.class;
		} else if ("UserInfoActivity".equals(className)) {
			return UserInfoActivity.class;
		} else if ("AKeyTestActivity".equals(className)) {
			return AKeyTestActivity.class;
		} else if ("CollectActivity".equals(className)) {
			return CollectActivity.class;
		} else if ("Suggestions".equals(className)) {
			return Suggestions.class;
		} else if ("SelectCardOrFillActivity".equals(className)) {
			return SelectCardOrFillActivity.class;
		} else if ("TransactionRecords".equals(className)) {
			return TransactionRecords.class;
		}
		return null;
	}

}
