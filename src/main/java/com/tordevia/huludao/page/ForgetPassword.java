/*
 * First step of password recovery: request an SMS code for a phone number, then submit the number
 * and code to the server. Both requests run on new background threads and report back through
 * handler, which dismisses the loading dialog and either opens the reset-password screen or shows
 * a toast for the result code. The code button checks the number's format locally, starts the
 * TimeCount, and then calls getCode. The next button calls findPwdOne, which on success stores the
 * returned RANDOM in randomNum. The phone number lives in static phoneNumber, which the click
 * handlers and the request builders share.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.ForgetPasswordFirstBean;
import com.tordevia.huludao.bean.GetSMSCodeBean;
import com.tordevia.huludao.bean.LoginBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.sybedex.mylibrary.widget.TimeCount;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 * 
 */
public class ForgetPassword extends BasePageActivity {
	private EditText phoneNum;
	private EditText code;
	private Button getCode;
	private Button next;
	private Context context;
	/**
	 * Because it is static, it outlives this activity. It keeps its previous value when the
	 * reply's RANDOM is empty.
	 */
	static long randomNum;
	/**
	 * Written both on the UI thread by the code button and on a background thread by findPwdOne.
	 */
	public static String phoneNumber;
	private TimeCount time;
	private LoadingDialog dialog;
	private RelativeLayout title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		context = this;
		title= (RelativeLayout) findViewById(R.id.title);
		phoneNum = (EditText) findViewById(R.id.re_phoneNumber);
		code = (EditText) findViewById(R.id.re_code);
		// Not cancelable, so it stays up while a request thread runs; handler dismisses it on
		// every message.
		dialog = new LoadingDialog(context, getString(R.string.login));
		dialog.setCancelable(false);

		getCode = (Button) findViewById(R.id.bt_getcode);
		// Built with 60000 and 1000 ms and bound to the code button.
		time = new TimeCount(60000, 1000, getCode);
		getCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneNumber = phoneNum.getText().toString();
				boolean rightPhonenum = InputValidator
						.isMobileNO(phoneNumber);
				// The format check comes before the countdown, so an invalid number neither starts
				// it nor reaches the server.
				if (!rightPhonenum) {
					ToastUtilNew.show(context,
							getString(R.string.input_correct_phone_number));
				} else {
					// The countdown starts before the reply arrives; a failed reply shows a toast
					// but does not stop the countdown here.
					time.start();
					new Thread() {
						public void run() {
							getCode();
						}
					}.start();
				}
			}
		});

		next = (Button) findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown before findPwdOne checks each field on its own, and its 1001
				// or 1002 messages still dismiss the dialog.
				if (TextUtils.isEmpty(phoneNum.getText().toString())
						&& TextUtils.isEmpty(code.getText().toString())) {
					ToastUtilNew.show(context,
							getString(R.string.phone_number_and_verification_code_null));
				} else {
					if(dialog!=null){
						dialog.show();
					}
					new Thread() {
						public void run() {
							findPwdOne();
						}
					}.start();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(dialog!=null){
				dialog.dismiss();
			}
			// 9000 means success and finishes this screen; 0 carries the server's RETMSG in obj; a
			// code with no branch only dismisses the dialog.
			if (msg.what == 9000) {
				IntentUtil.startToResetPassword(context);
				ForgetPassword.this.finish();
			} else if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 9001) {
				ToastUtilNew.show(context,
						getString(R.string.verification_code_invalidation));
			} else if (msg.what == 9002) {
				ToastUtilNew.show(context,
						getString(R.string.verification_code_past));
			} else if (msg.what == 9003) {
				ToastUtilNew.show(context,
						getString(R.string.phone_number_no_register));
			} else if (msg.what == 9100) {
				ToastUtilNew.show(context,
						getString(R.string.private_param_error));
			} else if (msg.what == 9102) {
				ToastUtilNew.show(context,
						getString(R.string.verification_code_error));
			} else if (msg.what == 9994) {
				ToastUtilNew.show(context,
						getString(R.string.check_phone_time));
			} else if (msg.what == 1000) {
				ToastUtilNew.show(context,
						getString(R.string.network_connect_fail));
			} else if (msg.what == 1001) { 
				ToastUtilNew.show(context, getString(R.string.input_phone_number));
			} else if (msg.what == 1002) { 
				ToastUtilNew.show(context, getString(R.string.input_verification_code));
			} else if (msg.what == 1008) { 
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			}
		}
	};
    @Override
    protected void onResume() {
        super.onResume();
		if (SharedPre.getInstance(context).getChange()) {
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
			}
		}
    }
	public void findPwdOne() {
		String code2 = code.getText().toString();
		phoneNumber = phoneNum.getText().toString();
		// The phone is checked before the code, so when both are empty the result is 1001.
		if("".equals(phoneNumber)){
			handler.sendEmptyMessage(1001);
			return;
		}
		if("".equals(code2)){
			handler.sendEmptyMessage(1002);
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("USERINFO", phoneNumber);
			json.put("MSGCHECK", code2);
			// CALLTIME is in milliseconds. SIGN is added after the four fields because it is the
			// MD5 of what getSignParm builds from those keys, in the listed order.
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN",
					AppDes.MD5(Client.getSignParm(json, new String[]{"IMEI",
							"USERINFO", "MSGCHECK", "CALLTIME"})));

			// Strips every backslash from the serialized JSON, including the "\/" escapes that
			// org.json writes for slashes.
			String data = Client.sendData("1014",
					json.toString().replace("\\", ""));
			ForgetPasswordFirstBean bean = MyJSONParser
					.parse_ForgetPasswordFirst(data);
			String result_code = bean.getRETCODE();
			String result_msg = bean.getRETMSG();
			if ("9000".equals(result_code)) {
				String random = bean.getRANDOM();
				// A non-numeric RANDOM throws, so the 9000 message is skipped and the catch below
				// reports 1008.
				if (!"".equals(random))
					randomNum = Long.parseLong(random);
				handler.sendEmptyMessage(9000);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result_msg;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			// Any failure here, whether JSON, the request or parsing, is shown as the
			// connection-timeout text.
			if(MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}
	}
	
	/**
	 * Sends request "1091" with the phone number and, on 9000, goes straight on to getCode on the
	 * same thread; only JSONException is caught, so other exceptions propagate to the caller.
	 */
	public void loginVerify() {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("PHONE", phoneNumber);
			json.put(
					"SIGN",
					AppDes.MD5(Client
							.getSignParm(json, new String[]{"IMEI",
									"CALLTIME", "PHONE" })));

			String result = Client.sendData("1091",
					json.toString().replace("\\", ""));
			LoginBean bean = MyJSONParser.parse_Login(result);
			String result_code = bean.getRETCODE();
			String result_msg = bean.getRETMSG();
			if ("9000".equals(result_code)) {
				getCode();
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result_msg;
				handler.sendMessage(msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs on the thread started by the code button. A successful reply posts nothing, and only a
	 * non-9000 reply sends message 0 with RETMSG.
	 */
	private void getCode() {
		try {
        	JSONObject jo = new JSONObject();
			jo.put("IMEI", MainActivity.IMEI); 
			jo.put("TELNUM", phoneNumber);
			jo.put("USEFLAG", "1");
			jo.put("CALLTIME", System.currentTimeMillis()); 
			jo.put("SIGN", 
				AppDes.MD5(Client.getSignParm(jo,new String[]{"IMEI","TELNUM","USEFLAG","CALLTIME"})).replaceAll("\n", ""));
			String result = Client.sendData("1005", jo.toString().replace("\\",""));
			GetSMSCodeBean bean = MyJSONParser.parse_GetSMSCode(result);
			String result_code = bean.getRETCODE();
			String result_msg = bean.getRETMSG();
			if (!"9000".equals(result_code)) {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = result_msg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}
	}
}
