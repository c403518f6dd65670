/*
 * Runs an NFC top-up of a CPU card against a signed server protocol. A tag delivered to
 * onNewIntent starts a background request for read commands. handler_readcard runs those commands
 * on the card set by set to get the card number, then either confirms the city or starts MyThread.
 * On that thread, reCharge calls CpuRecharge repeatedly: each call reports the previous batch's
 * results, receives the next batch and executes it on the card. The call stops once isLastStep is
 * set. Fields such as step, isLast, isLastStep, serNo and the result lists are shared between the
 * worker threads and the two main-thread handlers. On success the order is queried and OrderDetail
 * is opened.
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.ConfirmCityNo;
import com.tordevia.huludao.bean.CpuRechargeBean;
import com.tordevia.huludao.bean.Order;
import com.tordevia.huludao.bean.QueryOrderBean;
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
import com.tordevia.huludao.util.ToastUtilNew;
import com.tordevia.nfc.Chip;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ChipRecharge extends BasePageActivity {

    private NfcAdapter adapter;
    private PendingIntent pendingIntent;
    /**
     * No assignment to these two statics appears here, so onResume passes their default null
     * values to enableForegroundDispatch.
     */
    private static IntentFilter[] tagFilter;
    private static String[][] techList;

    private Tag tag;
    private Chip chip;
    /**
     * Written by readCpuCard on a background thread and read by handler_readcard only after that
     * method posts message 9000.
     */
    List<ReadCardBean.APDUS> apdus;
    /**
     * Commands the server sent for the current step; rebuilt from each non-empty reply before
     * being executed on the card.
     */
    ArrayList<ApdusForOut> lst_apdus = new ArrayList<ApdusForOut>();
    /**
     * Commands belonging to one instruction set, replaced for each set tried in handler_readcard.
     */
    ArrayList<Apdus> lst_readApdus = new ArrayList<Apdus>();
    private String from;
    private Context context;
    private MyThread thread;
    private String cardNo;
    /**
     * Replaced in onCreate by the order number held on MainActivity.
     */
    private String orderNo = "0";
    /**
     * Step number echoed back to the server; 0 means the first request, which carries no card
     * results. MyThread.run resets it for each session.
     */
    private int step = 0;
    /**
     * Sent as ISLAST: empty on the first request, then "1" after the server flags the final batch
     * and "0" otherwise.
     */
    private String islastapdu = "";

    /**
     * These three lists stay index-aligned with the maps from getPermeationOUT and hold one
     * batch's results until the next CpuRecharge call packs and clears them; len is that batch's
     * size.
     */
    private ArrayList<String> retDatalist = new ArrayList<String>();
    private ArrayList<String> statuslist = new ArrayList<String>();
    private ArrayList<String> apdudatalist = new ArrayList<String>();
    int len = 0;
    ArrayList<HashMap<String, String>> arraylist = null;
    /**
     * Updated from every successful reply and sent back as SERNO from step 1 onward.
     */
    private String serNo = "";// 流水号

    /**
     * isLastStep ends the loop in reCharge; isLast records that the server flagged the final
     * batch, so the next successful reply counts as completion.
     */
    private boolean isLastStep = false;
    private boolean isLast = false;
    ArrayList<String> ser_list = new ArrayList<String>();

    private TextView tv_title;
    private String cardStatus = null;
    private LoadingDialog dialog;
    private List<Order> orders = new ArrayList<Order>();

    private FragmentManager fm;

    /**
     * Reset when reCharge finishes or when MyThread.run catches an exception, which lets a later
     * tap start a new session.
     */
    private boolean hasStarted = false;// 判断子线程是否已经开启过

    /**
     * 读取CPU卡接口
     */
    public void readCpuCard() {
	// Runs on the thread started by onNewIntent. Client.getSignParm builds a sign string from the
	// keys listed in desc, and its MD5 is added as SIGN. Backslashes are stripped from the JSON
	// before sending. Every outcome is reported to handler_readcard: 9000 after storing apdus, 0
	// with the server message, or 1008 for any exception.
	try {
	    JSONObject param = new JSONObject();
	    param.put("IMEI", MainActivity.IMEI);
	    param.put("CITYNO", MainActivity.cityNo);
	    param.put("CALLTIME", System.currentTimeMillis());
	    String[] desc = new String[3];
	    desc[0] = "IMEI";
	    desc[1] = "CITYNO";
	    desc[2] = "CALLTIME";
	    String sign = Client.getSignParm(param, desc);
	    String md5 = AppDes.MD5(sign);
	    param.put("SIGN", md5);
	    String result = Client.sendData("2001", param.toString()
		    .replace("\\", ""));
	    ReadCardBean bean = MyJSONParser.parse_ReadCard(result);
	    String retCode = bean.getRETCODE();
	    String retMsg = bean.getRETMSG();

	    if (("9000").equals(retCode)) {
		apdus = bean.getAPDUS();
		handler_readcard.sendEmptyMessage(9000);
	    } else {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = retMsg;
		handler_readcard.sendMessage(msg);
	    }

	} catch (Exception e) {
	    if (MainActivity.isPrint){
		System.out.println(e);
	    }
	    handler_readcard.sendEmptyMessage(1008);
	}
    }

    private void changeFragment(Fragment fragment) {
	// commit only schedules the replacement; the fragment in R.id.container changes when the main
	// thread runs the transaction.
	fm = getFragmentManager();
	FragmentTransaction transaction = fm.beginTransaction();
	transaction.replace(R.id.container, fragment);
	transaction.commit();
    }

    private void dismiss() {
	// Acts only if the loading dialog exists, and also restores ReadCardFragment so the screen
	// matches the hidden dialog.
	if (dialog != null) {
	    dialog.dismiss();
	    changeFragment(new ReadCardFragment());
	}
    }

    private void dialogShow() {
	// Counterpart of dismiss: shows the loading dialog and switches the container to
	// ReadCardStopFragment.
	if (dialog != null) {
	    dialog.show();
	    changeFragment(new ReadCardStopFragment());
	}
    }

    /**
     * 接收卡片信息
     */
    @Override
    protected void onNewIntent(Intent intent) {
	// The tag is kept in a field because handler_readcard and reCharge later build the Chip from
	// it.
	tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
	// The dialog is shown before any checks, so each early exit below calls dismiss to undo it.
	dialogShow();
	if (tag != null) {
	    NfcA nfcA = NfcA.get(tag);
	    int SAK = nfcA.getSak();
	    if (SAK == 8) { // 8为标准M1卡
		dismiss();
		new AlertDialog.Builder(context)
			.setTitle(getString(R.string.remind))
			.setMessage(getString(R.string.nonsupport_swiping))
			.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface di,
					    int which) {
					di.dismiss();
				    }
				}).create().show();
		return;
	    } else {
		if (ConnectionDetector.isConnection(context)) {
		    // The network request must not run on the main thread. An exception escaping
		    // readCpuCard is posted to the main handler as 1008, which shows the timeout message.
		    new Thread() {
			@Override
			public void run() {
			    try {
				readCpuCard();
			    } catch (Exception e) {
				if (MainActivity.isPrint){
				    e.printStackTrace();
				}
				handler.sendEmptyMessage(1008);
			    }
			}
		    }.start();

		} else {
		    // Without a connection no request is made, and the user only sees the no-network
		    // toast.
		    dismiss();
		    ToastUtilNew.show(context, getString(R.string.no_network));
		    return;
		}
	    }
	} else {
	    dismiss();
	}

    }

    /**
     * 读取卡片信息
     */
    Handler handler_readcard = new Handler() {
	// Runs on the main thread. For 9000 it creates the Chip, groups the commands by set and tries
	// each set in turn until one yields status 9000. The card number from that set leads to city
	// confirmation or the recharge thread. Codes 0, 1008 and others only dismiss the dialog and
	// show a toast.
	@Override
	public void handleMessage(Message msg) {
	    if (9000 == msg.what) {
		if (tag == null) {
		    if (MainActivity.isPrint){
			System.out.println("TAG IS NULL!!!");
		    }
		}

		// The Chip is built only while the field is null, so later taps in the same activity reuse
		// this instance.
		if (chip == null) {
		    try {
			chip = new Chip(ConverTemIdUtil
				.convertTemId(MainActivity.temId), tag, 5000);
		    } catch (Exception e) {
			dismiss();
			e.printStackTrace();
			return;
		    }
		}

		// 打印APDU指令
		ArrayList<ReadCardBean.APDUS> apdus_list = (ArrayList<ReadCardBean.APDUS>) apdus;
		for(int i=0;i<apdus_list.size();i++){
		    Log.e("APDU指令===", apdus_list.get(i).toString());
		}
		int count = apdus_list.size();
		if (apdus != null && count != 0) {
		    // Set identifiers taken from the command list; when none are found there is nothing to
		    // try and the dialog is closed.
		    ser_list = ConverTemIdUtil.getSerial(apdus_list);
		    int count_ser = ser_list == null ? 0 : ser_list.size();
		    if (count_ser == 0) {
			dismiss();
			return;
		    }
		    // NFC stays open across the sets and is closed on every exit path that returns.
		    chip.NFC_Open();
		    for (int i = 0; i < count_ser; i++) {
			if (MainActivity.isPrint){
			    Log.e("0000", "---第几套--->>" + ser_list.get(i));
			}
			lst_readApdus.clear();
			lst_readApdus = ConverTemIdUtil.getApduArray(apdus_list,
				ser_list.get(i));

			// The result map is later read by the keys "1" to "4" plus "status"; only "1", used as
			// the card number, and "status" drive the logic here.
			String[] keys = new String[] { "3", "1", "4", "2" };
			HashMap<String, String> map = chip.getPermeation(
				lst_readApdus, keys);
			if (MainActivity.isPrint){
			    Log.e("0000", "---1--->>" + map.get("1"));
			}
			if (MainActivity.isPrint){
			    Log.e("0000", "---2--->>" + map.get("2"));
			}
			if (MainActivity.isPrint){
			    Log.e("0000", "---3--->>" + map.get("3"));
			}
			if (MainActivity.isPrint){
			    Log.e("0000", "---4--->>" + map.get("4"));
			}
			if (MainActivity.isPrint){
			    Log.e("0000", "---state--->>" + map.get("status"));
			}

			cardStatus = map.get("status");
			if (("9000").equals(cardStatus)) {
			    chip.NFC_Close();
			    cardNo = map.get("1");

			    if (cardNo == null || cardNo.equals("")) {
				dismiss();
				ToastUtilNew.show(context,
					getString(R.string.read_card_error));
				return;
			    } else {
				// A 20-character number with a leading zero loses that zero, for example
				// "01234567890123456789" becomes "1234567890123456789"; other lengths are kept as
				// read.
				if (cardNo.length() == 20
					&& cardNo.startsWith("0")) {
				    cardNo = cardNo.substring(1);
				}
			    }
			    if (ConnectionDetector.isConnection(context) == true) {
				// Cities whose configuration marks them as linked need confirmCityNo first, which
				// starts the recharge itself on a 9000 reply; other cities go straight to
				// startRechargeThread.
				if (isCitys(MainActivity.cityNo)) {
				    new Thread() {
					@Override
					public void run() {
					    confirmCityNo(cardNo);
					}
				    }.start();
				} else {
				    startRechargeThread();
				}
			    } else {
				dismiss();
				ToastUtilNew.show(context,
					getString(R.string.no_network));
			    }
			    // The first set that reads successfully ends the loop; any remaining sets are not
			    // tried.
			    return;

			} else if (cardStatus.startsWith("yy")) { // 尝试下一套指令
			    // Only a "yy" status on the last set is reported. With three sets all answering
			    // "yy", i reaches 2, NFC is closed and the read error is shown.
			    if (i == count_ser - 1) {
				chip.NFC_Close();
				dismiss();
				ToastUtilNew.show(context,
					getString(R.string.read_card_error));
				return;
			    }
			} else {
			    // Any status other than 9000 or a "yy" prefix stops the attempt at once without
			    // trying the remaining sets.
			    chip.NFC_Close();
			    dismiss();
			    ToastUtilNew.show(context,
				    getString(R.string.read_card_error));
			    return;
			}
		    }
		} else {
		    dismiss();
		}
	    } else if (msg.what == 0) {
		dismiss();
		ToastUtilNew.show(context, msg.obj.toString());
	    } else if (msg.what == 1008) {
		dismiss();
		ToastUtilNew.show(context,
			getString(R.string.connection_timeout));
	    } else {
		dismiss();
		ToastUtilNew.show(context, getString(R.string.other_error));
	    }

	}
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.page_chiprecharge);
	context = this;
	// The "from" extra decides the title. The 8000 branch of handler later compares the title text
	// to choose between a toast and a dialog.
	from = this.getIntent().getExtras().getString("from");
	adapter = NfcAdapter.getDefaultAdapter(this);

	dialog = new LoadingDialog(this, getString(R.string.data_loading));
	dialog.setCancelable(false);

	// Both checks only warn the user; the activity still loads.
	if (adapter == null)
	    ToastUtilNew.show(context, getString(R.string.nonsupport_NFC));
	if (adapter != null && adapter.isEnabled() == false)
	    ToastUtilNew.show(context, getString(R.string.set_start_nfc));

	// SINGLE_TOP makes a tag dispatched to this activity arrive in onNewIntent instead of creating
	// a new instance.
	pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
		getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

	tv_title = (TextView) findViewById(R.id.tv_title);
	if (from.equals("OrderDetail")) {
	    tv_title.setText(getString(R.string.nfc_fill));
	}

	orderNo = MainActivity.orderNoForChipRechargePage;
    }

    @Override
    protected void onResume() {
	super.onResume();
	// Foreground dispatch routes tags to this activity while it is resumed. If adapter is null,
	// the call throws and the catch only prints no_nfc when printing is on.
	try {
	    adapter.enableForegroundDispatch(this, pendingIntent, tagFilter,
		    techList);
	} catch (Exception e) {
	    if (MainActivity.isPrint){
		System.out.println(getString(R.string.no_nfc));
	    }
	}
    }

    private void reCharge() throws Exception {
	// Runs on the MyThread thread. It creates the Chip if needed and directs its log to a folder
	// on external storage.
	if (tag == null) {
	    if (MainActivity.isPrint){
		System.out.println("TAG IS NULL!!!");
	    }
	}
	if (chip == null) {
	    try {
		chip = new Chip(
			ConverTemIdUtil.convertTemId(MainActivity.temId), tag,
			5000);

		/* 对日志的相关操作 */
		String sdcardPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
		String logPath = sdcardPath + File.separator + "hzswp"
			+ File.separator + "log";
		System.out.println(logPath);
		chip.isLog(logPath);
	    } catch (Exception e) {
		if (MainActivity.isPrint){
		    e.printStackTrace();
		}
		dismiss();
		return;
	    }
	}

	// Message 2000 tells the user not to remove the card while the exchange runs.
	chip.NFC_Open();
	handler.sendEmptyMessage(2000);

	// Each CpuRecharge call is one server round trip. The loop ends only when isLastStep is set:
	// on any error path, on the final-batch flag or on an empty command list.
	while (true) {
	    if (isLastStep == true) {
		break;
	    } else {
		CpuRecharge();
	    }
	}
	chip.NFC_Close();
	dismiss();
	// Cleared last so another tap can start a new session.
	hasStarted = false;
    }

    /**
     * CPU卡充值
     */
    private void CpuRecharge() {
	// Step 0 sends an empty INAPDU and signs 8 keys. Later steps pack the previous batch's results
	// into INAPDU with APDUSUM, add SERNO and sign 9 keys.
	try {
	    JSONObject param = new JSONObject();
	    param.put("ORDERNO", orderNo);
	    param.put("IMEI", MainActivity.IMEI);
	    param.put("CARDNO", cardNo);
	    param.put("TEMINALID", MainActivity.temId);
	    param.put("CALLTIME", System.currentTimeMillis());
	    param.put("STEP", step);
	    param.put("ISLAST", islastapdu);
	    String md5 = null;
	    String[] desc = null;
	    String sign = null;

	    if (step == 0) {
		param.put("INAPDU", "");
		desc = new String[8];
		desc[0] = "ORDERNO";
		desc[1] = "ISLAST";
		desc[2] = "TEMINALID";
		desc[3] = "IMEI";
		desc[4] = "CARDNO";
		desc[5] = "INAPDU";
		desc[6] = "STEP";
		desc[7] = "CALLTIME";

		sign = Client.getSignParm(param, desc);
		md5 = AppDes.MD5(sign);
		param.put("SIGN", md5);
	    } else {
		// 上传上一步指令的执行结果
		JSONObject data = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		if (MainActivity.isPrint){
		    Log.d("0000", "------>" + len);
		}
		// len and the three lists come from the previous call's execution of the server commands.
		for (int i = 0; i < len; i++) {
		    JSONObject content = new JSONObject();
		    content.put("APDUDATA", apdudatalist.get(i));
		    content.put("APDUSW", statuslist.get(i));
		    content.put("RETDATA", retDatalist.get(i));
		    jsonArray.put(i, content);
		}
		// Clearing here means the next batch is recorded into empty lists starting at index 0.
		statuslist.clear();
		apdudatalist.clear();
		retDatalist.clear();

		data.put("APDU", jsonArray);
		data.put("APDUSUM", len);
		param.put("INAPDU", data);
		param.put("SERNO", serNo);

		desc = new String[9];
		desc[0] = "ORDERNO";
		desc[1] = "ISLAST";
		desc[2] = "TEMINALID";
		desc[3] = "IMEI";
		desc[4] = "CARDNO";
		desc[5] = "INAPDU";
		desc[6] = "STEP";
		desc[7] = "CALLTIME";
		desc[8] = "SERNO";

		sign = Client.getSignParm(param, desc);
		md5 = AppDes.MD5(sign);
		param.put("SIGN", md5);
	    }

	    Log.e("0000", "---step----" + step);

	    String result = Client.sendData("3001", param.toString()
		    .replace("\\", ""));
	    CpuRechargeBean bean = MyJSONParser.parse_CpuRecharge(result);
	    String retCode = bean.getRETCODE();
	    String retMsg = bean.getRETMSG();

	    // Only a 9000 reply is processed further. Its SIGN must match the MD5 of RETCODE, STEP,
	    // QMONEY, HMONEY and SERNO signed in that order; a mismatch ends the session with 8000.
	    if (("9000").equals(retCode)) {
		String step_rm = bean.getSTEP();
		String qMoney = bean.getQMONEY();
		String hMoney = bean.getHMONEY();
		serNo = bean.getSERNO();
		String retSign = bean.getSIGN();

		JSONObject json = new JSONObject();
		json.put("RETCODE", retCode);
		json.put("STEP", step_rm);
		json.put("QMONEY", qMoney);
		json.put("HMONEY", hMoney);
		json.put("SERNO", serNo);

		desc = new String[5];
		desc[0] = "RETCODE";
		desc[1] = "STEP";
		desc[2] = "QMONEY";
		desc[3] = "HMONEY";
		desc[4] = "SERNO";

		String signStr = Client.getSignParm(json, desc);
		String signMD5 = AppDes.MD5(signStr);

		if (retSign.equalsIgnoreCase(signMD5)) {
		    // isLast was set by the previous reply, so this reply acknowledges the final report
		    // and triggers the success flow.
		    if (isLast == true) {
			handler.sendEmptyMessage(9000);
			return;
		    } else {
			CpuRechargeBean.OUTAPDU outapdu = bean.getOUTAPDU();

			String lastApduFlag = outapdu.getLASTAPDU();

			// An empty STEP keeps the current step number.
			if (!"".equals(step_rm)) {
			    step = Integer.valueOf(step_rm);
			}

			// "01" marks the final batch. isLastStep makes reCharge's loop exit after this call,
			// so the final report is sent from the extra thread started below.
			if (("01").equals(lastApduFlag)) {
			    isLast = true;
			    isLastStep = true;
			    this.islastapdu = "1";
			} else {
			    this.islastapdu = "0";
			}

			List<CpuRechargeBean.OUTAPDU.APDU> listapdus = outapdu
				.getAPDU();
			int count = listapdus.size();

			if (listapdus != null && count != 0) {
			    lst_apdus.clear();
			    for (int j = 0; j < count; j++) {
				CpuRechargeBean.OUTAPDU.APDU apdu = listapdus
					.get(j);

				ApdusForOut ap = new ApdusForOut(
					apdu.getAPDUDATA(), apdu.getDATAFLAG(),
					apdu.getRETSW());
				lst_apdus.add(ap);
			    }
			}

			// A reply with no commands ends the session without posting any message.
			if (lst_apdus.isEmpty() || lst_apdus == null) {
			    if (MainActivity.isPrint){
				Log.e("0000", "error");
			    }
			    isLastStep = true;
			    return;
			}

			// 执行服务端下发的指令，记录数据、状态和返回值
			arraylist = chip.getPermeationOUT(lst_apdus);
			len = arraylist.size();
			for (int i = 0; i < len; i++) {
			    if (MainActivity.isPrint){
				Log.e("0000",
					"---out--->>"
						+ arraylist.get(i).get("return"));
			    }
			    if (MainActivity.isPrint){
				Log.e("0000",
					"---apdu--->>" + arraylist.get(i).get("apdu"));
			    }
			    if (MainActivity.isPrint){
				Log.e("0000",
					"---state--->>"
						+ arraylist.get(i).get("status"));
			    }

			    String status = arraylist.get(i).get("status");
			    // Statuses 9000 and 9406 are accepted. Any other status stops at that command and
			    // ends the session with 8000: with statuses 9000 then 6A82, the stop comes at i =
			    // 1.
			    if (!("9000").equals(status)
				    && !("9406").equals(status)) {
				isLastStep = true;
				handler.sendEmptyMessage(8000);
				break;
			    } else {
				// Adding at index i keeps the lists aligned with arraylist because they start
				// empty.
				statuslist.add(i, status);

				String outString = arraylist.get(i).get("return");
				String apduString = arraylist.get(i).get("apdu");
				retDatalist.add(i, outString);
				apdudatalist.add(i, apduString);

				// After the last command of the final batch, one more CpuRecharge call reports the
				// results with ISLAST "1". A 9000 reply to it, with isLast set, posts the success
				// message.
				if (isLast == true && i == len - 1) {
				    new Thread() {
					@Override
					public void run() {
					    CpuRecharge();
					}
				    }.start();
				}
			    }
			}
			// len still holds the batch size after this clear, and the next request uses it.
			arraylist.clear();
		    }
		} else {
		    isLastStep = true;
		    handler.sendEmptyMessage(8000);
		}
	    } else if (("9703").equals(retCode)) {
		// 9703 is handed to the handler with the server text, which shows it in a dialog offering
		// the transaction records.
		isLastStep = true;
		Message msg = new Message();
		msg.what = 9703;
		msg.obj = retMsg;
		handler.sendMessage(msg);
	    } else {
		isLastStep = true;
		Message msg = new Message();
		msg.what = 8000;
		msg.obj = retMsg;
		handler.sendMessage(msg);
	    }
	} catch (Exception e) {
	    // Any exception ends the session with an 8000 message that has no text, so the generic
	    // failure is shown.
	    isLastStep = true;
	    if (MainActivity.isPrint){
		System.out.println(e);
	    }
	    handler.sendEmptyMessage(8000);
	}
    }

    /**
     * 查询订单详情接口
     */
    private void ShowOrder() {
	// Runs on the thread started after message 9000. It requests page 1 of size 10 filtered by
	// orderNo, signing the 12 keys in desc order. Each returned order is copied into an Order and
	// appended to orders, then 2062 is posted.
	try {
	    JSONObject param = new JSONObject();
	    param.put("IMEI", MainActivity.IMEI);
	    param.put("USERID", MainActivity.userId);
	    param.put("STARTTIME", "");
	    param.put("ENDTIME", "");
	    param.put("ISPAGE", "1");
	    param.put("PAGESIZE", 10);
	    param.put("PAGE", "1");
	    param.put("CITYNO", MainActivity.cityNo);
	    param.put("SEARCHTYPE", "-1");
	    param.put("ORDERNO", orderNo);
	    param.put("ORDERTYPE", "");
	    param.put("CALLTIME", System.currentTimeMillis());

	    String[] desc = new String[12];
	    desc[0] = "USERID";
	    desc[1] = "STARTTIME";
	    desc[2] = "ENDTIME";
	    desc[3] = "ISPAGE";
	    desc[4] = "PAGESIZE";
	    desc[5] = "PAGE";
	    desc[6] = "CITYNO";
	    desc[7] = "ORDERNO";
	    desc[8] = "SEARCHTYPE";
	    desc[9] = "IMEI";
	    desc[10] = "ORDERTYPE";
	    desc[11] = "CALLTIME";

	    String sign = Client.getSignParm(param, desc);
	    String md5 = AppDes.MD5(sign);
	    param.put("SIGN", md5);

	    String result = Client.sendData("2062", param.toString().replace(
		    "\\", ""));
	    QueryOrderBean bean = MyJSONParser.parse_QueryOrder(result);
	    String retCode = bean.getRETCODE();
	    String retMsg = bean.getRETMSG();

	    if (("9000").equals(retCode)) {
		List<QueryOrderBean.ORDER> list = bean.getORDER();
		int count = list.size();
		if (list != null && count != 0) {
		    for (int i = 0; i < count; i++) {
			QueryOrderBean.ORDER order = list.get(i);
			Order orderGoods = new Order();
			orderGoods.setCardNo(order.getCARDNO());
			orderGoods.setCityNo(order.getCITYNO());
			orderGoods.setFinishTime(order.getFINISHTIME());
			orderGoods.setOrderMoney(order.getORDERMONEY());
			orderGoods.setOrderNo(order.getORDERNO());
			orderGoods.setOrderState(order.getORDERSTATE());
			orderGoods.setOrderTime(order.getORDERTIME());
			orderGoods.setOrderType(order.getORDERTYPE());
			orderGoods.setPayTime(order.getPAYTIME());
			orderGoods.setPoundage(order.getPOUNDAGE());
			orderGoods.setPayType(order.getPAYTYPE());
			orderGoods.setCardTx(order.getCARDTX());
			orders.add(orderGoods);
		    }
		}
		handler.sendEmptyMessage(2062);
	    } else {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = retMsg;
		handler.sendMessage(msg);
	    }
	} catch (Exception e) {
	    if (MainActivity.isPrint){
		System.out.println(e);
	    }
	    handler.sendEmptyMessage(1008);
	}
    }

    /**
     * Main-thread receiver for the recharge session and the order query: 9000 starts ShowOrder,
     * 2000 warns the user, 8000 and 9703 report failure, 0 and 1008 show messages, and 2062 opens
     * the first order and closes this screen.
     */
    Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == 9000) {
		ToastUtilNew.show(context, getString(R.string.recharge_success));

		new Thread() {
		    @Override
		    public void run() {
			ShowOrder();
		    }
		}.start();

	    } else if (msg.what == 1008) {
		dismiss();
		ToastUtilNew.show(context,
			getString(R.string.connection_timeout));
	    } else if (msg.what == 2000) {
		ToastUtilNew.show(context,
			getString(R.string.recharge_no_remove_card));
	    } else if (msg.what == 8000) {
		dismiss();
		// This title is set in onCreate only when the page was opened from OrderDetail; in that
		// case a toast is shown instead of the records dialog.
		if (tv_title.getText().toString()
			.equals(getString(R.string.nfc_fill))) {
		    // sendEmptyMessage leaves obj null, so those failures show the generic recharge_fail
		    // text.
		    if (msg.obj != null && !msg.obj.equals("")) {
			ToastUtilNew.show(context, msg.obj.toString());
		    } else {
			ToastUtilNew.show(context,
				getString(R.string.recharge_fail));
		    }
		} else {
		    new AlertDialog.Builder(context)
			    .setTitle(getString(R.string.remind))
			    .setMessage(getString(R.string.order_no_success))
			    .setPositiveButton(getString(R.string.yes),
				    new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di,
						int which) {
					    di.dismiss();
					    IntentUtil.startToTransactionRecords(
						    context, "chipRecharge",
						    cardNo);
					}
				    })
			    .setNegativeButton(getString(R.string.cancel),
				    new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface di,
						int which) {
					    di.dismiss();
					}
				    }).create().show();
		}
	    } else if (msg.what == 9703) {
		dismiss();
		new AlertDialog.Builder(context)
			.setTitle(getString(R.string.remind))
			.setMessage(msg.obj.toString())
			.setPositiveButton(getString(R.string.yes),
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface di,
					    int which) {
					di.dismiss();
					IntentUtil
						.startToTransactionRecords(
							context,
							"chipRecharge",
							cardNo);
				    }
				})
			.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface di,
					    int which) {
					di.dismiss();
				    }
				}).create().show();
	    } else if (msg.what == 0) {
		dismiss();
		ToastUtilNew.show(context, msg.obj.toString());
	    } else if (msg.what == 2062) {
		dismiss();
		// With no order returned, the activity still finishes without opening a detail screen.
		if (!orders.isEmpty()) {
		    Intent intent = new Intent();
		    intent.setClass(context, OrderDetail.class);
		    intent.putExtra("order", orders.get(0));
		    startActivity(intent);
		}
		finish();
	    }
	}
    };

    class MyThread implements Runnable {

	/**
	 * Created lazily by startThread; a Java Thread can be started only once, so
	 * startRechargeThread uses a new MyThread for each session.
	 */
	private Thread m_thread; // 线程

	public MyThread() {
	}

	public synchronized void startThread() {
	    if (m_thread == null) {
		m_thread = new Thread(this);
	    }
	    m_thread.start();
	}

	public void run() {
	    try {
		// Session state is reset before reCharge so each tap starts again at step 0 with no
		// last-batch flags.
		isLastStep = false;
		step = 0;
		isLast = false;
		islastapdu = "";
		reCharge();

	    } catch (Exception e) {
		if (MainActivity.isPrint){
		    e.printStackTrace();
		}
		handler.sendEmptyMessage(1008);
		hasStarted = false;
	    }
	}
    }

    private void startRechargeThread() {
	thread = new MyThread();
	// hasStarted stops a second session while one is running; in that case only the loading dialog
	// is closed.
	if (!hasStarted) {
	    hasStarted = true;
	    thread.startThread();
	} else {
	    dismiss();
	}
    }

    /**
     * 查询城市配置表数据
     * 
     * @param cityno
     *            城市编号,用于判断是否是联程城市
     * @return true表示联程，false表示非联程
     */
    private boolean isCitys(String cityno) {
	// A city counts as linked when its first configuration row has ISCITYS other than "0". For
	// example, "1" returns true, "0" returns false, and no rows returns false.
	CitiesDao citiesDao = CitiesDao.getInstance(context);
	List<Cities> citiesList = citiesDao.QueryIsCitysByCityNo(cityno);
	int count = citiesList == null ? 0 : citiesList.size();
	if (count > 0) {
	    if ("0".equals(citiesList.get(0).getISCITYS()))
		return false;
	    else
		return true;
	}
	return false;
    }

    /**
     * 确认城市接口
     * 
     * @param cardNoTmp
     *            卡号
     */
    private void confirmCityNo(String cardNoTmp) {
	// Runs on its own thread, started from handler_readcard. It signs IMEI, CITYNO, CARDNO and
	// CALLTIME and sends the request. A 9000 reply starts the recharge thread, another code posts
	// the server message, and an exception posts 1008 to handler_readcard.
	try {
	    JSONObject param = new JSONObject();
	    param.put("IMEI", MainActivity.IMEI);
	    param.put("CITYNO", MainActivity.cityNo);
	    param.put("CARDNO", cardNoTmp);
	    param.put("CALLTIME", System.currentTimeMillis());

	    String[] desc = new String[4];
	    desc[0] = "IMEI";
	    desc[1] = "CITYNO";
	    desc[2] = "CARDNO";
	    desc[3] = "CALLTIME";

	    String sign = Client.getSignParm(param, desc);
	    String md5 = AppDes.MD5(sign);
	    param.put("SIGN", md5);

	    String result = Client.sendData("2005", param.toString().replace(
		    "\\", ""));
	    ConfirmCityNo bean = GsonUtil.jsonToBean(result,
		    ConfirmCityNo.class);
	    String retCode = bean.getRETCODE();
	    String retMsg = bean.getRETMSG();

	    if (("9000").equals(retCode)) {
		bean.getCITY();
		startRechargeThread();
	    } else {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = retMsg;
		handler.sendMessage(msg);
	    }
	} catch (Exception e) {
	    if (MainActivity.isPrint){
		e.printStackTrace();
	    }
	    handler_readcard.sendEmptyMessage(1008);
	}
    }

}
