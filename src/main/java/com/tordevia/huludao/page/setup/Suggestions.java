/*
 * Collects feedback text and a contact email and sends them to the server. A tap first checks the
 * network, shows a non-cancelable loading dialog, then runs submit on a worker thread. submit
 * validates the input, builds a signed JSON request and sends it through Client. Every outcome
 * comes back as a message code to the Handler, which runs on the main thread, dismisses the dialog
 * and shows a toast, closing the page on success.
 */
package com.tordevia.huludao.page.setup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.SuggestionsBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import org.json.JSONObject;

public class Suggestions extends BasePageActivity {
	private EditText advice_et_content,advice_et_contact;
	private Button submit;
	private Context context;
	/**
	 * Made non-cancelable so the user cannot close it while a request runs; only the handler
	 * dismisses it.
	 */
	private LoadingDialog dialog;
	private RelativeLayout title;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.set_suggestions);
		context=this;
		title = (RelativeLayout) findViewById(R.id.title);
		//加载框
		dialog = new LoadingDialog(context, getString(R.string.data_loading));
		dialog.setCancelable(false);
		
		advice_et_content = (EditText) findViewById(R.id.advice_et_content);
		advice_et_contact = (EditText) findViewById(R.id.advice_et_contact);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//判断网络连接
				if(ConnectionDetector.isConnection(context)){
					if(dialog != null){
						dialog.show();
					}
					// The network call runs off the main thread; submit reports back only through
					// handler messages.
					new Thread(){
						public void run() {
							submit();
						};
					}.start();
					
				}else{
					ToastUtilNew.show(context, getString(R.string.no_network));
				}			
			}
		});
	}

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
	
	//提交意见
	public void submit() {
		// Every exit path, including the catch, sends exactly one message, so the dialog shown
		// before the thread started is always dismissed.
		try {
			String phoneNum = SharedPre.getInstance(context).getLoginPhone();
			String yjContent = advice_et_content.getText().toString();
			String yjContact	= advice_et_contact.getText().toString();
			
			// Checks run in this order and the first failure wins: empty content gives 3001, more
			// than 100 characters gives 3003, empty contact gives 3002, and a contact that is not
			// an email gives 3004. For example, if both fields are empty, only 3001 is reported.
			if(yjContent.equals("")){
				handler.sendEmptyMessage(3001);
				return;
			}else if(yjContent.length()>100){
				handler.sendEmptyMessage(3003);
				return;
			}else if(yjContact.equals("")){
				handler.sendEmptyMessage(3002);
				return;
			}else if(!InputValidator.isEmail(yjContact)){
				handler.sendEmptyMessage(3004);
				return;
			}
			
			// 发送数据
			JSONObject jsonObject = new JSONObject();
			// 设备的唯一标识
			jsonObject.put("IMEI", MainActivity.IMEI);
			jsonObject.put("QUESTION", yjContent);
			jsonObject.put("USERID", MainActivity.userId);
			jsonObject.put("USERPHONE", phoneNum);
			jsonObject.put("EMAIL",yjContact);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			// 签名
			String[] parms = { "IMEI", "QUESTION", "USERID", "USERPHONE", "EMAIL",
					"CALLTIME" };
			String sign;
			sign = Client.getSignParm(jsonObject, parms);
			sign = AppDes.MD5(sign);
			jsonObject.put("SIGN", sign);
			
			// 发送数据并解析
			String cmdId = "3008";
			// org.json escapes "/" as "\/" when serialising. Stripping every backslash restores
			// the slashes, and it also removes any backslash the user typed.
			String recvBuf = Client.sendData(cmdId, jsonObject.toString()
					.replace("\\", ""));
			SuggestionsBean suggestionsBean = GsonUtil.jsonToBean(recvBuf, SuggestionsBean.class);
			String retcode = suggestionsBean.getRETCODE();
			String retmsg = suggestionsBean.getRETMSG();
			// Any reply code other than "9000" forwards the server's RETMSG as message 0. Any
			// exception while building, sending or parsing the request lands in the catch and is
			// reported as 1008.
			if ("9000".equals(retcode)) {
				//提交成功
				handler.sendEmptyMessage(9000);
			} else {
				Message message = new Message();
				message.what = 0;
				message.obj = retmsg;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint){
				System.out.println(e);
			}
			handler.sendEmptyMessage(1008);
		}
	}
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if(dialog != null){
				dialog.dismiss();
			}
			if (msg.what == 9000) {
				ToastUtilNew.show(context, getString(R.string.commit_success));
				finish();
			}else if(msg.what == 3001){
				ToastUtilNew.show(context, getString(R.string.suggestion));
			}else if(msg.what == 3002){
				ToastUtilNew.show(context, getString(R.string.input_mailbox));
			}else if(msg.what == 3003){
				ToastUtilNew.show(context, getString(R.string.input_100));
			}else if(msg.what == 3004){
				ToastUtilNew.show(context, getString(R.string.input_exact_mailbox));
			}else  if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			}else if (msg.what == 1008) {
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			}
		};
	};
}
