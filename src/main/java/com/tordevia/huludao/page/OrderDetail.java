/*
 * Shows one top-up order, taken from the launching intent's "order" extra, and lets the user pay
 * for it, cancel it, check whether it was paid, or ask for a refund, depending on its state.
 * order() fills the views, sets up the buttons for the current state and attaches listeners. Each
 * listener starts a worker thread that builds a signed JSON request, sends it through
 * Client.sendData and posts an outcome code to handler; handler runs on the main thread, dismisses
 * the loading dialog and reacts to the code. An Alipay payment runs goTopay_ZFB, then the 2005
 * branch, PayTask, mHandler and sendResult_ZFB; a WeChat payment runs goTopay_WX, then the 2083
 * branch, IWXAPI.sendReq, the IWxCallBack callback and sendResult_WX, and both end in handler code
 * 9000. The threads share the order, payInfo and dialog fields, and static MainActivity fields
 * carry the card number, order number and amount to the chip recharge screen.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePayActivity;
import com.tordevia.huludao.bean.CancelMoneyBean;
import com.tordevia.huludao.bean.CancelOrderBean;
import com.tordevia.huludao.bean.IsPayBean;
import com.tordevia.huludao.bean.Order;
import com.tordevia.huludao.bean.RequestOrderBean;
import com.tordevia.huludao.bean.TreatmentResultsBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.Constants;
import com.tordevia.huludao.util.IWxCallBack;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.PayResult;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Overrides onBack and updateTextView from BasePayActivity; every server call in this class runs
 * off the main thread and reports back through handler or mHandler.
 */
public class OrderDetail extends BasePayActivity {
	private Button pay_or_into;
	private Button od_cancel;
	Button od_cancelmoney;
	LinearLayout od_ll;
	private LinearLayout ll_tips;
	/**
	 * Set to this activity in onCreate; the toasts, dialogs and intents started from both handlers
	 * and from the worker threads use it.
	 */
	Context context;
	TextView od_cardNo,od_payTime, od_finishTime,od_orderNo,od_orderTime,od_orderMoney;
	/**
	 * Read again from the intent each time order() runs; the request methods take the order
	 * number, card number and amount from it.
	 */
	private Order order = null;
	private TextView od_orderType;
	private TextView od_orderState;
	private TextView od_payType;
    /**
     * Shared between the UI thread and the workers: created in onCreate, replaced by a
     * non-cancelable please-wait dialog when a payment reports success, and dismissed at the top
     * of every handler message.
     */
    private LoadingDialog dialog;
    /**支付宝返回码**/
    private static final int SDK_PAY_FLAG = 1;
    /**支付宝交易码**/
    private String tradeNo="";
	/**
	 * These three are copied from order in order() so that cancelMoney and the isPay methods can
	 * read them on a worker thread; an orderCardTx equal to "C" stops the jump to chip recharge.
	 */
	String orderCardNo;
	String orderCityNo;
	String orderCardTx;
	/**
	 * Recolored in onResume from the saved title color.
	 */
	private RelativeLayout title;
	/**
	 * Rebuilt on each 2083 message: its ok() starts sendResult_WX, and its error() dismisses the
	 * dialog and asks the user to retry.
	 */
	IWxCallBack wxCallBack;
	
	/**
	 * Needed by BasePayActivity; this screen does nothing with the TextView it is given.
	 */
	@Override
	public void updateTextView(TextView textView) {
	}
	
	/**
	 * Receives the raw Alipay result string from the PayTask thread started in the 2005 branch. It
	 * is created on the main thread while the activity is constructed, so handleMessage runs there
	 * and can touch views and dialogs.
	 */
	@SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG: {
                // msg.obj is the string returned by PayTask.pay, and PayResult pulls the status
                // code out of it.
                PayResult payResult = new PayResult((String) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtilNew.show(context, getString(R.string.pay_success));
                    // The dialog cannot be cancelled, so it stays up while the server is told of
                    // the payment; sendResult_ZFB runs on a new thread because it does network
                    // I/O, and its reply to handler closes the dialog.
                    dialog = new LoadingDialog(context, getString(R.string.please_wait));
                    dialog.setCancelable(false);
                    dialog.show();
                    new Thread(){
                    	@Override
                    	public void run() {
                    		sendResult_ZFB();
                    	}
                    }.start();
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtilNew.show(context,  getString(R.string.pay_result_sure));
                    } else {
                        // 其他值就可以判断为支付失败
                        ToastUtilNew.show(context, getString(R.string.pay_fail));
                    }
                }
                break;
            }
            default:
                break;
            }
        };
    };
	private String payInfo;
	/**
	 * Main dispatcher for worker-thread outcomes. msg.what is a code chosen by the request
	 * methods, and every message first dismisses the current loading dialog, so a code with no
	 * branch only hides the dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Payment confirmed by the server. The test uses the label text shown for the order
			// type: orders labelled fill_registration_card just close, and the others go to chip
			// recharge with the amount built by appending two zeros to the string, so "50" becomes
			// "5000".
			if(msg.what==9000){
				if (!od_orderType.getText().equals(getString(R.string.fill_registration_card))) {
					MainActivity.cardNoForChipRechargePage = order.getCardNo();
					MainActivity.orderNoForChipRechargePage = order.getOrderNo();
					MainActivity.inputMoneyReForChipRechargePage = order.getOrderMoney()+"00";
					IntentUtil.startToChipRecharge(context,"OrderDetail");
				}
				finish();
			}else if(msg.what==0){
				ToastUtilNew.show(context, msg.obj.toString());
			}else if(msg.what == 2006){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.remind)).setMessage(getString(R.string.order_cancel_success))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OrderDetail.this.finish();
					}
				}).create().show();
			}else if(msg.what==2005){
				new Thread() {
					public void run() {
						PayTask aliPay = new PayTask(OrderDetail.this);
						String result = aliPay.pay(payInfo,true);
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				}.start();
			}else if(msg.what == 2052){
				od_orderState.setText(getString(R.string.no_pay));
				pay_or_into.setText(getString(R.string.pay));
			}else if(msg.what == 2055){
				ToastUtilNew.show(context, msg.obj.toString());
				finish();
			}else if(msg.what == 9217){
				ToastUtilNew.show(context, getString(R.string.union_pay_error));
			}else if(msg.what==9280){
				ToastUtilNew.show(context, getString(R.string.order_pay_success));
				MainActivity.cardNoForChipRechargePage = order.getCardNo();
				MainActivity.orderNoForChipRechargePage = order.getOrderNo();
				MainActivity.inputMoneyReForChipRechargePage = order.getOrderMoney()+"00";
				IntentUtil.startToChipRecharge(context, "OrderDetail");
				finish();
			}else if(msg.what==2980){
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.remind)).setMessage(getString(R.string.network_instability))
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						OrderDetail.this.finish();
					}
				}).create().show();
		    }else if(msg.what==9994){
		    	ToastUtilNew.show(context, getString(R.string.check_phone_time));
		    }else if(msg.what==1008){
		    	ToastUtilNew.show(context, getString(R.string.connection_timeout));
		    }else if(msg.what==5555){
		    	ToastUtilNew.show(context, getString(R.string.sign_error));
		    }else if(msg.what==2083){
		    	PayReq req;
				try {
					req = Constants.getWXPayReq(new JSONObject(msg.obj.toString()));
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
							if (dialog != null) {
								dialog.dismiss();
							}
							ToastUtilNew.show(context, getString(R.string.pay_fail_retry));
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	
		    }
		}
	};
    private LinearLayout ll_budeng;
	/**
	 * WeChat API handle created in onCreate; the 2083 branch registers and sends the pay request
	 * through it.
	 */
	private IWXAPI msgApi;
	/**
	 * Binds the views, creates the WeChat handle and the loading dialog, then calls order(), so
	 * the dialog exists before any listener can show it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail);
			context=OrderDetail.this;
			msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
			dialog = new LoadingDialog(this,getString(R.string.data_loading));
			dialog.setCancelable(false);
			title = (RelativeLayout) findViewById(R.id.title);
			pay_or_into = (Button) findViewById(R.id.pay_or_into);
			od_cancel = (Button) findViewById(R.id.od_cancel);
			od_cancelmoney = (Button) findViewById(R.id.od_cancelmoney);
			od_ll = (LinearLayout) findViewById(R.id.od_ll);
			ll_tips = (LinearLayout) findViewById(R.id.ll_tips);
			
			od_orderNo = (TextView) findViewById(R.id.od_orderNo);
			od_orderMoney = (TextView) findViewById(R.id.od_orderMoney);
			od_cardNo = (TextView) findViewById(R.id.od_cardNo);
			od_orderTime = (TextView) findViewById(R.id.od_orderTime);
			od_payTime = (TextView) findViewById(R.id.od_payTime);
			od_finishTime = (TextView) findViewById(R.id.od_finishTime);
			
			od_orderState = (TextView) findViewById(R.id.od_orderState);
			od_orderType = (TextView) findViewById(R.id.od_orderType);
			od_payType = (TextView) findViewById(R.id.od_payType);
			ll_budeng = (LinearLayout) findViewById(R.id.ll_budeng);
			ll_budeng.setVisibility(View.GONE);
			order();
		}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent() inside order() would still return the first intent and
		// show the previous order.
		this.setIntent(intent);
		order();
	}
	
	/**
	 * Reads the order, formats its fields into the views, sets up the buttons from the order state
	 * and attaches listeners. The listeners capture payType and orderState as final locals, so
	 * they act on the order as it stood when order() ran. A missing extra returns before any view
	 * or listener is touched.
	 */
	private void order() {
		order= (Order) getIntent().getSerializableExtra("order");
		if(order==null){
			return;
		}
		final String orderNo = order.getOrderNo();
		String orderMoney =order.getOrderMoney();
		 orderCardNo=order.getCardNo();
		orderCityNo=order.getCityNo();
		orderCardTx=order.getCardTx();
		String orderTime = order.getOrderTime();
		String payTime = order.getPayTime();
		String finishTime = order.getFinishTime();
		final String orderType = order.getOrderType();
		final String orderState = order.getOrderState();
		final String payType = order.getPayType();
		
		//订单号
		od_orderNo.setText(orderNo);
		//订单金额
		od_orderMoney.setText(orderMoney+getString(R.string.yuan));
		//卡号
		od_cardNo.setText(orderCardNo);
		//下单时间
		if(orderTime!=null&&!"".equals(orderTime)){
			// Expects at least 14 characters laid out as yyyyMMddHHmmss and shows yyyy-MM-dd
			// HH:mm:ss, with two spaces. Null or empty shows blank, and a shorter string throws
			// StringIndexOutOfBoundsException.
			od_orderTime.setText(
					orderTime.substring(0, 4)+"-"+orderTime.substring(4, 6)+"-"+orderTime.substring(6, 8)
					+"  "+orderTime.substring(8,10)+":"+orderTime.substring(10, 12)+":"+orderTime.substring(12, 14));
		}else {
			od_orderTime.setText("");
		}
		//付款时间
		if(payTime!=null&&!"".equals(payTime)){
			// Same 14-character layout as the order time.
			od_payTime.setText(
					payTime.substring(0, 4)+"-"+payTime.substring(4, 6)+"-"+payTime.substring(6, 8)
					+"  "+payTime.substring(8,10)+":"+payTime.substring(10, 12)+":"+payTime.substring(12, 14));
		}else {
			od_payTime.setText("");
		}
		//完成时间
		if(finishTime!=null&&!"".equals(finishTime)){
			// Same 14-character layout as the order time.
			od_finishTime.setText(
					finishTime.substring(0, 4)+"-"+finishTime.substring(4, 6)+"-"+finishTime.substring(6, 8)
					+"  "+finishTime.substring(8,10)+":"+finishTime.substring(10, 12)+":"+finishTime.substring(12, 14));
		}else {
			od_finishTime.setText("");
		}
		//充值类型（1:空中充值   2:现场充值）
		String orderTypeFinal="";
		// Integer.valueOf parses the type string; values other than 1 and 2 leave the label blank,
		// and a null or non-numeric value throws NumberFormatException.
		if(Integer.valueOf(orderType)==1){
			orderTypeFinal=getString(R.string.nfc_recharge);
		}else if(Integer.valueOf(orderType)==2){
			orderTypeFinal=getString(R.string.fill_registration_card);
		}
		od_orderType.setText(orderTypeFinal);
		
		//付款方式(1:支付宝 3：微信)
		String payTypeFinal="";
		// Values other than 1 and 3 leave the label blank; the listeners below use the same split,
		// comparing the raw strings "1" and "3".
		if(Integer.valueOf(payType)==1){
			payTypeFinal=getString(R.string.pay_type_content);
		}else if(Integer.valueOf(payType)==3){
			payTypeFinal=getString(R.string.weChat);
		}
		od_payType.setText(payTypeFinal);
		
		//订单状态
		String orderStateFinal = "";
		//0为未支付 1为已付款 2为完成充值 6为申请退款 5为退款中 7为确认退款 8为退款失败 9为取消订单
		if (Integer.valueOf(orderState)==0) {
			orderStateFinal = getString(R.string.no_pay);
			od_orderState.setTextColor(Color.RED);
			pay_or_into.setText(getString(R.string.go_pay));
			od_cancel.setText(getString(R.string.order_cancel));
			od_cancel.setBackgroundResource(R.drawable.selector_bt_cancel);
			ll_tips.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderState)==1) {
			orderStateFinal = getString(R.string.pay_fill);
			od_orderState.setTextColor(Color.RED);
			pay_or_into.setText(getString(R.string.fill));
			pay_or_into.setVisibility(View.GONE);
			od_cancel.setText(getString(R.string.nfc_fills));
			od_cancel.setBackgroundResource(R.drawable.selector_bt_gopay);
			ll_tips.setVisibility(View.VISIBLE);
		}else if (Integer.valueOf(orderState)==2) {
			orderStateFinal = getString(R.string.complete);
			od_orderState.setTextColor(Color.GREEN);
			od_ll.setVisibility(View.GONE);
			ll_tips.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderState)==7) {
			orderStateFinal = getString(R.string.refund);
			od_orderState.setTextColor(Color.GRAY);
			od_ll.setVisibility(View.GONE);
			ll_tips.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderState)==9) {
			orderStateFinal = getString(R.string.canceled);
			od_orderState.setTextColor(Color.BLUE);
			od_ll.setVisibility(View.GONE);
			ll_tips.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderState)==6) {
			orderStateFinal = getString(R.string.order_cancel_money);
			od_orderState.setTextColor(Color.DKGRAY);
			od_ll.setVisibility(View.GONE);
			ll_tips.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderState)==5) {
			orderStateFinal = getString(R.string.a_refund_of);
			od_orderState.setTextColor(Color.BLUE);
			od_ll.setVisibility(View.GONE);
			ll_tips.setVisibility(View.GONE);
		}else if (Integer.valueOf(orderState)==8) {
			orderStateFinal = getString(R.string.refund_fail);
			od_orderState.setTextColor(Color.RED);
			od_ll.setVisibility(View.GONE);
			ll_tips.setVisibility(View.GONE);
		}
		od_orderState.setText(orderStateFinal);
		
		// The listener is chosen by the button text set just above, so only state 0 gets the
		// payment listener; the fill branch matches state 1, where the button is hidden.
		if(pay_or_into.getText().equals(getString(R.string.go_pay))){
			pay_or_into.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is shown on the UI thread before the worker starts, and the
					// worker's handler message dismisses it.
					if (dialog!=null) {
						dialog.show();
					}
					new Thread(){
						public void run() {
							if ("1".equals(payType)) {
								goTopay_ZFB();
							}else if ("3".equals(payType)) {
								goTopay_WX();
							}
						};
					}.start();
                }
			});
		}else if(pay_or_into.getText().equals(getString(R.string.fill))){
			pay_or_into.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.startToFillPlaceActivity(context);
				}
			});
		}

		// The button's current text selects the action: order_cancel (state 0) cancels the order
		// with the matching payment provider, and nfc_fill asks the server whether the order is
		// paid.
		od_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog!=null) {
					dialog.show();
				}
				if (od_cancel.getText().equals(getString(R.string.order_cancel))) {
					new Thread(){
						public void run() {
							if ("1".equals(payType)) {
								cancelOrder_ZFB();
							}else if ("3".equals(payType)) {
								cancelOrder_WX();
							}
						};
					}.start();
				}
				if (od_cancel.getText().equals(getString(R.string.nfc_fill))) {
					if (dialog!=null) {
						dialog.show();
					}
					new Thread(){
						public void run() {
							if ("1".equals(payType)) {
								isPay_ZFB();
							}else if ("3".equals(payType)) {
								isPay_WX();
							}
						}
					}.start();
				}
			}
		});
		od_cancelmoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog!=null) {
					dialog.show();
				}
				// A refund can be requested only from state 1, using the captured orderState;
				// other states dismiss the dialog and explain why.
				if (Integer.valueOf(orderState)==1) {
					new Thread(){
						public void run() {
							cancelMoney();
						}
					}.start();
				}else {
					if (dialog!=null) {
						dialog.dismiss();
					}
					ToastUtilNew.show(context, getString(R.string.no_apply_refund));
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (SharedPre.getInstance(context).getChange()) {//更换标题栏颜色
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
	 * Tells the server under request code "2980" that the Alipay payment finished. RETCODE 9000
	 * posts 9000, and any other code or any exception posts 2980, so handler gets exactly one
	 * message and the dialog is dismissed.
	 */
	private void sendResult_ZFB(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("TRADENO", tradeNo);
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			// The listed fields go to Client.getSignParm in this order and the result is hashed
			// with AppDes.MD5; SIGN is added afterwards so it is not part of its own input, and
			// CALLTIME makes each request's signature different.
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","TRADENO","IMEI","CALLTIME"}));
			js.put("SIGN",sign);
			// Strips the backslashes JSONObject inserts when escaping characters such as '/'.
			String json = Client.sendData("2980", js.toString().replace("\\", ""));
			TreatmentResultsBean treatmentResults = MyJSONParser.parse_TreatmentResults(json);
			String RETCODE = treatmentResults.getRETCODE();
			if ("9000".equals(RETCODE)) {
				handler.sendEmptyMessage(9000);
			}else {
				handler.sendEmptyMessage(2980);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(2980);
		}
	}
	/**
	 * WeChat counterpart of sendResult_ZFB, sent under request code "2085" from the WeChat ok()
	 * callback, with the same mapping of results to 9000 or 2980.
	 */
	private void sendResult_WX(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("TRADENO", tradeNo);
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","TRADENO","IMEI","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2085", js.toString().replace("\\", ""));
			TreatmentResultsBean treatmentResults = MyJSONParser.parse_TreatmentResults(json);
			String RETCODE = treatmentResults.getRETCODE();
			if ("9000".equals(RETCODE)) {
				handler.sendEmptyMessage(9000);
			}else {
				handler.sendEmptyMessage(2980);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(2980);
		}
	} 
	//申请退款
	private void cancelMoney(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo()); 
			js.put("IMEI", MainActivity.IMEI);
			js.put("CARDNO", orderCardNo);
			js.put("CITYNO", orderCityNo);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","IMEI","CARDNO","CITYNO","CALLTIME"}));
			js.put("SIGN", sign);
			String json = Client.sendData("2055", js.toString().replace("\\", ""));
			CancelMoneyBean cancelMoneyBean = MyJSONParser.parse_CancelMoney(json);
			String RETCODE = cancelMoneyBean.getRETCODE();
			String RETMSG = cancelMoneyBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				Message msg = new Message();
				msg.what = 2055;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			if (dialog!=null) {
				dialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}
	

	//取消订单
	private void cancelOrder_ZFB(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","IMEI","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2054", js.toString().replace("\\", ""));
			CancelOrderBean cancelOrder = MyJSONParser.parse_CancelOrder(json);
			String RETCODE = cancelOrder.getRETCODE();
			String RETMSG = cancelOrder.getRETMSG();
			if ("9000".equals(RETCODE)) {
				handler.sendEmptyMessage(2006);
			}else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			if (dialog!=null) {
				dialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}
	/**
	 * Cancels a WeChat order under request code "2084", mapping results the same way as
	 * cancelOrder_ZFB.
	 */
	private void cancelOrder_WX(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","IMEI","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2084", js.toString().replace("\\", ""));
			CancelOrderBean cancelOrder = MyJSONParser.parse_CancelOrder(json);
			String RETCODE = cancelOrder.getRETCODE();
			String RETMSG = cancelOrder.getRETMSG();
			if ("9000".equals(RETCODE)) {
				handler.sendEmptyMessage(2006);
			}else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			if (dialog!=null) {
				dialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}
	
	//去支付
	private void goTopay_ZFB(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			// IMEI comes first here, unlike the key lists in the other requests; the signature
			// input follows this array's order.
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"IMEI","USERID","ORDERNO","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2053", js.toString().replace("\\", ""));
			RequestOrderBean requestOrder = MyJSONParser.parse_RequestOrder(json);
			String RETCODE = requestOrder.getRETCODE();
			String RETMSG = requestOrder.getRETMSG();
			if (Integer.valueOf(RETCODE)==9000) {
				payInfo = requestOrder.getPAYURL().replace("'", "");
				handler.sendEmptyMessage(2005);
			}else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			if(MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}
	}
	/**
	 * Asks the server for WeChat pay parameters; PAYURL is passed unchanged in a 2083 message, and
	 * the handler parses it as JSON.
	 */
	private void goTopay_WX(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"IMEI","USERID","ORDERNO","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2083", js.toString().replace("\\", ""));
			RequestOrderBean requestOrder = MyJSONParser.parse_RequestOrder(json);
			String RETCODE = requestOrder.getRETCODE();
			String RETMSG = requestOrder.getRETMSG();
			if (Integer.valueOf(RETCODE)==9000) {
				String PAYURL = requestOrder.getPAYURL();
				Message msg = new Message();
				msg.what = 2083;
				msg.obj = PAYURL;
				handler.sendMessage(msg);
			}else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (dialog!=null) {
				dialog.dismiss();
			}
			if(MainActivity.isPrint)
				System.out.println(e);
			handler.sendEmptyMessage(1008);
		}
	}
	
	//获取订单的支付结果状态  
	private void isPay_ZFB(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","IMEI","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2052", js.toString().replace("\\", ""));
			IsPayBean isPay = MyJSONParser.parse_IsPay(json);
		    String RETCODE = isPay.getRETCODE();			
			String RETMSG = isPay.getRETMSG();
			if (Integer.valueOf(RETCODE)==9000) {
				String STATE = isPay.getSTATE();
				String CARDNO = isPay.getCARDNO();
				String PAYTIME = isPay.getPAYTIME();
				String mySign = isPay.getSIGN();
				JSONObject js1 = new JSONObject();
				js1.put("STATE", STATE);
				js1.put("CARDNO", CARDNO);
				js1.put("PAYTIME", PAYTIME);
				String sign1 = AppDes.MD5(Client.getSignParm(js1, new String[]{"STATE","CARDNO","PAYTIME"}));
				if (mySign.equalsIgnoreCase(sign1)) {
					if (Integer.valueOf(STATE)==0) {
						handler.sendEmptyMessage(2052);
					}else if (Integer.valueOf(STATE)==1) {
						if (dialog!=null) {
							dialog.dismiss();
						}
						// A card whose orderCardTx is "C" gets a toast instead of the chip
						// recharge screen.
						if ("C".equals(orderCardTx)) {
							ToastUtilNew.show(context, getString(R.string.no_m1_recharge));
						}else {
							MainActivity.cardNoForChipRechargePage = order.getCardNo();
							MainActivity.orderNoForChipRechargePage = order.getOrderNo();
							MainActivity.inputMoneyReForChipRechargePage = order.getOrderMoney()+"00";
							IntentUtil.startToChipRecharge(context,"OrderDetail");
						}
					}
				}else {
					handler.sendEmptyMessage(5555);
				}
			}else{
				if (dialog!=null) {
					dialog.dismiss();
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			if (dialog!=null) {
				dialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}
	/**
	 * WeChat counterpart of isPay_ZFB, sent under request code "2082", with the same signature
	 * check and the same handling of the state values.
	 */
	private void isPay_WX(){
		try {
			JSONObject js = new JSONObject();
			js.put("USERID", MainActivity.userId);
			js.put("ORDERNO", order.getOrderNo());
			js.put("IMEI", MainActivity.IMEI);
			js.put("CALLTIME", System.currentTimeMillis());
			String sign = AppDes.MD5(Client.getSignParm(js, new String[]{"USERID","ORDERNO","IMEI","CALLTIME"}));
			js.put("SIGN",sign);
			String json = Client.sendData("2082", js.toString().replace("\\", ""));
			IsPayBean isPay = MyJSONParser.parse_IsPay(json);
		    String RETCODE = isPay.getRETCODE();			
			String RETMSG = isPay.getRETMSG();
			if (Integer.valueOf(RETCODE)==9000) {
				String STATE = isPay.getSTATE();
				String CARDNO = isPay.getCARDNO();
				String PAYTIME = isPay.getPAYTIME();
				String mySign = isPay.getSIGN();
				JSONObject js1 = new JSONObject();
				js1.put("STATE", STATE);
				js1.put("CARDNO", CARDNO);
				js1.put("PAYTIME", PAYTIME);
				String sign1 = AppDes.MD5(Client.getSignParm(js1, new String[]{"STATE","CARDNO","PAYTIME"}));
				if (mySign.equalsIgnoreCase(sign1)) {
					if (Integer.valueOf(STATE)==0) {
						handler.sendEmptyMessage(2052);
					}else if (Integer.valueOf(STATE)==1) {
						if (dialog!=null) {
							dialog.dismiss();
						}
						if ("C".equals(orderCardTx)) {
							ToastUtilNew.show(context, getString(R.string.no_m1_recharge));
						}else {
						MainActivity.cardNoForChipRechargePage = order.getCardNo();
						MainActivity.orderNoForChipRechargePage = order.getOrderNo();
						MainActivity.inputMoneyReForChipRechargePage = order.getOrderMoney()+"00";
						IntentUtil.startToChipRecharge(context,"OrderDetail");
						}
					}
				}else {
					handler.sendEmptyMessage(5555);
				}
			}else {
				if (dialog!=null) {
					dialog.dismiss();
				}
				Message msg = new Message();
				msg.what = 0;
				msg.obj=RETMSG;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint)
				System.out.println(e);
			if (dialog!=null) {
				dialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}

	@Override
	public void onBack(View view) {
		super.onBack(view);
		finish();
		if(AirRechargeCardNoFill.fromIsFill){
			Intent intent = new Intent();
			intent.setClass(context, MainActivity.class);
			startActivity(intent);
		}
		AirRechargeCardNoFill.fromIsFill=false;
	}
}
