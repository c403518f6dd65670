/*
 * Runs the recharge screen for a card. It shows the card number and balance and lets the user pick
 * a preset amount or type a whole-yuan amount. It checks that balance plus amount stays within the
 * cap, then pays through the Alipay or WeChat SDK. The submit button starts a worker thread that
 * requests a signed order from the server; the reply reaches the main thread through orderHandler,
 * which either launches the Alipay PayTask (its result returns via mHandler) or sends a WeChat
 * PayReq with a callback. On reported payment success a second worker thread reports the order to
 * the server, and handler then opens the chip recharge page or the transaction records. Card data,
 * user ids and preset amounts come from static fields of MainActivity, and orderNo and payInfo are
 * shared between threads through fields.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePayActivity;
import com.tordevia.huludao.bean.ApplyForOrderBean;
import com.tordevia.huludao.bean.TreatmentResultsBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.Constants;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AirRechargeCardNo extends BasePayActivity {
	/**
	 * Message code mHandler uses to recognise the Alipay PayTask result posted by the payment
	 * thread.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private LoadingDialog dialog;
	private RelativeLayout title;
	private TextView ubalance;
	private Button mButton;
	private NoScrollGridView gvMoney;

	/**
	 * Set from the server reply in requestOrder_ZFB or requestOrder_WX, then reused by
	 * sendResult_ZFB/sendResult_WX and stored for the chip recharge page, so a result report
	 * refers to the latest order requested.
	 */
	private String orderNo = "";
	private String tradeNo = "";
	private String mMoney = ""; //充值金额
	private Double balance;   //卡内余额
	/**
	 * False while the custom amount field has text, which makes grid taps ignored so that only the
	 * typed amount is used.
	 */
	private boolean enableClick = true;
	Context context;

	private TextView mCardNo, mCardBalance;
	private EditText other;
	/**
	 * Amounts in whole yuan shown in the grid; replaced by MainActivity.moneylist when that list
	 * is non-empty.
	 */
	List<String> list = new ArrayList<String>();

	private IWXAPI msgApi;
	/**
	 * Alipay order string accepted after the signature check; written on the order worker thread
	 * and read by the PayTask thread.
	 */
	private String payInfo = "";
	Double maxBalance = 0.0;    //充值上限
	Double enableMoney = 0.0;    //允许接收的金额
	private int rechargeMoney;   //充值金额单位为分

	private RadioButton rb2, rb3;
	private RelativeLayout rl_zfb, rl_wx;
	private String pType = ""; //支付方式

	/**
	 * Created anew for each WeChat order in orderHandler; its ok and error branches decide whether
	 * the result is reported to the server.
	 */
	IWxCallBack wxCallBack;
	private MoneyAdapter moneyAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_airrechargecardno);
		// 将该app注册到微信
		context = this;
		// orderHandler later calls registerApp with the app id carried in each server PayReq
		// before sendReq.
		msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		initView();
		RechargeAndPaymentUtils.getSupportPayment(context);
		// Typing a custom amount disables grid selection and, when the edit starts at position 0,
		// clears the highlighted cell; emptying the field re-enables the grid and clears mMoney so
		// no stale amount is submitted.
		other.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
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
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Focusing the custom field drops any grid choice so the two sources of an amount never
		// both appear selected.
		other.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					gvMoney.setSelection(-1);
					mMoney = "";
				}
			}
		});

		// uCMoney is the cap in fen; it is turned into yuan and the fraction cut off by string
		// slicing, e.g. "50000" → 500.0 → "500.0" → "500" → maxBalance 500.0, which also fills the
		// cap hint. An empty string leaves maxBalance at 0.0.
		Bundle extras = getIntent().getExtras();
		String uCMoneyStr = extras.getString("uCMoney");
		if (!"".equals(uCMoneyStr)) {
			double d = Double.parseDouble(uCMoneyStr) / 100.0;
			String ucMoneyRecharge = d + "";
			maxBalance = Double.valueOf(ucMoneyRecharge.substring(0, ucMoneyRecharge.lastIndexOf(".")));
			ubalance.setText(String.format(getString(R.string.balance_less_than_),
					ucMoneyRecharge.substring(0, ucMoneyRecharge.lastIndexOf("."))));
		}

		// MainActivity.cardMoney is in fen; a single decimal digit is padded so the balance shows
		// two, e.g. "1250" → 12.5 → "12.50", while "1234" → 12.34 is shown as is.
		balance = Double.parseDouble(MainActivity.cardMoney) / 100.0;
		String str = balance + "";
		int lastIndexOf = str.lastIndexOf(".");
		if (str.substring(lastIndexOf + 1).length() == 1) {
			String number = str + "0";
			mCardBalance.setText(number + getString(R.string.yuan));
		} else {
			mCardBalance.setText(balance + getString(R.string.yuan));
		}
		mCardNo.setText(MainActivity.cardNo);
		// Room left under the cap, computed with BigDecimal to avoid binary rounding, e.g. 500.0 −
		// 12.5 = 487.50. Grid amounts above it are greyed and rejected on tap.
		BigDecimal b1 = new BigDecimal("" + maxBalance);
		BigDecimal b2 = new BigDecimal("" + balance);
		enableMoney = b1.subtract(b2).setScale(2).doubleValue();

		// Both the row and its radio button select a payment type, but only when the static
		// support flag in RechargeAndPaymentUtils is set; otherwise a tip is shown and pType stays
		// unchanged.
		rl_zfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RechargeAndPaymentUtils.isSupportZfb) {
					RechargeAndPaymentUtils.tipMessage(context);
				} else {
					pType = "zhifubao";
					rb2.setChecked(true);
					rb3.setChecked(false);
				}
			}
		});
		rl_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RechargeAndPaymentUtils.isSupportWX) {
					RechargeAndPaymentUtils.tipMessage(context);
				} else {
					pType = "weixin";
					rb2.setChecked(false);
					rb3.setChecked(true);
				}
			}
		});
		// When the method is unsupported the radio button is unchecked again, undoing the check
		// the tap itself applied.
		rb2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RechargeAndPaymentUtils.isSupportZfb) {
					RechargeAndPaymentUtils.tipMessage(context);
					rb2.setChecked(false);
				} else {
					pType = "zhifubao";
					rb2.setChecked(true);
					rb3.setChecked(false);
				}
			}
		});
		rb3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RechargeAndPaymentUtils.isSupportWX) {
					RechargeAndPaymentUtils.tipMessage(context);
					rb3.setChecked(false);
				} else {
					pType = "weixin";
					rb2.setChecked(false);
					rb3.setChecked(true);
				}
			}
		});
		// Falls back to 20, 50 and 100 yuan when MainActivity.moneylist is null or empty;
		// otherwise list refers to that same list instance.
		gvMoney = (NoScrollGridView) findViewById(R.id.gv_money_recharge);
		list.clear();
		if ((MainActivity.moneylist != null ? MainActivity.moneylist.size() : 0) == 0) {
			list.add("20");
			list.add("50");
			list.add("100");
		} else list = MainActivity.moneylist;
		moneyAdapter = new MoneyAdapter(list, context);
		gvMoney.setAdapter(moneyAdapter);
		// Taps count only while the custom field is empty; an amount above enableMoney shows a
		// toast and leaves mMoney as it was, e.g. 500 with enableMoney 487.50 is refused.
		gvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (enableClick) {
					view.setSelected(true);
					String money = list.get(position);
					other.clearFocus();
					if (Integer.valueOf(money) > enableMoney) {
						ToastUtilNew.show(context, getString(R.string.check_card_balance));
					} else {
						mMoney = money; //点击选择金额
					}
				}
			}
		});
		// Touching outside any cell clears both the highlight and the chosen amount.
		gvMoney.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				mMoney = "";
				gvMoney.setSelection(-1);
				return true;
			}
		});
		// A typed amount takes priority over the grid choice and must be whole yuan. Balance plus
		// amount is compared with maxBalance, e.g. 50 + 12.5 = 62.50 ≤ 500 passes. Zero does
		// nothing beyond a debug print, and the network and payment type checks come before any
		// order is sent.
		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String inputMoney = other.getText().toString(); //输入充值金额
				if (inputMoney != null && !inputMoney.equals(""))
					mMoney = inputMoney;
				if (mMoney != null && !mMoney.equals("")) {
					int money = Integer.parseInt(mMoney);
					BigDecimal b1 = new BigDecimal("" + money);
					BigDecimal b2 = new BigDecimal(String.valueOf(balance));
					double cardAllMoney = b1.add(b2).setScale(2).doubleValue();
					boolean overMax = cardAllMoney > maxBalance;
					if (String.valueOf(money).equals("0")) {
						if (MainActivity.isPrint)
							System.out.println("error");
					} else if (overMax) {
						new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(String.format(getString(R.string.balance_less_than_), String.valueOf(maxBalance)))
								.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).create().show();
						return;
					} else if (ConnectionDetector.isConnection(context)) {
						// The loading dialog is shown first and dismissed again if no payment type
						// was chosen.
						if (dialog != null) dialog.show();
						if ("".equals(pType)) {
							if (dialog != null) dialog.dismiss();
							ToastUtilNew.show(context, getString(R.string.select_pay_type));
							return;
						}
						// Server orders are in fen, so 50 yuan becomes 5000. The request runs off
						// the main thread because Client.sendData returns its reply directly.
						rechargeMoney = money * 100;
						new Thread() {
							@Override
							public void run() {
								if ("zhifubao".equals(pType)) {
									requestOrder_ZFB(rechargeMoney, "0");
								} else if ("weixin".equals(pType)) {
									requestOrder_WX(rechargeMoney, "0");
								}
							}
						}.start();
					} else {
						ToastUtilNew.show(context, getString(R.string.no_network));
					}
				} else {
					ToastUtilNew.show(context, getString(R.string.select_recharge_amount));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recolours the title bar when SharedPre reports a theme change: 0 default, 1 green, 2
		// red; any other value keeps the current background.
		if (SharedPre.getInstance(context).getChange()) {
			int color = SharedPre.getInstance(context).getColor();
			switch (color) {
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
	 * Must run before the listeners in onCreate are attached, since they use these views. The
	 * loading dialog is non-cancelable, so it stays until a handler dismisses it.
	 */
	private void initView() {
		dialog = new LoadingDialog(context, getString(R.string.please_wait));
		dialog.setCancelable(false);
		title = (RelativeLayout) findViewById(R.id.title);
		ubalance = (TextView) findViewById(R.id.ubalance);

		mCardNo = (TextView) findViewById(R.id.tv_airrecharge_cardno);
		mCardBalance = (TextView) findViewById(R.id.tv_airrecharge_balance);
		mButton = (Button) findViewById(R.id.btn_airrecharge_commit);
		other = (EditText) findViewById(R.id.other);

		rl_zfb = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_wx = (RelativeLayout) findViewById(R.id.rl_weixin);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
	}


	/**
	 * Grid adapter drawing each amount as text plus the yuan unit and greying amounts above the
	 * activity's enableMoney. getItem and getItemId return null and 0, so the item click listener
	 * reads list directly.
	 */
	@SuppressLint("ResourceAsColor")
	class MoneyAdapter extends BaseAdapter {

		List<String> list;
		Context mcontext;

		public MoneyAdapter(List<String> list, Context mcontext) {
			this.list = list;
			this.mcontext = mcontext;
		}

		@Override
		public int getCount() {
			// A null list yields an empty grid.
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
			LayoutInflater inflater = LayoutInflater.from(mcontext);
			// Inflates a cell only when no recycled view is given; the text is reset on every
			// call.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.money_item, null);
			}
			TextView tvName = (TextView) convertView.findViewById(R.id.money);
			tvName.setText(list.get(position) + mcontext.getResources().getString(R.string.yuan));
			// Entries are checked for null, empty or the text "null" before Integer.valueOf, so
			// only numeric entries are compared with enableMoney.
			if (list.get(position) != null && !list.get(position).equals("") && !list.get(position).equals("null") && Integer.valueOf(list.get(position)) > enableMoney) {
				tvName.setBackgroundColor(getResources().getColor(R.color.light_gray));
				tvName.setTextColor(getResources().getColor(R.color.white));
			}
			return convertView;
		}
	}

	/***********************
	 * 支付宝支付   start **
	 ********************/
	/* 支付宝相关逻辑 */
	private void requestOrder_ZFB(int money, String poundage) {
		// Runs on a worker thread. Builds the Alipay order request (PAYTYPE 1), signs it with the
		// MD5 of the parameter string Client.getSignParm forms from the listed keys, and sends it
		// under code 2051.
		try {

			String RetCode;
			String RetMsg;
			JSONObject jo = new JSONObject();
			jo.put("USERID", MainActivity.userId);
			jo.put("IMEI", MainActivity.IMEI);
			jo.put("CITYNO", MainActivity.cityNo);
			jo.put("CARDNO", MainActivity.cardNo);
			jo.put("CARDTX", MainActivity.type);
			jo.put("CARDTYPE", MainActivity.cardType);
			jo.put("PAYTYPE", "1");
			jo.put("ORDERMONEY", money);
			jo.put("POUNDAGE", poundage);
			jo.put("ORDERTYPE", "1");
			jo.put("TEMINALID", MainActivity.temId);
			jo.put("CALLTIME", System.currentTimeMillis());

			// SIGN is added only after the digest, so it is not part of the signed text; the key
			// list fixes which fields are signed.
			String code = Client.getSignParm(jo,
					new String[] { "USERID", "IMEI", "CITYNO", "CARDTX",
							"CARDNO", "CARDTYPE", "PAYTYPE", "ORDERMONEY",
							"POUNDAGE", "ORDERTYPE", "TEMINALID", "CALLTIME" });
			jo.put("SIGN", AppDes.MD5(code));
			// Backslashes are stripped from the serialized JSON, which removes escapes JSONObject
			// adds, such as the one before a slash.
			String parm = jo.toString().replace("\\", "");
			String result = Client.sendData("2051", parm);
			ApplyForOrderBean applyForOrder = MyJSONParser
					.parse_ApplyForOrder(result);
			RetCode = applyForOrder.getRETCODE();
			RetMsg = applyForOrder.getRETMSG();
			// A 9000 reply is accepted only if its SIGN matches, ignoring case, the local MD5 over
			// ORDERNO and PAYURL. On a match, single quotes are removed from the pay string before
			// orderHandler starts the PayTask.
			if ("9000".equals(RetCode)) {
				String payInfo = applyForOrder.getPAYURL();
				orderNo = applyForOrder.getORDERNO();
				String sign_e = applyForOrder.getSIGN();

				JSONObject jo2 = new JSONObject();
				jo2.put("ORDERNO", orderNo);
				jo2.put("PAYURL", payInfo);

				code = Client.getSignParm(jo2, new String[] { "ORDERNO",
						"PAYURL" });
				String locSign = AppDes.MD5(code);
				if (sign_e.equalsIgnoreCase(locSign)) {
					this.payInfo = payInfo.replace("'", "");
					if (MainActivity.isPrint)
						Log.e("0000", "payInfo----->" + this.payInfo);
					orderHandler.sendEmptyMessage(9000);
				} else {
					orderHandler.sendEmptyMessage(5555);// 签名错误
				}
			} else if ("9212".equals(RetCode) || "9213".equals(RetCode)
					|| "9214".equals(RetCode)) {
				orderHandler.sendEmptyMessage(9212);// 单笔订单充值金额或单日订单充值金额达到上限
			} else {
				// Any other code is passed on with the server's RETMSG as the toast text.
				Message msg = new Message();
				msg.what = 0;
				msg.obj = RetMsg;
				orderHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any failure, including a parse error or a missing field, is reported as a connection
			// timeout through handler.
			if (MainActivity.isPrint)
				System.out.println(e);
			if (dialog != null)
				dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}

	// 支付宝手机订单
	@SuppressLint("HandlerLeak")
	private Handler orderHandler = new Handler() {
		// Runs on the main thread because the Handler was created during activity construction
		// there; it dismisses the loading dialog before handling any code.
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.dismiss();
			switch (msg.what) {
				case 0:
					ToastUtilNew.show(context, msg.obj.toString());
					break;
				// The WeChat pay string is a JSON object turned into a PayReq, and the app is
				// registered with its app id before sendReq. Only the callback's ok branch reports
				// to the server, under a fresh non-cancelable loading dialog.
				case 2081:
					try {// 微信订单调用
						JSONObject jo = new JSONObject(msg.obj.toString());
						PayReq req = Constants.getWXPayReq(jo);
						msgApi.registerApp(req.appId);
						msgApi.sendReq(req);
						wxCallBack = new IWxCallBack();
						wxCallBack.setCallBack(new IWxCallBack.wxCallBack() {
							@Override
							public void ok() {
								ToastUtilNew.show(context,
										getString(R.string.pay_success));
								dialog = new LoadingDialog(context,getString(R.string.please_wait));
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
								if (dialog != null)
									dialog.dismiss();
								ToastUtilNew.show(context,
										getString(R.string.pay_fail));
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// PayTask.pay blocks until the Alipay flow ends, so it runs on its own thread and
				// posts the raw result to mHandler with SDK_PAY_FLAG.
				case 9000:
					new Thread() {
						@Override
						public void run() {
							PayTask aliPay = new PayTask(AirRechargeCardNo.this);
							String result = aliPay.pay(payInfo, true);
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();
					break;
				case 5555:
					ToastUtilNew.show(context, getString(R.string.sign_error));
					break;
				case 9994:
					ToastUtilNew.show(context, getString(R.string.check_phone_time));
					break;
				// Amount limit replies (9212 to 9214, merged into 9212) end this page and open the
				// transaction records for the card.
				case 9212:
					new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.order_up_max))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int id) {
									IntentUtil.startToTransactionRecords(context,"AirRechargeCardNo",MainActivity.cardNo);
									finish();
								}
							}).create().show();
					break;
				default:
					break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// A new loading dialog replaces the field so that handler, which receives
						// the server verdict, can dismiss it.
						ToastUtilNew.show(context, getString(R.string.pay_success));
						dialog = new LoadingDialog(context,getString(R.string.please_wait));
						dialog.setCancelable(false);
						dialog.show();
						new Thread() {
							@Override
							public void run() {
								sendResult_ZFB();
							}
						}.start();
					} else {
						// 判断resultStatus 为非"9000"则代表可能支付失败
						// "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							ToastUtilNew.show(context,
									getString(R.string.pay_result_sure));
						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							ToastUtilNew.show(context,
									getString(R.string.pay_fail));
						}
					}
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Final outcomes on the main thread: 9000 opens the chip recharge page with values stored in
	 * MainActivity; 2980 warns of an unstable network and opens the transaction records; 0, 1000,
	 * 1008 and 9994 only show a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null)
				dialog.dismiss();

			switch (msg.what) {
				case 9000:
					ToastUtilNew.show(context, getString(R.string.card_recharge));
					IntentUtil.startToChipRecharge(context,"AirRechargeCardNo");
					finish();
					break;
				case 0:
					ToastUtilNew.show(context, msg.obj.toString());
					break;
				case 1000:
					ToastUtilNew.show(context, getString(R.string.network_connect_fail));
					break;
				case 1008:
					ToastUtilNew.show(context, getString(R.string.connection_timeout));
					break;
				case 9994:
					ToastUtilNew.show(context, getString(R.string.check_phone_time));
					break;
				case 2980:
					new AlertDialog.Builder(context).setTitle(getString(R.string.remind)).setMessage(getString(R.string.network_instability))
							.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.dismiss();
									IntentUtil.startToTransactionRecords(context,"AirRechargeCardNo",MainActivity.cardNo);
									finish();
								}
							}).create().show();
					break;
			}
		}
	};

	/**
	 * Left empty; this page updates no text view through it.
	 */
	@Override
	public void updateTextView(TextView tv) {

	}
	/**
	 * 向服务端发送支付结果，服务端请求卡号
	 */

	private void sendResult_ZFB() {
		// Reports a successful Alipay payment for orderNo under code 2980, signed like the order
		// request. Integer.valueOf throws on a non-numeric RETCODE, and the catch turns that into
		// the same 2980 message as a refusal.
		try {
			String RetCode;
			String CardNo;
			JSONObject jo = new JSONObject();
			jo.put("USERID", MainActivity.userId);
			jo.put("ORDERNO", orderNo);
			jo.put("TRADENO", tradeNo);
			jo.put("IMEI", MainActivity.IMEI);
			jo.put("CALLTIME", System.currentTimeMillis());

			String code = Client.getSignParm(jo,
					new String[] { "USERID", "ORDERNO", "TRADENO", "IMEI",
							"CALLTIME" });
			jo.put("SIGN", AppDes.MD5(code));

			String parm = jo.toString().replace("\\", "");
			String result = Client.sendData("2980", parm);
			TreatmentResultsBean trb = MyJSONParser
					.parse_TreatmentResults(result);

			RetCode = trb.getRETCODE();
			if (Integer.valueOf(RetCode) == 9000) {
				CardNo = trb.getCARDNO();
				// The chip recharge page reads the order number, the yuan amount string (e.g.
				// "50") and the card number from these static fields, so they are set before the
				// 9000 message is sent.
				MainActivity.orderNoForChipRechargePage =orderNo;
				MainActivity.inputMoneyReForChipRechargePage =mMoney;
				MainActivity.cardNoForChipRechargePage =CardNo;
				handler.sendEmptyMessage(9000);
			} else {
				handler.sendEmptyMessage(2980); // 稍后查看支付状态
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(2980); // 稍后查看支付状态
		}
	}
	/***********************
	 * 支付宝支付   end **
	 ********************/

	/**********************
	 * 微信支付 start     *
	 *******************/
	private void requestOrder_WX(int money, String poundage) {
		// Same flow as requestOrder_ZFB with PAYTYPE 3 and code 2081, but the reply signature
		// covers only ORDERNO, and the pay string reaches orderHandler as the message object
		// instead of a field.
		try {
			JSONObject jo = new JSONObject();
			jo.put("USERID", MainActivity.userId);
			jo.put("IMEI", MainActivity.IMEI);
			jo.put("CITYNO", MainActivity.cityNo);
			jo.put("CARDNO", MainActivity.cardNo);
			jo.put("CARDTX", MainActivity.type);
			jo.put("CARDTYPE", MainActivity.cardType);
			jo.put("PAYTYPE", "3");
			jo.put("ORDERMONEY", money);
			jo.put("POUNDAGE", poundage);
			jo.put("ORDERTYPE", "1");
			jo.put("TEMINALID", MainActivity.temId);
			jo.put("CALLTIME", System.currentTimeMillis());
			String code = Client.getSignParm(jo,
					new String[] { "USERID", "IMEI", "CITYNO", "CARDTX",
							"CARDNO", "CARDTYPE", "PAYTYPE", "ORDERMONEY",
							"POUNDAGE", "ORDERTYPE", "TEMINALID", "CALLTIME" });
			jo.put("SIGN", AppDes.MD5(code));
			String parm = jo.toString().replace("\\", "");
			String result = Client.sendData("2081", parm);
			ApplyForOrderBean afb = MyJSONParser.parse_ApplyForOrder(result);

			String RetCode = afb.getRETCODE();
			String RetMsg = afb.getRETMSG();
			if ("9000".equals(RetCode)) {
				String payInfo = afb.getPAYURL();
				orderNo = afb.getORDERNO();
				String sign_e = afb.getSIGN();
				JSONObject jo2 = new JSONObject();
				jo2.put("ORDERNO", orderNo);
				code = Client.getSignParm(jo2, new String[] { "ORDERNO" });
				String locSign = AppDes.MD5(code);
				if (sign_e.equalsIgnoreCase(locSign)) {
					Message msg = new Message();
					msg.what = 2081;
					msg.obj = payInfo;
					orderHandler.sendMessage(msg);
				} else {
					orderHandler.sendEmptyMessage(5555);// 签名错误
				}
			} else if ("9212".equals(RetCode) || "9213".equals(RetCode)
					|| "9214".equals(RetCode)) {
				orderHandler.sendEmptyMessage(9212);// 单笔订单充值金额或单日订单充值金额达到上限
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = RetMsg;
				orderHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			if (dialog != null)
				dialog.dismiss();
			handler.sendEmptyMessage(1008);
		}
	}

	private void sendResult_WX() {
		// Mirrors sendResult_ZFB under code 2085; success and failure both end in the shared
		// handler, where 2980 sends the user to the transaction records.
		try {
			String RetCode;
			String CardNo;
			JSONObject jo = new JSONObject();
			jo.put("USERID", MainActivity.userId);
			jo.put("ORDERNO", orderNo);
			jo.put("TRADENO", tradeNo);
			jo.put("IMEI", MainActivity.IMEI);
			jo.put("CALLTIME", System.currentTimeMillis());

			String code = Client.getSignParm(jo,
					new String[] { "USERID", "ORDERNO", "TRADENO", "IMEI",
							"CALLTIME" });
			jo.put("SIGN", AppDes.MD5(code));

			String parm = jo.toString().replace("\\", "");
			String result = Client.sendData("2085", parm);
			TreatmentResultsBean trb = MyJSONParser
					.parse_TreatmentResults(result);

			RetCode = trb.getRETCODE();
			if (Integer.valueOf(RetCode) == 9000) {
				CardNo = trb.getCARDNO();
				MainActivity.orderNoForChipRechargePage =orderNo;
				MainActivity.inputMoneyReForChipRechargePage =mMoney;
				MainActivity.cardNoForChipRechargePage =CardNo;
				handler.sendEmptyMessage(9000);
			} else {
				handler.sendEmptyMessage(2980);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(2980);
		}
	}
	/**********************
	 * 微信支付 end    *
	 *******************/
}
