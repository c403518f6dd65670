/*
 * Runs a transit-card top-up screen. The user types a card number twice or picks a saved one,
 * chooses an amount from a grid or types one, and picks Alipay or WeChat. On submit, a worker
 * thread places a signed order request, and orderHandler on the main thread starts the matching
 * payment SDK. A successful payment leads to sendResult_ZFB or sendResult_WX, which report the
 * result; handler then checks the favourites (queryCollect), may offer to save the card, and opens
 * the order detail through ShowOrder. Worker threads and handlers share cardNo, orderNo, payInfo
 * and cardNoList, so orderNo must be set by a successful order request before the report or the
 * order query runs.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePayActivity;
import com.tordevia.huludao.bean.ApplyForOrderBean;
import com.tordevia.huludao.bean.CardsBean;
import com.tordevia.huludao.bean.CollectBean;
import com.tordevia.huludao.bean.Order;
import com.tordevia.huludao.bean.QueryCollectBean;
import com.tordevia.huludao.bean.QueryOrderBean;
import com.tordevia.huludao.bean.TreatmentResultsBean;
import com.tordevia.huludao.dao.FillCardNoDao;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.dialog.TipsFillCardDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.table.CardNoCollect;
import com.tordevia.huludao.table.FillCardNos;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.Constants;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.IWxCallBack;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.NoScrollGridView;
import com.tordevia.huludao.util.PayResult;
import com.tordevia.huludao.util.RechargeAndPaymentUtils;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交卡充值：输入卡号并支付
 */
public class AirRechargeCardNoFill extends BasePayActivity{
	private RelativeLayout rl_zfb;
	private RelativeLayout rl_wx;
	private RadioButton rb2;
	private RadioButton rb3;
	private ImageView collect;
	private LinearLayout ll_sure;
	private Button mButton;
	private EditText etAirrechargeCardno;
	private EditText etAirrechargeCardnoOther;
	private EditText other;
	private LoadingDialog dialog;
	Context context;
	private String cardNo;
	/**
	 * Set only when requestOrder_ZFB or requestOrder_WX gets code 9000; sendResult_ZFB,
	 * sendResult_WX and ShowOrder send it later.
	 */
	private String orderNo = "";// 订单号
	private String tradeNo = "";// 支付订单号
	private IWXAPI msgApi;
	private NoScrollGridView gvMoney;
	private MoneyAdapter moneyAdapter;
	/**
	 * Amount in yuan as digits, e.g. "50"; set by a grid click or by the typed amount at submit,
	 * and emptied when the typed field gains focus or becomes empty.
	 */
	private String mMoney = "";// 充值金额
	/**
	 * Nothing in this class changes it, so submit requires the confirmation field to match the
	 * card number.
	 */
	private boolean sureIsVisble = true;// 默认显示“确认卡号”
	/**
	 * Written by the worker thread in requestOrder_ZFB before it posts 9000, then read by the
	 * Alipay thread that orderHandler starts, so the message post orders the write before the
	 * read.
	 */
	private String payInfo = "";// 返回支付宝url
	/**
	 * Text length seen last by the card-number watcher; tells growth, which is regrouped, from
	 * deletion, which is left alone.
	 */
	private int lastLength1 = 0;
	/**
	 * Same role as lastLength1, for the confirmation field.
	 */
	private int lastLength2 = 0;
	/**
	 * False while the typed-amount field holds text, so grid clicks are ignored.
	 */
	private boolean enableClick = true;// 是否能点击；由edittext处于焦点决定
	/**
	 * Set in handler case 9001 when cardNo is among the favourites; nothing here resets it to
	 * false.
	 */
	boolean isCollected = false;
	/**
	 * Amount in fen sent to the server: yuan times 100, so "50" becomes 5000.
	 */
	private int rechargeMoney;
	private String poundage;
	private SelectCardNoAdapter selectCardNoAdapter;
	private SelectCardNoAdapter autoAdapter;
	IWxCallBack wxCallBack;
	private FillCardNoDao fillCardNoDao;
	private List<FillCardNos> list_cardNos;
	private List<FillCardNos> queryCardNos;
	/**
	 * Favourite cards from the last successful queryCollect; filled on a worker thread and read by
	 * handler cases 9001, 2048 and the 10-item limit check.
	 */
	private List<CardsBean> cardNoList = new ArrayList<>();
	/**
	 * Holds "zhifubao" or "weixin"; while empty, submit stops with a toast.
	 */
	private String pType = "";// 选择的支付类型
	/**
	 * Message code mHandler uses for the Alipay SDK result string.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Amount strings shown in the grid; when MainActivity.moneylist has entries, this becomes that
	 * same list object rather than a copy.
	 */
	List<String> list = new ArrayList<>();
	/**
	 * Set to true in handler case 2062 just before OrderDetail is started.
	 */
	static boolean fromIsFill;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_airrechargecardnofill);
		context = this;
		fillCardNoDao = FillCardNoDao.getInstance(context);
		RechargeAndPaymentUtils.getSupportPayment(context);
		// WeChat API handle; orderHandler case 2081 registers the app id from the pay request on
		// it and sends the request.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// Called after setContentView because initView looks up views from that layout.
		initView();
	}
	/**
	 * Wires every view: the one-time tips dialog, the favourites icon, the two payment choices,
	 * the amount grid and typed amount, the two card-number fields with 4-digit grouping, and the
	 * submit button that checks input and starts the order thread.
	 */
	private void initView() {
		// Not cancelable; shown at submit and dismissed by the first message that handler or
		// orderHandler processes.
		dialog = new LoadingDialog(context, getString(R.string.please_wait));
		dialog.setCancelable(false);
		ll_sure = (LinearLayout) findViewById(R.id.ll_sure);
		other = (EditText) findViewById(R.id.other);
		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_weixin);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		//tips
		if (!SharedPre.getInstance(context).getFillCardTips() && ("4630".equals(MainActivity.cityNo))) {
			TipsFillCardDialog dialog = new TipsFillCardDialog();
			dialog.show(getFragmentManager(),null);
			dialog.setListener(new TipsFillCardDialog.Listener() {
				@Override
				public void getIt() {
					SharedPre.getInstance(context).setFillCardTips(true);
				}
			});
		}
        collect = (ImageView) findViewById(R.id.collect);
        // The favourites query does network I/O, so it runs on its own thread; passing false makes
        // handler case 2048 show the picker.
        collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(){
                    @Override
                    public void run() {
                        queryCollect(false);
                    }
                }.start();
            }
        });
		// rb2 stands for Alipay and rb3 for WeChat; each handler checks the support flag first and
		// keeps exactly one of the pair checked.
		rl_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RechargeAndPaymentUtils.isSupportZfb) {
					RechargeAndPaymentUtils.tipMessage(context);
					return;
				}
				pType = "zhifubao";
				rb2.setChecked(true);
				rb3.setChecked(false);
			}
		});
		rl_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! RechargeAndPaymentUtils.isSupportWX){
					RechargeAndPaymentUtils.tipMessage(context);
					return;
				}
				pType = "weixin";
				rb2.setChecked(false);
				rb3.setChecked(true);
			}
		});

		// A click has already toggled the radio button, so an unsupported choice must be unchecked
		// again by hand.
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! RechargeAndPaymentUtils.isSupportZfb){
					RechargeAndPaymentUtils.tipMessage(context);
					rb2.setChecked(false);
					return;
				}
				pType = "zhifubao";
				rb2.setChecked(true);
				rb3.setChecked(false);
			}
		});
		rb3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (! RechargeAndPaymentUtils.isSupportWX){
					RechargeAndPaymentUtils.tipMessage(context);
					rb3.setChecked(false);
					return;
				}
				pType = "weixin";
				rb2.setChecked(false);
				rb3.setChecked(true);
			}
		});
		gvMoney = (NoScrollGridView) findViewById(R.id.gv_money);
		list.clear();
		// Falls back to 20, 50 and 100 yuan when MainActivity.moneylist is null or empty.
		if ((MainActivity.moneylist != null ? MainActivity.moneylist.size() : 0) == 0) {
			list.add("20");
			list.add("50");
			list.add("100");
		}else {
			list =  MainActivity.moneylist;
		}
		moneyAdapter = new MoneyAdapter(list, context);
		gvMoney.setAdapter(moneyAdapter);
		gvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (! enableClick){// 正在输入其他充值金额，此时充值金额不可选择
					return;
				}
				view.setSelected(true);
				// Reads the string straight from list because MoneyAdapter.getItem returns null.
				mMoney = list.get(position);// 非空---充值金额
				other.clearFocus();// 清除焦点
			}
		});
		// A touch outside any grid item clears both the selection and the chosen amount.
		gvMoney.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				mMoney = "";
				gvMoney.setSelection(-1);// 强制点击 清空选择
				return true;
			}
		});
		other.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@SuppressLint("ResourceAsColor")
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// A first character typed at position 0 clears the grid selection; an emptied
				// field allows grid clicks again and forgets any amount.
				if (s.length() != 0) {
					enableClick = false;
					if (start == 0) {
						gvMoney.setSelection(-1);
					}
				} else {
					enableClick = true;
					mMoney = "";
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Focusing the typed amount drops any grid choice, so only one amount source is active.
		other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					gvMoney.setSelection(-1);
					mMoney = "";// 清空已选择的充值金额
				}
			}
		});
		etAirrechargeCardno = (EditText) findViewById(R.id.etAirrechargeCardno);
		etAirrechargeCardnoOther = (EditText) findViewById(R.id.etAirrechargeCardnoOther);
		// Both card fields accept digits only; spaces come from the watchers.
		etAirrechargeCardno.setInputType(InputType.TYPE_CLASS_NUMBER);
		etAirrechargeCardnoOther.setInputType(InputType.TYPE_CLASS_NUMBER);
		etAirrechargeCardno.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@SuppressLint("InlinedApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void afterTextChanged(Editable s){
				String string = s.toString();
				// setText re-enters this watcher, but lastLength1 already equals the new length
				// then, so the else branch just records it and the recursion stops. Example:
				// typing the fifth digit gives "12345", which becomes "1234 5" with lastLength1 =
				// 6; on re-entry 6 is not less than 6. A deletion only updates lastLength1, so the
				// spacing is kept.
				if (lastLength1 < string.length()) {
					String clearSpace = clearSpace(string);
					String insertSpace = insertSpace(clearSpace);
					lastLength1 = insertSpace.length();
					etAirrechargeCardno.setText(insertSpace);
					etAirrechargeCardno.setSelection(insertSpace.length());
				}else {
					lastLength1 = string.length();
				}
			}
		});
		// Shows the digits while the field has focus and masks them as a password once focus
		// leaves; the cursor is moved to the end after the transformation changes.
		etAirrechargeCardno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etAirrechargeCardno
							.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					etAirrechargeCardno.setSelection(
							etAirrechargeCardno.getText().toString().length());
				} else {
					etAirrechargeCardno
							.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		// Same 4-digit grouping as the first card field, tracked by lastLength2.
		etAirrechargeCardnoOther.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@SuppressLint("InlinedApi")
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void afterTextChanged(Editable s){
				String string = s.toString();
				if (lastLength2 < string.length()) {
					String clearSpace = clearSpace(string);
					String insertSpace = insertSpace(clearSpace);
					lastLength2 = insertSpace.length();
					etAirrechargeCardnoOther.setText(insertSpace);
					etAirrechargeCardnoOther.setSelection(insertSpace.length());
				}else {
					lastLength2 = string.length();
				}
			}
		});
		mButton = (Button) findViewById(R.id.btn_airrecharge_commit);
		// Checks run in this order: amount source, card number, confirmation match, nonzero
		// amount, network, payment type. Each failure returns with a toast, except the zero-amount
		// case, which only prints when MainActivity.isPrint is set.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				etAirrechargeCardno.setInputType(InputType.TYPE_CLASS_NUMBER);
				// A typed amount overrides any grid choice.
				String money = other.getText().toString();
				if (money != null && ! money.equals("")){
					mMoney = money;
				}
				// Spaces added by the watchers are removed, so "1234 5678" is sent as "12345678".
				cardNo = etAirrechargeCardno.getText().toString().replace(" ", ""); // 获取卡号
				if (cardNo.equals("")) {
					ToastUtilNew.show(context, getString(R.string.order_et_card_no_content));
					return;
				}
				if (sureIsVisble) {
					String cardNoSure = etAirrechargeCardnoOther.getText().toString().replace(" ", "");
					if (cardNoSure.equals("")) {
						ToastUtilNew.show(context, getString(R.string.input_card_no_sure));
						return;
					}
					if (! cardNo.equals(cardNoSure)) {
						ToastUtilNew.show(context, getString(R.string.card_no_unlike));
						return;
					}
				}
				if (mMoney == null || mMoney.equals("")){
					ToastUtilNew.show(context, getString(R.string.select_recharge_amount));
					return;
				}
				// Going through String.valueOf turns values such as "00" or "000" into "0", so any
				// zero amount is caught by one comparison.
				int intvalue = Integer.parseInt(mMoney);
				String string = String.valueOf(intvalue);
				if (string.equals("0")) {
					if (MainActivity.isPrint){
						System.out.println("error");
					}
					return;
				}
				if (!ConnectionDetector.isConnection(context)){
					ToastUtilNew.show(context, getString(R.string.no_network));
					return;
				}
				// The loading dialog is shown before the payment-type check, so that branch has to
				// dismiss it again.
				if (dialog != null){
					dialog.show();
				}
				if ("".equals(pType)) {
					if (dialog != null){
						dialog.dismiss();
					}
					ToastUtilNew.show(context, getString(R.string.select_pay_type));
					return;
				}
				rechargeMoney = intvalue * 100;
				// The order request blocks on the network, so it runs off the main thread; its
				// result returns through orderHandler.
				new Thread(){
					@Override
					public void run() {
						if ("zhifubao".equals(pType)) {
							requestOrder_ZFB(rechargeMoney, "0");
						} else if ("weixin".equals(pType)) {
							requestOrder_WX(rechargeMoney, "0");
						}
					}
				}.start();
			}
		});
	}
	
	/**
	 * 充值申请：支付宝
	 * 
	 * @param ORDERMONEY 充值金额-分
	 * @param POUNDAGE 手续费
	 */
	private void requestOrder_ZFB(int ORDERMONEY, String POUNDAGE){
		// Sends a signed Alipay order request (code "2051", PAYTYPE "1"). On code 9000 it checks
		// the response signature over ORDERNO and PAYURL. A match saves the card locally if it is
		// new, stores the pay string in payInfo and posts 9000. A mismatch posts 5555, codes 9212,
		// 9213 and 9214 all post 9212, and other codes post RETMSG as code 0. Any exception posts
		// 1008 to handler.
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CARDNO", cardNo);
			json.put("CARDTX", "");
			json.put("CARDTYPE", "");
			json.put("PAYTYPE", "1");
			json.put("ORDERMONEY", ORDERMONEY);
			json.put("POUNDAGE", POUNDAGE);
			json.put("ORDERTYPE", "2");
			json.put("TEMINALID", MainActivity.temId);
			json.put("CALLTIME", System.currentTimeMillis());
			// The signature is computed before SIGN is added, over exactly the listed keys, so
			// SIGN itself is not part of its input.
			json.put("SIGN", AppDes.MD5(
					Client.getSignParm(json, new String[] { "USERID", "IMEI", "CITYNO", "CARDTX", "CARDNO", "CARDTYPE", "PAYTYPE", "ORDERMONEY", "POUNDAGE", "ORDERTYPE", "TEMINALID", "CALLTIME" })));
			// Every backslash is stripped from the serialized JSON, including escape characters
			// JSONObject.toString adds, before sending.
			String result = Client.sendData("2051", json.toString().replace("\\", ""));
			ApplyForOrderBean bean = MyJSONParser.parse_ApplyForOrder(result);
			String RETCODE = bean.getRETCODE();
			String RETMSG = bean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				String PAYURL = bean.getPAYURL();
				orderNo = bean.getORDERNO();
				String SIGN = bean.getSIGN();
				JSONObject json1 = new JSONObject();
				json1.put("ORDERNO", orderNo);
				json1.put("PAYURL", PAYURL);
				String sign = AppDes.MD5(Client.getSignParm(json1, new String[] { "ORDERNO", "PAYURL" }));
				// Compared ignoring case, so upper- and lower-case hex digests both match.
				if (SIGN.equalsIgnoreCase(sign)) {
					// The card is stored in local history only after a correctly signed success
					// response.
					if (!fillCardNoDao.isCardNoExists(cardNo)) fillCardNoDao.saveData(cardNo);
					// Single quotes are removed from PAYURL before it goes to the Alipay SDK.
					payInfo = PAYURL.replace("'", "");// 去除单引号
					orderHandler.sendEmptyMessage(9000);
				}else {
					orderHandler.sendEmptyMessage(5555);
				}
			} else if ("9212".equals(RETCODE) || "9213".equals(RETCODE) || "9214".equals(RETCODE)) {
				orderHandler.sendEmptyMessage(9212);
			} else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = RETMSG;
				orderHandler.sendMessage(msg);
			}
		} catch (Exception e){
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			if (dialog != null)	dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}
	
	/**
	 * 充值申请：微信
	 * 
	 * @param ORDERMONEY 充值金额-分
	 * @param POUNDAGE 手续费
	 */
	private void requestOrder_WX(int ORDERMONEY, String POUNDAGE){
		// Same as requestOrder_ZFB, but uses code "2081" and PAYTYPE "3". The response signature
		// covers ORDERNO only, and PAYURL, a JSON text for the WeChat request, goes to
		// orderHandler as the obj of message 2081.
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CARDNO", cardNo);
			json.put("CARDTX", "");
			json.put("CARDTYPE", "");
			json.put("PAYTYPE", "3");
			json.put("ORDERMONEY", ORDERMONEY);
			json.put("POUNDAGE", POUNDAGE);
			json.put("ORDERTYPE", "2");
			json.put("TEMINALID", MainActivity.temId);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(
					Client.getSignParm(json, new String[] { "USERID", "IMEI", "CITYNO", "CARDTX", "CARDNO", "CARDTYPE", "PAYTYPE", "ORDERMONEY", "POUNDAGE", "ORDERTYPE", "TEMINALID", "CALLTIME" })));
			String result = Client.sendData("2081", json.toString().replace("\\", ""));
			ApplyForOrderBean bean = MyJSONParser.parse_ApplyForOrder(result);
			String RETCODE = bean.getRETCODE();
			String RETMSG = bean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				String PAYURL = bean.getPAYURL();
				orderNo = bean.getORDERNO();
				String SIGN = bean.getSIGN();
				JSONObject json1 = new JSONObject();
				json1.put("ORDERNO", orderNo);
				String sign = AppDes.MD5(Client.getSignParm(json1, new String[] { "ORDERNO" }));
				if (SIGN.equalsIgnoreCase(sign)) {
					if (!fillCardNoDao.isCardNoExists(cardNo)) fillCardNoDao.saveData(cardNo);
					Message msg = new Message();
					msg.what = 2081;
					msg.obj = PAYURL;
					orderHandler.sendMessage(msg);
				}else {
					orderHandler.sendEmptyMessage(5555);
				}
			} else if ("9212".equals(RETCODE) || "9213".equals(RETCODE)
					|| "9214".equals(RETCODE)) {
				orderHandler.sendEmptyMessage(9212);
			} else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = RETMSG;
				orderHandler.sendMessage(msg);
			}
		} catch (Exception e){
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			if (dialog != null)	dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}
	
	/**
	 * 充值订单信息查询
	 */
	private List<Order> orders = new ArrayList<Order>();
	/**
	 * Queries orders matching orderNo (code "2062", first page of 10). Each returned entry is
	 * appended to orders as an Order, then 2062 is posted so handler opens orders.get(0). A null
	 * or empty list posts nothing, and an error code posts RETMSG to orderHandler as code 0.
	 */
	private void ShowOrder(){
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("USERID", MainActivity.userId);
			json.put("STARTTIME", "");
			json.put("ENDTIME", "");
			json.put("ISPAGE", "1");
			json.put("PAGESIZE", 10);
			json.put("PAGE", "1");
			json.put("CITYNO", MainActivity.cityNo);
			json.put("SEARCHTYPE", "-1");
			json.put("ORDERNO", orderNo);
			json.put("ORDERTYPE", "");
			json.put("CALLTIME", System.currentTimeMillis());
			
			json.put("SIGN", AppDes.MD5(
					Client.getSignParm(json, new String[] {"USERID","STARTTIME","ENDTIME","ISPAGE","PAGESIZE","PAGE", "CITYNO", "ORDERNO", "SEARCHTYPE", "IMEI", "ORDERTYPE", "CALLTIME"  })));
			String result = Client.sendData("2062", json.toString().replace("\\", ""));
			QueryOrderBean bean = MyJSONParser.parse_QueryOrder(result);
			String RETCODE = bean.getRETCODE();
			String RETMSG = bean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				List<QueryOrderBean.ORDER> orderlist = bean.getORDER();
				int order_length = orderlist == null ? 0 : orderlist.size();
				if (orderlist != null && order_length != 0) {
					for (int i = 0; i < order_length; i++){
						QueryOrderBean.ORDER order1 = orderlist.get(i);				
						Order order = new Order();
						order.setCardNo(order1.getCARDNO());
						order.setCityNo(order1.getCITYNO());
						order.setFinishTime(order1.getFINISHTIME());
						order.setOrderMoney(order1.getORDERMONEY());
						order.setOrderNo(order1.getORDERNO());
						order.setOrderState(order1.getORDERSTATE());
						order.setOrderTime(order1.getORDERTIME());
						order.setOrderType(order1.getORDERTYPE());
						order.setPayTime(order1.getPAYTIME());
						order.setPoundage(order1.getPOUNDAGE());
						order.setPayType(order1.getPAYTYPE());
						order.setCardTx(order1.getCARDTX());
						orders.add(order);
					}
					handler.sendEmptyMessage(2062);
				}
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = RETMSG;
				orderHandler.sendMessage(msg);
			}
		} catch (Exception e){
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			if (dialog != null)	dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 处理收藏、订单查询及支付结果上报的返回
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		// Runs on the main thread for results from collect, queryCollect, ShowOrder and the
		// payment reports; every message first dismisses the loading dialog.
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null)	dialog.dismiss();
			switch (msg.what) {
				// msg.obj is the RETMSG text from the server.
				case 0:
					ToastUtilNew.show(context, msg.obj.toString());
					break;
				// The payment report succeeded; querying favourites with true leads to case 9001
				// or 9100.
				case 9000:// 支付结果上报成功，查询收藏夹
					new Thread() {
						@Override
						public void run() {
							queryCollect(true);
						}
					}.start();
					break;
				// If the paid card is already a favourite, the order is shown at once; otherwise
				// the user is asked whether to save it.
				case 9001:// 是否收藏
					String showStr = getString(R.string.is_collection_card);
					for (int i =0; i < cardNoList.size(); i++) {
						if (cardNoList.get(i).getCARDNO().equals(cardNo)) {
							isCollected = true;
							break;
						}
					}
					// 如果已收藏---直接进入订单详情 ; 否则提示用户是否需要加入收藏
					if (isCollected) {
						new Thread(){
							@Override
							public void run() {
								ShowOrder();
							}
						}.start();
					} else {
						new AlertDialog.Builder(context).setCancelable(false)
								.setTitle(getString(R.string.remind))
								.setMessage(showStr)
								.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// finish() only schedules the close; the worker thread keeps
								// running and its 2062 message still reaches this handler.
								finish();
								new Thread(){
									@Override
									public void run() {
										ShowOrder();
									}
								}.start();
							}
						}).setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								// A list of exactly 10 favourites is treated as full, and the card
								// is not sent to collect.
								if (cardNoList.size() == 10) {
									ToastUtilNew.show(context, getString(R.string.collection_up_max));
								} else {
									new Thread(){
										@Override
										public void run() {
											collect(cardNo);
										}
									}.start();
								}
								new Thread(){
									@Override
									public void run() {
										ShowOrder();
									}
								}.start();
							}
						}).create().show();
					}
					break;
				// queryCollect(true) got code 9100, which has no list to check, so the prompt is
				// shown directly without the 10-item check.
				case 9100:
					new AlertDialog.Builder(context).setCancelable(false)
							.setTitle(getString(R.string.remind))
							.setMessage(getString(R.string.is_collection_card))
							.setNegativeButton(getString(R.string.cancel),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									new Thread(){
										@Override
										public void run() {
											ShowOrder();
										}
									}.start();
								}
							}).setPositiveButton(getString(R.string.yes),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									new Thread(){
										@Override
										public void run() {
											collect(cardNo);
										}
									}.start();
									new Thread(){
										@Override
										public void run() {
											ShowOrder();
										}
									}.start();
								}
							}).create().show();
					break;
				case 1000:
					ToastUtilNew.show(context, getString(R.string.network_connect_fail));
					break;
				case 1008:
					//fail
					ToastUtilNew.show(context, getString(R.string.connection_timeout));
					break;
				// Posted when a payment report fails or throws; the dialog sends the user to the
				// transaction records for cardNo and closes this screen.
				case 2980:
					// 支付结果上报失败
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.remind))
							.setMessage(getString(R.string.network_instability))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									IntentUtil.startToTransactionRecords(context,"AirRechargeCardNoFill",cardNo);
									finish();
								}
							}).create().show();
					break;
				// Opens the detail screen for the first order ShowOrder collected.
				case 2062:
					//ok
					fromIsFill = true;
					Intent intent = new Intent();
					intent.setClass(context, OrderDetail.class);
					intent.putExtra("order", orders.get(0));
					startActivity(intent);
					break;
				// Copies cardNoList into datas and shows a picker; a choice fills both card fields
				// with the grouped number, so the confirmation check passes.
				case 2048:
					// 查询收藏
					datas.clear();
					int size = cardNoList.size();
					for(int i = 0; i < size; i++){
						CardNoCollect data = new CardNoCollect();
						data.setCardno(cardNoList.get(i).getCARDNO());
						data.setNick(cardNoList.get(i).getNICKNAME());
						datas.add(data);
					}
					collectAdapter = new CollectAdapter(datas, context);
					AlertDialog.Builder adb = new AlertDialog.Builder(context);
					adb.setTitle(getString(R.string.select_connection_card_no));
					adb.setAdapter(collectAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String string = datas.get(which).getCardno();
							String insertSpace = insertSpace(string);
							etAirrechargeCardno.setText(insertSpace);
							etAirrechargeCardno.setSelection(insertSpace.length());
							etAirrechargeCardnoOther.setText(insertSpace);
							etAirrechargeCardnoOther.setSelection(insertSpace.length());
						}
					});
					adb.show();
					break;
				// collect(cardNo) got code 9000.
				case 2050:
					ToastUtilNew.show(context, getString(R.string.connection_success));
					break;
				case 9301:
					ToastUtilNew.show(context, getString(R.string.union_pay_error));
					break;
				case 9302:
					ToastUtilNew.show(context, getString(R.string.payment_fail));
					break;
				case 9900:
					ToastUtilNew.show(context, getString(R.string.param_error));
					break;
				case 9994:
					ToastUtilNew.show(context, getString(R.string.check_phone_time));
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Built fresh for each picker in handler case 2048.
	 */
	CollectAdapter collectAdapter;
	/**
	 * 充值申请的返回码
	 */
	@SuppressLint("HandlerLeak")
	private Handler orderHandler = new Handler() {
		// Handles the order-request results on the main thread and dismisses the loading dialog
		// first.
		@Override
		public void handleMessage(Message msg) {
			if (dialog != null)	dialog.dismiss();
			switch (msg.what) {
				case 0:
					ToastUtilNew.show(context, msg.obj.toString());
					break;
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread; its
				// result string goes to mHandler under SDK_PAY_FLAG.
				case 9000:
					new Thread() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(AirRechargeCardNoFill.this);
							String result = alipay.pay(payInfo,true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();
					break;
				// msg.obj is the PAYURL JSON; Constants.getWXPayReq builds the PayReq, whose app
				// id is registered before the request is sent. ok() starts the report through
				// sendResult_WX; error() closes the dialog and asks the user to retry. A
				// JSONException is only printed, with no toast.
				case 2081:
					//ok
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						PayReq req = Constants.getWXPayReq(json);
						msgApi.registerApp(req.appId);
						msgApi.sendReq(req);
						wxCallBack = new IWxCallBack();
						wxCallBack.setCallBack(new IWxCallBack.wxCallBack() {
							@Override
							public void ok() {
								ToastUtilNew.show(context, getString(R.string.pay_success));
								dialog = new LoadingDialog(context, getString(R.string.please_wait));
								dialog.setCancelable(false);
								dialog.show();
								new Thread(){
									@Override
									public void run() {
										sendResult_WX();
									}
								}.start();
							}
							@Override
							public void error() {
								if (dialog != null){
									dialog.dismiss();
								}
								ToastUtilNew.show(context, getString(R.string.pay_fail_retry));
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// The order response signature did not match.
				case 5555:
					ToastUtilNew.show(context, getString(R.string.sign_error));
					break;
				// Server codes 9212, 9213 and 9214 all arrive here; the dialog closes this screen
				// and opens the transaction records for cardNo.
				case 9212:
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.remind))
							.setMessage(getString(R.string.order_up_max))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									finish();
									IntentUtil.startToTransactionRecords(context,"AirRechargeCardNoFill" ,cardNo);
								}
							}).create().show();
					break;
				case 9994:
					ToastUtilNew.show(context, getString(R.string.check_phone_time));
					break;
				default:
					break;
			}
		}
	};
	/**
	 * 处理支付宝支付结果
	 */
	private Handler mHandler = new Handler() {
		// Sorts Alipay result statuses into success, pending ("8000") and failure. Only success
		// starts sendResult_ZFB, under a new loading dialog stored in the dialog field so that
		// handler's dismiss closes it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						ToastUtilNew.show(context, getString(R.string.pay_success));
						dialog = new LoadingDialog(context, getString(R.string.please_wait));
						dialog.setCancelable(false);
						dialog.show();
						new Thread() {
							@Override
							public void run() {
								sendResult_ZFB();
							}
						}.start();
						// 判断resultStatus 为非“9000”则代表可能支付失败
					} else if (TextUtils.equals(resultStatus, "8000")) {
						// 支付结果确认中
						ToastUtilNew.show(context, getString(R.string.pay_result_sure));
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						ToastUtilNew.show(context, getString(R.string.pay_fail));
					}
				}
				break;
			}
		}
	};
	/**
	 * Grid adapter showing each amount string with the yuan suffix; views are reused through
	 * convertView.
	 */
	class MoneyAdapter extends BaseAdapter{
		List<String> list;
		Context context;
		
		public MoneyAdapter(List<String> moneylist, Context context) {
			this.list = moneylist;
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(context);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.money_item, null);
			}
			TextView view = (TextView) convertView.findViewById(R.id.money);
			view.setText(list.get(position) + getString(R.string.yuan));
			return convertView;
		}
		
	}

	/**
	 * 支付完成后发送结果（支付宝）
	 */
	private void sendResult_ZFB(){
		// Reports a finished Alipay payment (code "2980") with orderNo. Code 9000 posts 9000 to
		// handler and any other code posts 2980. A null or non-numeric code makes Integer.valueOf
		// throw, which the catch also turns into 2980.
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("ORDERNO", orderNo);
			json.put("TRADENO", tradeNo);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CALLTIME",System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"USERID","ORDERNO","TRADENO","IMEI","CALLTIME"})));
			String result = Client.sendData("2980", json.toString().replace("\\", ""));
			TreatmentResultsBean bean = MyJSONParser.parse_TreatmentResults(result);
			String retcode = bean.getRETCODE();
			if(9000 == Integer.valueOf(retcode)){
				handler.sendEmptyMessage(9000);
			}else{
				handler.sendEmptyMessage(2980);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			handler.sendEmptyMessage(2980);
		}
	}
	
	/**
	 * 支付完成后发送结果（微信）
	 */
	private void sendResult_WX(){
		// WeChat counterpart of sendResult_ZFB, using code "2085" and the same success and failure
		// messages.
		try {
			JSONObject object = new JSONObject();
			object.put("USERID", MainActivity.userId);
			object.put("ORDERNO", orderNo);
			object.put("TRADENO",tradeNo);// 传递空值即可
			object.put("IMEI", MainActivity.IMEI);
			object.put("CALLTIME",System.currentTimeMillis());
			object.put("SIGN", AppDes.MD5(Client.getSignParm(object, new String[]{"USERID","ORDERNO","TRADENO","IMEI","CALLTIME"})));
			String result = Client.sendData("2085", object.toString().replace("\\", ""));
			TreatmentResultsBean bean = MyJSONParser.parse_TreatmentResults(result);
			String retcode = bean.getRETCODE();
			if(9000 == Integer.valueOf(retcode)){
				handler.sendEmptyMessage(9000);
			}else{
				handler.sendEmptyMessage(2980);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			handler.sendEmptyMessage(2980);
		}
	}
	/**
	 * 收藏卡号
	 */
	private void collect(String cardno){
		// Adds cardno to the server favourites (code "2050"). Success posts 2050, other codes post
		// RETMSG as code 0, and exceptions post 1008.
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO",MainActivity.cityNo);
			json.put("CARDNO", cardno);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"USERID","IMEI","CITYNO","CARDNO","CALLTIME"})));
			String result = Client.sendData("2050", json.toString().replace("\\", ""));
			CollectBean bean = MyJSONParser.parse_collect(result);
			String retcode = bean.getRETCODE();
			String retmsg = bean.getRETMSG();
			if("9000".equals(retcode)){
				handler.sendEmptyMessage(2050);
			}else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			if (dialog != null)	dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}
	/**
	 * Hides the soft keyboard for the window that holds view.
	 */
	public void hideKeyBoard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); 
	}
	/**
	 * 查询收藏夹 isFirst为true 表明支付完成后查询是否已收藏；false则弹出收藏卡号供选择
	 * @param isFirst
	 */
	List<CardNoCollect> datas = new ArrayList<CardNoCollect>();
	/**
	 * Fetches the favourites (code "2048"), parsed with Gson. On 9000 it replaces cardNoList and
	 * posts 9001 when isFirst is true, otherwise 2048. Code 9100 posts 9100 only when isFirst is
	 * true; otherwise it posts RETMSG as code 0, as any other code does.
	 */
	private void queryCollect(boolean isFirst){
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CALLTIME",System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"USERID","IMEI","CITYNO","CALLTIME"})));
			String result = Client.sendData("2048", json.toString().replace("\\", ""));
			QueryCollectBean bean = GsonUtil.jsonToBean(result, QueryCollectBean.class);
			String retcode = bean.getRETCODE();
			String retmsg = bean.getRETMSG();
			if("9000".equals(retcode)){
				cardNoList.clear();
				// A null CARDS list makes addAll throw; the catch then shows the timeout toast.
				cardNoList.addAll(bean.getCARDS());
				if (isFirst) {
					handler.sendEmptyMessage(9001);
				} else {
					handler.sendEmptyMessage(2048);
				}
			}else if ("9100".equals(retcode)){
				if (isFirst) {
					handler.sendEmptyMessage(9100);
				} else {
					Message msg = new Message();
					msg.what = 0;
					msg.obj = retmsg;
					handler.sendMessage(msg);
				}
			} else{
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint){
				System.out.println(e);
			}
			if (dialog != null)	dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}
	/**
	 * 取消选择
	 */
	public void cancleSelect(Button btn1 , Button btn2 , Button btn3 , Button btn4 , Button btn5 ,
							 Button other1 ){
		// Gives all six buttons the unselected background and text colour, disables them, and
		// clears mMoney.
		btn1.setBackgroundResource(R.drawable.airrecharge_money);
		btn1.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn2.setBackgroundResource(R.drawable.airrecharge_money);
		btn2.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn3.setBackgroundResource(R.drawable.airrecharge_money);
		btn3.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn4.setBackgroundResource(R.drawable.airrecharge_money);
		btn4.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn5.setBackgroundResource(R.drawable.airrecharge_money);
		btn5.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		other1.setBackgroundResource(R.drawable.airrecharge_money);
		other1.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		mMoney = "";
		btn1.setEnabled(false);
		btn2.setEnabled(false);
		btn3.setEnabled(false);
		btn4.setEnabled(false);
		btn5.setEnabled(false);
		other1.setEnabled(false);
	}
	/**
	 * 在此设置选择效果
	 */
	public void select(Button btn1 , Button btn2 , Button btn3 , Button btn4 ,
					   Button btn5, Button other) {
		// Highlights btn1 with the selected colours and resets the other five to the unselected
		// look.
		btn1.setBackgroundColor(getResources().getColor(R.color.selectormoney_bg_blue));
		btn1.setTextColor(getResources().getColor(R.color.white));
		btn2.setBackgroundResource(R.drawable.airrecharge_money);
		btn2.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn3.setBackgroundResource(R.drawable.airrecharge_money);
		btn3.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn4.setBackgroundResource(R.drawable.airrecharge_money);
		btn4.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		btn5.setBackgroundResource(R.drawable.airrecharge_money);
		btn5.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
		other.setBackgroundResource(R.drawable.airrecharge_money);
		other.setTextColor(getResources().getColor(R.color.selectormoney_text_blue));
	}
	/**
	 * 消除空格
	 *
	 * @param str
	 * @return
	 */
	private String clearSpace(String str) {
		return str.replace(" ", "");
	}
	/**
	 * 添加空格
	 * 
	 * @param str
	 * @return
	 */
	private String insertSpace(String str) {
		// Inserts a space after every 4 characters by recursing on the rest. Example: "123456789"
		// gives "1234 " + "5678 " + "9", so "1234 5678 9"; "12345678" gives "1234 5678" with no
		// trailing space, since a 4-character tail is returned as is.
		if (str.length() > 4) {
			String str1 = str.substring(0, 4) + " ";
			String str2 = str.substring(4, str.length());
			String str3 = insertSpace(str2);
			return str1 + str3;
		} else {
			return str;
		}
	}
	/**
	 * Empty override required by BasePayActivity.
	 */
	@Override
	public void updateTextView(TextView textView) {
	}
	/**
	 * 查询到 有历史充值的公交卡号---适配器
	 */
	class SelectCardNoAdapter extends BaseAdapter implements Filterable{
		/**
		 * Lists locally saved card numbers (FillCardNos) in the city_item layout.
		 */
		private List<FillCardNos> list;
		private Context mContext;
		DBFilter filter;

		public SelectCardNoAdapter(List<FillCardNos> queryCardno, Context context) {
			this.list = queryCardno;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (convertView == null){
				convertView = inflater.inflate(R.layout.city_item, null);
			}
			TextView view = (TextView) convertView.findViewById(R.id.city);
			view.setText(list.get(position).getCARDNO());
			return convertView;
		}
		@Override
		public Filter getFilter() {
			return null;
		}
		/**
		 * Ignores the constraint text: a non-null constraint returns all of list_cardNos, and a
		 * null one leaves values null. publishResults then sets the adapter list to null, so
		 * getCount returns 0.
		 */
		private class DBFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				if (constraint != null) {
					results.values = list_cardNos;
					results.count = list_cardNos.size();
				}
				return results;
			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				queryCardNos = (List<FillCardNos>) results.values;
				SelectCardNoAdapter.this.list = (List<FillCardNos>) results.values;
				notifyDataSetChanged();
			}
		}
	}
	/**
	 * Rows for the favourites picker, each showing the card number and its nickname from datas.
	 */
	class CollectAdapter extends BaseAdapter{
		private List<CardNoCollect> list;
		private Context mContext;
		public CollectAdapter(List<CardNoCollect> datas, Context context) {
			this.list = datas;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if (convertView == null){
				convertView = inflater.inflate(R.layout.collect_item, null);
			}
			TextView cardno = (TextView) convertView.findViewById(R.id.cardno);
			cardno.setText(list.get(position).getCardno());
			TextView nick = (TextView) convertView.findViewById(R.id.nick);
			nick.setText(list.get(position).getNick());
			return convertView;
		}
	}
}
