/*
 * Runs the over-the-air recharge entry page. A tapped NFC tag is checked and the server is asked
 * for card-reading APDUs (2001). Those command sets are tried on the card one after another until
 * one reads through. The card number is then sent to the server for a status check (2002), whose
 * reply signature is verified locally. Work that touches the network runs on plain threads, and
 * the results come back as codes to handler_readcard and handler, which update the UI. A stored
 * one-key-test state then decides the next page, possibly after a card test run through the 3005
 * and 3006 calls.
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

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.cardpay.table.Apdus;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.AKeyTestBean;
import com.tordevia.huludao.bean.QueryCardStateInfoBean;
import com.tordevia.huludao.bean.ReadCardBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.fragment.ReadCardFragment;
import com.tordevia.huludao.fragment.ReadCardStopFragment;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.ConverTemIdUtil;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.tordevia.nfc.Chip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 空中充值界面
 * 
 */
@SuppressLint("HandlerLeak")
public class AirRecharge extends BasePageActivity {
	/**
	 * Set in onCreate and used by both handlers for toasts, dialogs and page starts.
	 */
	Context context;
	private FragmentManager fm;
	/**NFC适配器*/
	private NfcAdapter adapter;
	/**
	 * These three are reset and then filled by getCardState on a worker thread, and read by
	 * handler after the 9000 message; uCMoney is handed to the next recharge page.
	 */
	private String uCMoney = "";//卡终值
	private String wcallowed;//是否允许空中充值
	private String cState;//卡状态
	private PendingIntent pendingIntent;
	private static IntentFilter[] tagFilter;
	private static String[][] techList;
	private Tag tag;
	private Chip chip;	//读卡工具类
	private Chip chip_test;	//一键检测用的读卡工具类
	/**
	 * Holds the APDU list from the last successful 2001 reply, written by readCpuCard before it
	 * posts 9000 to handler_readcard.
	 */
	private List<ReadCardBean.APDUS> apdus;
	private ArrayList<Apdus> lst_apdus = new ArrayList<Apdus>();
	/**
	 * Holds the distinct serials taken from apdus; each serial names one command set to try on the
	 * card.
	 */
	private ArrayList<String> ser_list = new ArrayList<String>();//每一套的序列号
	private ArrayList<AKeyApdus> lst_aKeyApdus = new ArrayList<AKeyApdus>();
	private LoadingDialog dialog;
	/**
	 * Status returned by the most recent getPermeation attempt in handler_readcard.
	 */
	private String cardStatus = null;
	/**
	 * Entry point for each tag that foreground dispatch delivers. It shows the loading dialog
	 * first, so every early exit below must call dismiss to hide it again.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG); 
		dialogShow();
		if(tag != null) {
			NfcA mNfc = NfcA.get(tag);
			int sak = mNfc.getSak();
			// Tags reporting a SAK of 0x08 are refused with a not-supported dialog and no server
			// call.
			if (sak == 0x08) {
				dismiss();
				AlertDialog.Builder ad = new AlertDialog.Builder(context);  
				ad.setTitle(getString(R.string.remind));
				ad.setMessage(getString(R.string.nonsupport_swiping));
				ad.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}  
				});       
				ad.create().show();
				return;
			}
			if(!"".equals(MainActivity.cityNo) && MainActivity.cityNo != null) {
	    		// readCpuCard does a network request, so it runs off the main thread and reports
	    		// back through handler_readcard.
	    		new Thread(){
	    			@Override
	    			public void run() {
	    				readCpuCard();
	    			}
	    		}.start();
	    	} else {
	    		ToastUtilNew.show(context, getString(R.string.check_city));
	    		dismiss();
	    	}
		} else {
			dismiss();
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.page_airrecharge);
		dialog = new LoadingDialog(AirRecharge.this, getString(R.string.waiting));
		dialog.setCancelable(false);
		context = this;
		adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null && !adapter.isEnabled())
        	ToastUtilNew.show(context, getString(R.string.set_start_nfc));
        // SINGLE_TOP makes dispatched tags reuse this instance through onNewIntent instead of
        // stacking a new activity.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
        pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
	}
	
	
	/**
	 * 隐藏动画，切换fragment
	 */
	private void dismiss() {
		// Hides the loading dialog and puts the idle read-card fragment back; it is safe to call
		// more than once.
		if(dialog != null){
			dialog.dismiss();
			changeFragment(new ReadCardFragment());
		}
		
	}
	
	/**
	 * 显示动画，切换fragment
	 */
	private void dialogShow() {
		// Pairs with dismiss: shows the non-cancelable loading dialog and swaps in the stop
		// fragment while a read is in progress.
		if(dialog != null){
			dialog.show();
			changeFragment(new ReadCardStopFragment());
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// On devices without NFC, adapter is null and this call throws; the catch only prints a
		// note when printing is enabled.
		try{adapter.enableForegroundDispatch(this, pendingIntent, tagFilter, techList);
		}catch(Exception e){
			if (MainActivity.isPrint) {
				System.out.println(getString(R.string.no_nfc));
			}
		}
	}
	
	/**
	 * 读取CPU卡接口 (2001)
	 */
	public void readCpuCard() {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			// The signature is an MD5 over the values getSignParm builds from the three listed
			// keys, so those keys must match what was put into json.
			String sign = AppDes.MD5(Client.getSignParm(json, new String[] { "IMEI", "CITYNO", "CALLTIME" }));
			json.put("SIGN", sign);
			// Every backslash is stripped from the JSON text before sending, which also removes
			// org.json's escaping of '/'.
			ReadCardBean bean = MyJSONParser.parse_ReadCard(Client.sendData("2001", json.toString().replace("\\", "")));
			if ("9000".equals(bean.getRETCODE())) {
				apdus = bean.getAPDUS();
				handler_readcard.sendEmptyMessage(9000);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bean.getRETMSG();
				handler_readcard.sendMessage(msg);
			}
		} catch (Exception e) {
			handler_readcard.sendEmptyMessage(1008);
		}
	}

	/**
	 * 转换终端号，补齐为20位
	 */
	public static String convertTemId(String uid){
		// Left-pads uid to 12 digits, then wraps it into 20 characters, e.g. "12345" becomes
		// "000000012345" and then "000000"+"000"+"0"+"000012345"+"0" = "00000000000000123450". A
		// uid longer than 12 characters makes substring throw.
		String temId = "000000000000".substring(uid.length()) + uid;
		return "000000" + temId.substring(0, 3) + "0" + temId.substring(3) + "0";
	}
	
	/**
	 * Runs on a worker thread. It fetches test command sets (3005) and tries them on the card one
	 * at a time, then reports the outcome with aKeyTestSure and posts 1 for success or 2 for
	 * failure to handler.
	 */
	private void aKeyTest() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", MainActivity.IMEI);
			jsonObject.put("CITYNO", MainActivity.cityNo);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			jsonObject.put("SIGN", AppDes.MD5(Client.getSignParm(jsonObject, new String[]{"IMEI", "CITYNO", "CALLTIME"})));
	 		String data = Client.sendData("3005", jsonObject.toString().replace("\\", ""));
	 		AKeyTestBean bean = MyJSONParser.parse_AKeyTest(data);
	 		String retCode = bean.getRETCODE();
			String retMsg = bean.getRETMSG();
			if ("9000".equals(retCode)) {
				if(tag == null && MainActivity.isPrint) {
					System.out.println("TAG IS NULL!!!");
				}
				if(chip_test == null) {
					try {
						// chip_test is built once and reused until onPause clears it; if
						// construction fails, the test ends with no message posted.
						chip_test = new Chip(ConverTemIdUtil.convertTemId(MainActivity.temId), tag, 5000);
					} catch (Exception e) {
						dismiss();
						e.printStackTrace();
						return;
					}
				}
				List<AKeyTestBean.AKEYUNION> aKEYUNION = bean.getAKEYUNION();
	 			int len = aKEYUNION.size();
	 			chip_test.NFC_Open();
	 			for(int i=0; i<len; i++){
		 			// The list is emptied on each pass, so AkeyTests only ever sees the single
		 			// current command set.
		 			lst_aKeyApdus.clear();
		 			String aPDUSXYY = aKEYUNION.get(i).getAPDUSXYY();
		 			String aPDUSXF = aKEYUNION.get(i).getAPDUSXF();
		 			String tIME = aKEYUNION.get(i).getTIME();
		 			String tIMEOVERAPDUSXF = aKEYUNION.get(i).getTIMEOVERAPDUSXF();
		 			AKeyApdus aKeyApdus = new AKeyApdus(aPDUSXYY, aPDUSXF, tIME, tIMEOVERAPDUSXF);
		 			lst_aKeyApdus.add(aKeyApdus);
		 			
		 			String aKeyTest_state = chip_test.AkeyTests(lst_aKeyApdus);
		 			if (MainActivity.isPrint) {
		 				Log.e("0000", "---state----->>" + aKeyTest_state);
					}
		 			if("9000".equals(aKeyTest_state)) {
		 				chip_test.NFC_Close();
		 				// aKeyTestSure catches its own errors, so message 1 or 2 is still posted
		 				// even when the report call fails.
		 				aKeyTestSure("1");
		 				handler.sendEmptyMessage(1);
		 				return;
		 			} else {
		 				// A "yy" status means this set did not read through, so the next set is
		 				// tried; on the last set, a "yy" status counts as failure.
		 				if(aKeyTest_state.startsWith("yy") && i != len-1){//如果状态码以yy开头，说明未读通，继续发下一套指令读卡
		 					continue;
		 				}
		 				chip_test.NFC_Close();
		 				dismiss();
		 				aKeyTestSure("0");
		 				handler.sendEmptyMessage(2);
		 				return;
		 			}
	 			}
			} else {
				// A non-9000 reply shows the server message through handler's code 0.
				Message msg = new Message();
				msg.obj = retMsg;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		}catch (Exception e) {
			if (MainActivity.isPrint) {
				e.printStackTrace();
			}
			handler_readcard.sendEmptyMessage(1008);
		}
	}
	
	
	/**
	 * 一键检测确认结果
	 */
	private void aKeyTestSure(String isok) {
		// Sends the test outcome (isok "1" or "0") with a slash-joined description of the device
		// to service 3006; the reply is not read.
		try {
			String manufacturer = Build.MANUFACTURER;//手机厂商
			String phoneModel = Build.MODEL;//手机型号
			String androidosversion = Build.DISPLAY;//系统版本号
			String basebandVer = AKeyTestActivity.getBaseband_Ver();//基带版本
			String kernelVer = AKeyTestActivity.getLinuxCore_Ver();//内核版本
			// Example shape: manufacturer/model/display build/baseband/kernel, joined with "/".
			phoneModel = manufacturer + "/" + phoneModel + "/" + androidosversion + "/" + basebandVer + "/" + kernelVer;
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", MainActivity.IMEI);
			jsonObject.put("PHONEMODEL", phoneModel);
			jsonObject.put("USERID", MainActivity.userId);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			jsonObject.put("ISOK",isok);
			jsonObject.put("SIGN", AppDes.MD5(Client.getSignParm(jsonObject,
					new String[] { "IMEI", "PHONEMODEL", "ISOK","USERID","CALLTIME"})));
	 		Client.sendData("3006", jsonObject.toString().replace("\\", ""));
		 } catch (Exception e) {
			 if (MainActivity.isPrint) {
				 e.printStackTrace();
			 }
			 // Failures are reported through handler_readcard's 1008 timeout toast rather than to
			 // the caller.
			 handler_readcard.sendEmptyMessage(1008);
		 }
	}
	
	

	@Override
	protected void onPause() {
		super.onPause();
		if(adapter != null)
			adapter.disableForegroundDispatch(this);
		// Dropping both readers makes the next read build fresh ones from the tag current at that
		// time.
		if(chip != null) {
			chip = null;
		}
		if(chip_test != null) {
			chip_test = null;
		}
	}
	
	/**
	 * Each call replaces whatever is in R.id.container with the given new fragment instance.
	 */
	private void changeFragment(Fragment fragment) {
		fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.commit();
		
	}
	

	
	//读卡结果处理
	Handler handler_readcard = new Handler(){
    	// Runs on the main thread. For 9000 it walks the command sets from apdus against the card,
    	// and on the first full read it stores the card data in MainActivity and starts
    	// getCardState.
    	public void handleMessage(android.os.Message msg) {
    		if(9000 == msg.what) {
    			if(tag == null && MainActivity.isPrint) {
					System.out.println("TAG IS NULL!!!");
				}
    			if(chip == null) {
    				try {
    					// The reader is created lazily from the converted terminal id and the
    					// current tag, and kept until onPause clears it.
    					chip = new Chip(ConverTemIdUtil.convertTemId(MainActivity.temId), tag, 5000);
					} catch (Exception e) {
						dismiss();
						e.printStackTrace();
						return;
					}
    			}
				
    			lst_apdus.clear();
    			// The cast requires that the parser returned an ArrayList.
    			ArrayList<ReadCardBean.APDUS> l_apdus = (ArrayList<ReadCardBean.APDUS>) apdus;
    			
    			int apduslen = 0;
    			if(l_apdus != null){
    				apduslen = l_apdus.size();
    			}
    			// With no APDUs or no serials, the handler returns without hiding the loading
    			// dialog.
    			if(apduslen == 0){
    				return;
    			}
				ser_list = ConverTemIdUtil.getSerial(l_apdus);
    			int serlen = ser_list == null?0:ser_list.size();//serlen 套数
    			if(serlen == 0){
    				return;
    			}
    			chip.NFC_Open();//打开nfc,调用chip类
    			for(int i = 0; i < serlen; i++){//按照序列号循环
    				if (MainActivity.isPrint) {
    					Log.e("0000", "---第几套--->>" + ser_list.get(i));
    				}
    				// Picks out just the APDUs that belong to the current serial.
    				lst_apdus = ConverTemIdUtil.getApduArray(l_apdus, ser_list.get(i));
        			String[] keys = {"3", "1", "4", "2"};//1.卡号，2.余额，4.卡类型
        			// The keys name which results getPermeation returns; per the note, "1" is the
        			// card number, "2" the balance and "4" the card type, and "status" holds the
        			// outcome.
        			HashMap<String, String> map = chip.getPermeation(lst_apdus, keys);
        			if (MainActivity.isPrint) {
        				Log.e("0000", "---1--->>" + map.get("1"));
        				Log.e("0000", "---2--->>" + map.get("2"));
        				Log.e("0000", "---3--->>" + map.get("3"));
        				Log.e("0000", "---4--->>" + map.get("4"));
        				Log.e("0000", "---state--->>" + map.get("status"));
        			}
        			cardStatus = map.get("status");
        			// On success, the serial that worked is saved as MainActivity.type, so later
        			// steps know which command set fits this card.
        			if("9000".equals(cardStatus)) {//状态码为9000说明读通
        				chip.NFC_Close();
        				MainActivity.type = ser_list.get(i);//卡的类型
        				MainActivity.cardNo = map.get("1");//卡号
        				if(MainActivity.cardNo == null || MainActivity.cardNo.equals("")){
        					dismiss();
        					ToastUtilNew.show(context, getString(R.string.read_card_error));
        					return;
        				}
        				// A 20-character number with a leading zero is cut to 19 characters.
        				if(MainActivity.cardNo.length() == 20 && MainActivity.cardNo.startsWith("0")){
        					MainActivity.cardNo = MainActivity.cardNo.substring(1);
        				}
        				
        				MainActivity.cardType = map.get("4");//卡类型
        				String cardMoney = map.get("2");//卡剩余金额
        				// The balance comes back as hex and is stored as decimal, e.g. "1F4"
        				// becomes "500"; null or "0" is stored as "0".
        				if(cardMoney == null || "0".equals(cardMoney)){
        					MainActivity.cardMoney = "0";
        				}else{
        					MainActivity.cardMoney = "" + Integer.parseInt(cardMoney,16);
        				}
        				// The loading dialog stays visible while getCardState runs; handler hides
        				// it when the result arrives.
        				if(ConnectionDetector.isConnection(context)){
        					new Thread() {
								public void run() {	
				        			getCardState(MainActivity.cityNo);
								}
        					}.start();
        				} else {
        					dismiss();
        					ToastUtilNew.show(context, getString(R.string.no_network));
        				}
        				
        				return;//读卡成功
    				} else {
    					// Same rule as in aKeyTest: a "yy" status moves on to the next set unless
    					// this is the last one, and any other status stops the loop.
    					if(cardStatus.startsWith("yy") && i != serlen-1){//如果状态码以yy开头，说明未读通，继续发下一套指令读卡
    						continue;
    					} else {
    						break;
    					}
    				}
    			}
    			// Reached only after break or after the last set fails, so NFC is closed before
    			// the error toast.
    			chip.NFC_Close();//关闭nfc
    			dismiss();
    			//读卡失败
    			ToastUtilNew.show(context, getString(R.string.read_card_error));
    		} else if(1008 == msg.what){
    			dismiss();
    			ToastUtilNew.show(context, getString(R.string.connection_timeout));
    		} else if(msg.what == 0) {//返回错误码
    			dismiss();
				ToastUtilNew.show(context, msg.obj.toString());
			} else {
				dismiss();
				ToastUtilNew.show(context, getString(R.string.other_error));
			}
    	};
    };
    
    
    
	
	
	/**
	 * 获取卡状态信息
	 * @param cityNo		城市代码
	 */
	private void getCardState(String cityNo){
		// Worker-thread query (2002) for the card's state. Results go to fields shared with
		// handler, and the outcome is posted as 9000, 5555, 0 or 1008.
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", MainActivity.IMEI);
			jsonObject.put("CITYNO", cityNo);
			jsonObject.put("CARDNO", MainActivity.cardNo);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			jsonObject.put("SIGN", AppDes.MD5(Client.getSignParm(jsonObject, new String[]{"IMEI", "CITYNO", "CARDNO", "CALLTIME"})));
			String data = Client.sendData("2002", jsonObject.toString().replace("\\", ""));
			QueryCardStateInfoBean queryCardStateInfoBean = MyJSONParser.parse_QueryCardStateInfo(data);
			String retCode = queryCardStateInfoBean.getRETCODE();
			String retMsg = queryCardStateInfoBean.getRETMSG();
			// Clearing first means a failed or rejected query never leaves the previous card's
			// values in place.
			wcallowed = "";//是否允许空中充值
			cState = "";//卡状态
			uCMoney = "";//卡终值
			if ("9000".equals(retCode)) {
				String sign = queryCardStateInfoBean.getSIGN();
				String cTYPE = queryCardStateInfoBean.getCTYPE();
				String cMONEY = queryCardStateInfoBean.getCMONEY();
				cState = queryCardStateInfoBean.getCSTATE();
				String cREASON = queryCardStateInfoBean.getCREASON();
				String lCMONEY = queryCardStateInfoBean.getLCMONEY();
				uCMoney = queryCardStateInfoBean.getUCMONEY();
				wcallowed = queryCardStateInfoBean.getWCALLOWED();
				String isCpu = queryCardStateInfoBean.getISCPU();
				// The local signature is rebuilt over the eight reply fields in a fixed key order
				// and must equal the server SIGN, ignoring case, before any field is acted on.
				JSONObject jsonObjectSign = new JSONObject();
				jsonObjectSign.put("CTYPE", cTYPE);
				jsonObjectSign.put("CMONEY", cMONEY);
				jsonObjectSign.put("CSTATE", cState);
				jsonObjectSign.put("CREASON", cREASON);
				jsonObjectSign.put("LCMONEY", lCMONEY);
				jsonObjectSign.put("UCMONEY", uCMoney);
				jsonObjectSign.put("ISCPU", isCpu);
				jsonObjectSign.put("WCALLOWED", wcallowed);
				String getSign = AppDes.MD5(Client.getSignParm(jsonObjectSign, new String[]{"CTYPE", "CMONEY", "CSTATE", "CREASON","LCMONEY","UCMONEY","ISCPU","WCALLOWED"}));
				// A mismatch posts 5555, which handler shows as a signature error.
				if(sign.equalsIgnoreCase(getSign)){
					handler.sendEmptyMessage(9000);
				} else {
					handler.sendEmptyMessage(5555);
				}
			} else {
				Message msg = new Message();
				msg.obj = retMsg;
				msg.what = 0;
				handler.sendMessage(msg);
			}
		 } catch (Exception e) {
			 if (MainActivity.isPrint) {
				 e.printStackTrace();
			 }
			 handler.sendEmptyMessage(1008);
		 }
	}
	
	
	
	
	
	
	
	/**
	 * Main-thread handler for card-state, test and error codes; each branch dismisses the loading
	 * dialog before showing its result.
	 */
	Handler handler = new Handler(){
    	public void handleMessage(android.os.Message msg) {
    		if(9000 == msg.what) {
    			dismiss();
    			// Recharge continues only when both the allowed flag and the card state are "1";
    			// either other case shows the same refusal toast.
    			if(wcallowed.equals("1")){
					if(cState.equals("1")){//卡状态有效为“1”
						//跳一键检测
						String aKeyTestState = SharedPre.getInstance(context).getAKeyTestState();
						// The saved test state chooses the path: "2" runs the card test, "0" opens
						// the manual card-number page, "1" opens the recharge page with uCMoney.
						// Any other value leaves the user on this page.
						if("2".equals(aKeyTestState)){
							new Thread() {
								public void run() {	
									aKeyTest();
								}
							}.start();
						} else if("0".equals(aKeyTestState)){
							// After switching to the next page, finish removes this page from the
							// back stack.
							dismiss();
							IntentUtil.startToAirRechargeCardNoFill(context);
							finish();
						}else if("1".equals(aKeyTestState)){
							dismiss();
							IntentUtil.startToAirRechargeCardNo(context, uCMoney);
							finish();
						}
						
					}else {
						ToastUtilNew.show(context, getString(R.string.card_state_vain_and_no_allow_recharge));
					}
				}else{//不允许空中充值
					ToastUtilNew.show(context, getString(R.string.card_state_vain_and_no_allow_recharge));
				}
    			
    		} else if(msg.what == 0) {//返回错误码
    			dismiss();
				ToastUtilNew.show(context, msg.obj.toString());
			} else if(msg.what == 1000) {
				dismiss();
				ToastUtilNew.show(context, getString(R.string.network_connect_fail));
			} else if (msg.what == 1008) {
				dismiss();
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			} else if(msg.what == 9994){
				dismiss();
				ToastUtilNew.show(context, getString(R.string.check_phone_time));
    		} else if(msg.what == 1){//一键检测成功跳转空中充值界面
    			// A passed test is saved as "1", so later visits skip straight to the recharge
    			// page.
    			dismiss();
    			SharedPre.getInstance(context).setAKeyTestState("1");
    			IntentUtil.startToAirRechargeCardNo(context, uCMoney);
    			finish();
    		} else if(msg.what == 2){//一键检测失败弹出提示框
    			// A failed test is saved as "0", so later visits go directly to the manual
    			// card-number page.
    			dismiss();
    			SharedPre.getInstance(context).setAKeyTestState("0");
    			AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
    	        builder2.setTitle(getString(R.string.remind)).setMessage(getString(R.string.no_recharge))
    	        .setCancelable(false).setNegativeButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
    	
    				// Retry only closes the dialog; the user taps the card again to start over.
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    			})
    	        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
    	
    				// The positive choice leaves this page for the manual card-number entry page.
    				@Override
    				public void onClick(DialogInterface dialog, int which) {
    					finish();
    					IntentUtil.startToAirRechargeCardNoFill(context);
    				}
    			});
    	        AlertDialog dialog2 = builder2.create();
    	        dialog2.show();
    		} else if(msg.what == 1009){
				// Each remaining code maps to one fixed resource message.
				dismiss();
				ToastUtilNew.show(context, getString(R.string.swiping_error));
    		} else if(msg.what == 9900){
    			dismiss();
    			ToastUtilNew.show(context, getString(R.string.key_test_param_error));
    		} else if(msg.what == 9306){
    			dismiss();
    			ToastUtilNew.show(context, getString(R.string.key_test_mac_fail));
    		} else if(msg.what == 9309){
    			dismiss();
    			ToastUtilNew.show(context, getString(R.string.key_test_communication_mac_fail));
    		} else if(msg.what == 9313){
    			dismiss();
    			ToastUtilNew.show(context, getString(R.string.key_test_mac2_fail));
    		} else if(msg.what == 9999){
    			dismiss();
    			ToastUtilNew.show(context, getString(R.string.key_test_system_fail));
    		} else if(msg.what == 5555){
				// Posted by getCardState when the reply signature does not match.
				dismiss();
				ToastUtilNew.show(context, getString(R.string.sign_error));
			} 
    	};
    };
    
	
}
