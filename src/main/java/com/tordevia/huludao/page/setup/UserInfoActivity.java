/*
 * Edits the logged-in user's profile: nickname, sex, birthday, real name, address and postcode. On
 * create, the form is filled from the local UserInfoDao record for MainActivity.userId. Birthday
 * comes from a date picker that rejects future dates, and sex comes from a two-item dialog. Save
 * requires login, then runs commit on a worker thread to validate the input and send a signed
 * request. The main-thread handler dismisses the dialog, shows the result and, on success,
 * replaces the locally stored record with the submitted values.
 */
package com.tordevia.huludao.page.setup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.ChangeUserInfoBean;
import com.tordevia.huludao.dao.UserInfoDao;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.Cities;
import com.tordevia.huludao.table.UserInfo;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.InputValidator;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserInfoActivity extends BasePageActivity{
	/**
	 * 通用数据
	 */
	private Context context;
	private RelativeLayout title;
	private Button btn_save;
	private EditText user_name;
	private TextView user_sex;
	private TextView user_birthday;
	private EditText user_true_name;
	private EditText user_address;
	private EditText user_post_code;
	List<Cities> lst_cities=new ArrayList<Cities>();
	
	private LoadingDialog dialog;
	/**
	 * Created on each birthday tap and then filled in by DateSet; message 5 clears it.
	 */
	private Calendar calendar;
	
	/**
	 * commit assigns all of these before sending, and the handler's success branch writes them to
	 * the local store. They must therefore hold the submitted values by the time message 9000
	 * arrives.
	 */
	private String userName="",userSex,userBirthday,userTrueName="",userAddress,userPostCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.user_info);
		context=this;
		title = (RelativeLayout) findViewById(R.id.title);

		user_name=(EditText) findViewById(R.id.user_name);
		user_sex=(TextView) findViewById(R.id.user_sex);
		user_birthday=(TextView) findViewById(R.id.user_birthday);
		user_true_name=(EditText) findViewById(R.id.user_true_name);
		user_address=(EditText) findViewById(R.id.user_address);
		user_post_code=(EditText) findViewById(R.id.user_post_code);
		btn_save=(Button) findViewById(R.id.btn_save);
		
		user_birthday.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fresh instance opens the picker on today's date and keeps the current time of
				// day, which the future-date check in DateSet relies on.
				calendar = Calendar.getInstance();
				new DatePickerDialog(UserInfoActivity.this, DateSet,
						calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH))
						.show();

			}
		});

		user_sex.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String[] sex = new String[] {
						getString(R.string.man),
						getString(R.string.woman) };

				AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
				builder.setTitle(getString(R.string.please_select));
				// The index which is 0 or 1 and picks the matching localized label, so the
				// displayed text itself is what is later sent as NSEX.
				builder.setItems(sex,new AlertDialog.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										user_sex.setText(sex[which]);
									}
								});
				builder.create().show();
			
			}
		});
		// Makes the four text fields focusable. The handler calls this again with true after each
		// result, so the fields stay editable throughout.
		editState(true);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the user is not logged in, only a toast is shown and no dialog or request
				// is started.
				boolean flag = SharedPre.getInstance(context).getLogin();
				//未登录
				if(!flag){
					ToastUtilNew.show(context, getString(R.string.please_login));
				}else{
					// A new dialog is made for each save; the handler dismisses whichever one the
					// field holds at that time.
					dialog=new LoadingDialog(context, getString(R.string.saving));
					dialog.setCancelable(false);
					dialog.show();
					new Thread(){
						@Override
						public void run() {
							commit();
						}							
					}.start();
				}			
			}
		});
		initUserInfo();
	}

	
	
	private void commit(){
		userName=user_name.getText().toString();
		userSex=user_sex.getText().toString();
		userBirthday=user_birthday.getText().toString();
		userTrueName=user_true_name.getText().toString();
		userAddress=user_address.getText().toString();
		userPostCode=user_post_code.getText().toString();
		
		// Each format check applies only to a non-empty field, so blank fields pass, and the
		// address only has a 100-character limit. The order is real name (1), nickname (3),
		// address (4), postcode (2); if both the nickname and the postcode are invalid, only 3 is
		// reported. Each early return still sends a message, so the dialog is dismissed.
		if(!InputValidator.isTrueName(userTrueName) && userTrueName.length()>0){
			handler.sendEmptyMessage(1);
			return;
		}else if(!InputValidator.isNickName(userName) && userName.length()>0){
			handler.sendEmptyMessage(3);
			return;
		}else if(userAddress.length()>100){
			handler.sendEmptyMessage(4);
			return;
		}else if(!InputValidator.isPostCode(userPostCode)&& userPostCode.length()>0){
			handler.sendEmptyMessage(2);
			return;
		}
		// Sex and birthday are sent exactly as their TextViews display them, with no validation in
		// this method.
		JSONObject jsonObject = new JSONObject();
		try {
			// 设备的唯一标识
			jsonObject.put("IMEI", MainActivity.IMEI);
			jsonObject.put("USERID", MainActivity.userId);
			jsonObject.put("NNAME", userName);
			jsonObject.put("NSEX", userSex);
			jsonObject.put("BIRDAY", userBirthday);
			jsonObject.put("NAME", userTrueName);
			jsonObject.put("ADDRESS", userAddress);
			jsonObject.put("YCODE", userPostCode);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			// 签名
			String[] parms = { "IMEI", "USERID","NNAME", "NSEX", "BIRDAY","NAME", 
					"ADDRESS","YCODE","CALLTIME"};
			String sign;
			sign = Client.getSignParm(jsonObject, parms);
			sign = AppDes.MD5(sign);
			jsonObject.put("SIGN", sign);

			// 发送数据并解析
			String cmdId = "1016";
			String recvBuf = Client.sendData(cmdId, jsonObject.toString().replace("\\", ""));
			// Any reply code other than "9000" forwards RETMSG as message 0. Any exception during
			// building, sending or parsing is reported as 1008.
			ChangeUserInfoBean changeUserInfoBean = MyJSONParser.parse_ChangeUserInfo(recvBuf);
			String retcode = changeUserInfoBean.getRETCODE();
			String retmsg = changeUserInfoBean.getRETMSG();
			if ("9000".equals(retcode)) {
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
	
	/**
	 * @param isOpen  true-可编辑  false-不可编辑
	 */
	private void editState(boolean isOpen){
		user_name.setFocusable(isOpen);
		user_name.setFocusableInTouchMode(isOpen);
		
		user_true_name.setFocusable(isOpen);
		user_true_name.setFocusableInTouchMode(isOpen);
		
		user_address.setFocusable(isOpen);
		user_address.setFocusableInTouchMode(isOpen);
		
		user_post_code.setFocusable(isOpen);
		user_post_code.setFocusableInTouchMode(isOpen);
	}
	/**
	 * 处理保存结果及输入校验提示的handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread because it was created at field initialisation. It dismisses the
		// dialog first for every code, including code 5, which DateSet sends when no dialog is
		// showing.
		public void handleMessage(android.os.Message msg) {
			if(dialog != null){
				dialog.dismiss();
			}
			if (msg.what == 9000) { //保存成功
				ToastUtilNew.show(context, getString(R.string.save_success));
				editState(true);
				// The old row for this userId is removed before the new one is saved, so the next
				// initUserInfo reads the submitted values.
				UserInfoDao.getInstance(context).removeUserInfoByUserId(MainActivity.userId);
				UserInfoDao.getInstance(context).saveData(MainActivity.userId,userName, userSex,
						userBirthday, userTrueName, userAddress, userPostCode);
			} else if (msg.what == 1) {      //真实姓名格式不对
				ToastUtilNew.show(context, getString(R.string.input_valid_name));
				editState(true);
			}else if(msg.what == 2){		  //邮政编码格式不正确
				ToastUtilNew.show(context, getString(R.string.postcode_format_error));
				editState(true);
			}else if (msg.what == 3) {	    //网络名称不合法
				ToastUtilNew.show(context, getString(R.string.character));
				editState(true);
			}else  if(msg.what == 4){       //地址格式不正确
				ToastUtilNew.show(context, getString(R.string.valid_address));
				editState(true);
			} else if(msg.what == 5){		 //时间不合法
				// Clears the picked fields so the rejected date is not kept; the next tap replaces
				// the calendar anyway.
				calendar.clear();
				ToastUtilNew.show(context, getString(R.string.valid_time));
				editState(true);
			}	else if (msg.what == 0) {    //接口返回消息
				ToastUtilNew.show(context, msg.obj.toString());
			}	else if (msg.what == 1008) { //超时
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			}
		};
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
	
	/**
	 * 日期选择
	 */
	DatePickerDialog.OnDateSetListener DateSet = new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker arg0,int year, int monthOfYear, int dayOfMonth) {
					calendar.set(Calendar.YEAR, year);
					calendar.set(Calendar.MONTH, monthOfYear);
					calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					// The picked date keeps the time of day from the tap, and a later getInstance
					// is no earlier than that, so picking today is accepted while picking tomorrow
					// sends 5. The month is zero-based, so monthOfYear 2 with day 5 becomes
					// "Y-3-5", without zero padding.
					if(calendar.getTime().after(Calendar.getInstance().getTime())){
						handler.sendEmptyMessage(5);
					}else{
						String text = year + "-" + (monthOfYear + 1) + "-"+ dayOfMonth;
						user_birthday.setText(text);
					}
				}
	};
	
	/**
	 * 初始化用户信息
	 */
	private void initUserInfo(){
		// A null or empty result leaves the form blank. Only the first row is used, and the cursor
		// is placed at the end of the real name.
		List<UserInfo> lst= UserInfoDao.getInstance(context).QueryUserInfoByUserId(MainActivity.userId);
		int size=lst==null? 0:lst.size();
		if(size>0){
			user_name.setText(lst.get(0).getName());
			user_sex.setText(lst.get(0).getSex());
			user_birthday.setText(lst.get(0).getBirday());
			user_true_name.setText(lst.get(0).getTname());
			user_address.setText(lst.get(0).getAddress());
			user_post_code.setText(lst.get(0).getYcode());
			int textLength = user_true_name.getText().toString().length();
			user_true_name.setSelection(textLength);
		}
	}
	
	
}
