/*
 * Reads an NFC transit card's balance and transaction records and shows them in a list. Each swipe
 * is driven by APDU sets fetched from the server. A new tag intent shows the loading dialog, and a
 * worker thread asks the server (request "2001") for APDU sets. handler_readcard then tries each
 * set on the card through Chip until one returns status 9000, which yields the card number and
 * balance. Next, either confirmCityNo (request "2005") or ReadcardConsume runs directly;
 * ReadcardConsume requests "2004" record APDUs with field offsets, parses each record into a
 * Consume and posts the list to consumeHandler, which fills the ListView through ConsumeAdapter.
 * The fields chip, tag, apdus, cardNo and cardMoney are written on one thread and read on another,
 * in that order.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.CardConsumeBean;
import com.tordevia.huludao.bean.ConfirmCityNo;
import com.tordevia.huludao.bean.Consume;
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
import com.tordevia.huludao.util.Math_Tools;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.ToastUtilNew;
import com.tordevia.nfc.Chip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for one card swipe at a time; the NFC work runs partly on the main thread (inside
 * handler_readcard) and partly on worker threads.
 */
public class CardRecordsActivity extends BasePageActivity {

	private NfcAdapter adapter;
	private static IntentFilter[] tagFilter;
	private PendingIntent pendingIntent;
	private static String[][] techList;
	/**
	 * Built lazily in handler_readcard from the current tag and reused by ReadcardConsume; onPause
	 * drops it so the next tag gets a new one.
	 */
	private Chip chip;
	private TextView mMoney;
	private TextView mCard_id;
	private Math_Tools math_Tools = new Math_Tools();
	/**
	 * Balance text in yuan, set in handler_readcard and shown by consumeHandler.
	 */
	private String cardMoney = "";
	/**
	 * Written by the worker thread in readCpuCard before message 9000 is sent, then read by
	 * handler_readcard.
	 */
	List<ReadCardBean.APDUS> apdus;
	private ListView mGetConsume;
	private List<Consume> consumes = new ArrayList<Consume>();
	private ConsumeAdapter consumeAdapter;
	/**
	 * Scratch buffer for one UNION entry's APDUs, cleared before each entry is loaded.
	 */
	ArrayList<String> lst_apdu = new ArrayList<String>();
	private String cardStatus = null;
	ArrayList<Apdus> lst_apdus = new ArrayList<Apdus>();
	/**
	 * Serials of the APDU sets, tried in list order.
	 */
	ArrayList<String> ser_list = new ArrayList<String>();
	/**
	 * Card number from key "1"; a 20-character number starting with "0" is cut to 19 characters.
	 */
	private String cardNo;
	private LinearLayout ll, ll_money, ll_cardno, ll_fragment;
	private FragmentManager fm;
	private Context context;
	private LoadingDialog dialog;
	private Tag tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_cardrecords);
		context = this;
		initView();
	}

	private void initView() {
		ll = (LinearLayout) findViewById(R.id.linearLayout);
		ll_money = (LinearLayout) findViewById(R.id.ll_money);
		ll_cardno = (LinearLayout) findViewById(R.id.ll_cardno);
		ll_fragment = (LinearLayout) findViewById(R.id.ll_fragment);
		mCard_id = (TextView) findViewById(R.id.p1_cardid);
		mMoney = (TextView) findViewById(R.id.p1_money);
		// Not cancelable, so only dismiss() closes it while card and network work runs.
		dialog = new LoadingDialog(this, getString(R.string.data_loading));
		dialog.setCancelable(false);
		adapter = NfcAdapter.getDefaultAdapter(this);
		// Without NFC the user is warned but the activity stays open; adapter stays null, which
		// onPause checks.
		if (adapter == null) {

			new AlertDialog.Builder(context)
					.setTitle(getString(R.string.remind))
					.setMessage(getString(R.string.nonsupport_nfc_only_fill))
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							}).create().show();
		}
		if (adapter != null && !adapter.isEnabled()) {
			ToastUtilNew.show(context, getString(R.string.set_start_nfc));
		}

		// SINGLE_TOP sends tags back to this same instance, so they arrive through onNewIntent
		// rather than starting a new activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

		mGetConsume = (ListView) findViewById(R.id.lv_getconsume);

	}

	/**
	 * Swaps the fragment in R.id.container; each show or dismiss of the dialog goes through here.
	 */
	private void changeFragment(Fragment fragment) {
		fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, fragment);
		ft.commit();
	}

	/**
	 * Closes the loading dialog and restores the ReadCardFragment prompt.
	 */
	private void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			changeFragment(new ReadCardFragment());
		}
	}

	/**
	 * Shows the loading dialog and puts ReadCardStopFragment in the container while a card is
	 * being read.
	 */
	private void dialogShow() {
		if (dialog != null) {
			dialog.show();
			changeFragment(new ReadCardStopFragment());
		}
	}

	/**
	 * Stops foreground tag dispatch and discards the Chip bound to the last tag.
	 */
	protected void onPause() {
		super.onPause();
		if (adapter != null) {
			adapter.disableForegroundDispatch(this);
		}
		if (chip != null) {
			chip = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Kept in a field because handler_readcard builds the Chip from it later.
		tag = intent
				.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// The loading dialog and stop fragment appear before the tag is checked. Every branch
		// below later calls dismiss().
		dialogShow();
		if (tag != null) {
			// A tag with SAK 8 is turned away with a dialog and no server call.
			if (NfcA.get(tag).getSak() == 8) {
				dismiss();

				new AlertDialog.Builder(context)
						.setTitle(getString(R.string.remind))
						.setMessage(
								getString(R.string.nonsupport_swiping))
						.setPositiveButton(getString(R.string.yes),
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();

									}
								}).create().show();
				return;
			}
			// A city must already be chosen in MainActivity; both empty and null count as unset.
			if (!"".equals(MainActivity.cityNo)&& MainActivity.cityNo != null) {
				// The network request runs off the main thread; its result comes back through
				// handler_readcard.
				new Thread() {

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

	/**
	 * Runs on a worker thread. It signs the request by hashing Client.getSignParm over IMEI,
	 * CITYNO and CALLTIME with MD5 and adding that hash as SIGN, and it removes every backslash
	 * from the JSON text before sending. It reports to handler_readcard with 9000 on success, 0
	 * with the server's RETMSG, or 1008 for any exception.
	 */
	public void readCpuCard() {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			String signParm = Client.getSignParm(json, new String[] { "IMEI",
					"CITYNO", "CALLTIME" });
			String sign = AppDes.MD5(signParm);
			json.put("SIGN", sign);
			ReadCardBean bean = MyJSONParser.parse_ReadCard(Client.sendData(
					"2001", json.toString().replace("\\", "")));
			String retcode = bean.getRETCODE();
			String retmsg = bean.getRETMSG();
			if ("9000".equals(retcode)) {
				// Stored before the message is sent so that the handler sees the new list.
				this.apdus = bean.getAPDUS();
				handler_readcard.sendEmptyMessage(9000);
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler_readcard.sendMessage(msg);
			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			handler_readcard.sendEmptyMessage(1008);
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler_readcard = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (9000 == msg.what) {
				if (tag==null && MainActivity.isPrint) System.out.println("TAG IS NULL!!!");
				if(chip == null){
					try{
						// A failure to build the Chip ends the swipe silently, with only the
						// dialog dismissed.
						chip = new Chip(ConverTemIdUtil.convertTemId(MainActivity.temId),tag,5000);
					}catch(Exception e){
						dismiss();
						e.printStackTrace();
						return;
					}
					
				}

				ArrayList<ReadCardBean.APDUS> apdu = (ArrayList<ReadCardBean.APDUS>) apdus;

				if (apdu == null || apdu.size() == 0) {
					dismiss();
					return;
				}

				// The APDUs are grouped by set serial, and each group is run as a whole against
				// the card.
				ser_list = ConverTemIdUtil.getSerial(apdu);
				int i = ser_list == null ? 0 : ser_list.size();
				if (i == 0) {
					dismiss();
					return;
				}
				// Opened once for all sets; each exit from the loop closes it, except the
				// "continue" that moves to the next set.
				chip.NFC_Open();
				for (int n = 0; n < i; n++) {
					if (MainActivity.isPrint)
						Log.e("0000", "---第几套--->>" + ser_list.get(n));

					lst_apdus.clear();
					lst_apdus = ConverTemIdUtil.getApduArray(apdu,
							ser_list.get(n));
					// The result map holds keys "1" (card number), "2" (balance), "3" (user name),
					// "4" and "status".
					HashMap<String, String> CardInfoMap = chip.getPermeation(
							lst_apdus, new String[] { "3", "1", "4", "2" });

					if (MainActivity.isPrint) {
						Log.e("0000", "---1--->>" + CardInfoMap.get("1"));
						Log.e("0000", "---2--->>" + CardInfoMap.get("2"));
						Log.e("0000", "---3--->>" + CardInfoMap.get("3"));
						Log.e("0000", "---4--->>" + CardInfoMap.get("4"));
						Log.e("0000", "---state--->>"
								+ CardInfoMap.get("status"));
					}

					cardStatus = CardInfoMap.get("status");

					if ("9000".equals(cardStatus)) {
						chip.NFC_Close();
						String userName = CardInfoMap.get("3");
						cardNo = CardInfoMap.get("1");
						if (cardNo == null || cardNo.equals("")
								|| userName == null || userName.equals("")) {
							dismiss();
							ToastUtilNew.show(context,
									getString(R.string.read_card_error));
							return;
						}
						// Example: "01234567890123456789" (20 characters) becomes
						// "1234567890123456789".
						if (cardNo.length() == 20 && cardNo.startsWith("0")) {
							cardNo = cardNo.substring(1);
						}
						String money = CardInfoMap.get("2");
						// A zero or missing balance is shown as plain "0", without the ".00"
						// padding.
						if ("0".equals(money) || money == null) {
							cardMoney = "0";
						} else {
							// Balance is hex in cents, shown in yuan. For "000003E8": 1000, then
							// 10.0, padded to "10.00". A one-digit fraction gets padded.
							cardMoney = "" + Integer.parseInt(money, 16);
							cardMoney = "" + Double.parseDouble(cardMoney)
									/ 100;
							int m = cardMoney.lastIndexOf(".");
							if (cardMoney.substring(m + 1).length() == 1) {
								cardMoney = cardMoney + "0";
							}
						}

						// With no network, nothing further is requested and the card data read so
						// far is not shown.
						if (ConnectionDetector.isConnection(context)) {

							// For a city that isDirect reports through isCitys, the server first
							// confirms the city for this card number, and that reply's city is
							// used for the record query.
							if (isCitys(MainActivity.cityNo)) {

								new Thread() {
									public void run() {
										confirmCityNo(cardNo);
									}
								}.start();
							} else {

								new Thread() {
									public void run() {
										ReadcardConsume(MainActivity.cityNo);
									}
								}.start();
							}

						} else {
							dismiss();
							ToastUtilNew.show(context,
									getString(R.string.no_network));
						}
						// The dialog stays open here; consumeHandler dismisses it when the record
						// query ends.
						return;
					} else if (cardStatus.startsWith("yy")) {
						// "yy": this APDU set failed, try the next one
						if (n != i - 1) {
							continue;
						}
					}
					chip.NFC_Close();
					dismiss();
					ToastUtilNew.show(context,
							getString(R.string.read_card_error));
					return;
				}
			} else if (msg.what == 1008) {
				dismiss();
				ToastUtilNew.show(context,
						getString(R.string.connection_timeout));
			} else if (msg.what == 0) {
				dismiss();
				ToastUtilNew.show(context, msg.obj.toString());
			} else {
				dismiss();
				ToastUtilNew.show(context, getString(R.string.other_error));
			}

		}
	};

	@SuppressLint("HandlerLeak")
	@SuppressWarnings("unchecked")
	Handler consumeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dismiss();
			if (msg.what == 9000) {
				consumes = (List<Consume>) msg.obj;

				ll_fragment.setVisibility(View.GONE);
				ll_cardno.setVisibility(View.VISIBLE);
				ll_money.setVisibility(View.VISIBLE);
				mCard_id.setText(cardNo);
				mMoney.setText(cardMoney + getString(R.string.yuan));
				// A null list skips this branch; the adapter then reports zero rows.
				if (consumes != null && consumes.size() == 0) {
					ToastUtilNew.show(context, getString(R.string.no_transaction_record));
					ll.setVisibility(View.INVISIBLE);
					mGetConsume.setVisibility(View.INVISIBLE);
					return;
				}
				ll.setVisibility(View.VISIBLE);
				mGetConsume.setVisibility(View.VISIBLE);

				// The adapter shares the consumes list itself. A later read hands over a new
				// list.
				consumeAdapter = new ConsumeAdapter(consumes, context);
				mGetConsume.setAdapter(consumeAdapter);
				// Clicks read from consumes directly, because the adapter's getItem returns null.
				mGetConsume.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						IntentUtil.startToConsumeDetail(context,
								consumes.get(position));
					}
				});
				ToastUtilNew.show(context, getString(R.string.inquiry_success));
			} else if (msg.what == 0) {

				// On failure the previous card display is left as it was.
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 1008) {

				ToastUtilNew.show(context,
						getString(R.string.connection_timeout));
			}
		}
	};

	/**
	 * Runs on a worker thread and uses the Chip that handler_readcard built. The server reply
	 * holds UNION entries; each gives comma-separated APDUs plus a "start,end" offset pair per
	 * field inside a record string. Entries are tried like the read sets, so "yy" moves on and any
	 * other non-9000 status fails.
	 */
	private void ReadcardConsume(final String cityNo) {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			String signParm = Client.getSignParm(json, new String[] { "IMEI",
					"CITYNO", "CALLTIME" });
			String sign = AppDes.MD5(signParm);
			json.put("SIGN", sign);

			CardConsumeBean bean = MyJSONParser.parse_GetCardConsume(Client
					.sendData("2004", json.toString().replace("\\", "")));

			String retcode = bean.getRETCODE();
			String retmsg = bean.getRETMSG();
			if ("9000".equals(retcode)) {

				List<CardConsumeBean.UNION> uni = bean.getUNION();
				// Reopened because handler_readcard closed the connection after the balance read.
				chip.NFC_Open();
				int n = uni.size();
				for (int i = 0; i < n; i++) {

					String[] apduArray = uni.get(i).getAPDUS().split("\\,");
					int len = apduArray.length;
					lst_apdu.clear();
					for (int j = 0; j < len; j++) {
						lst_apdu.add(j, apduArray[j]);
					}
					// 流水号 ， 余额 ， 交易类型 ，终端号，交易时间
					String[] tnum = uni.get(i).getTNUM().split("\\,");
					String[] tmoney = uni.get(i).getTMONEY().split("\\,");
					String[] ttype = uni.get(i).getTTYPE().split("\\,");
					String[] tter = uni.get(i).getTTER().split("\\,");
					String[] ttime = uni.get(i).getTTIME().split("\\,");
					// Every field must split into exactly two offsets. Otherwise the whole query
					// ends as a failed read.
					if (tnum.length != 2 || tmoney.length != 2
							|| ttype.length != 2 || tter.length != 2
							|| ttime.length != 2) {
						consumeHandler.obtainMessage(0, getString(R.string.read_card_error)).sendToTarget();
						return;
					}
					// Holds "status" plus numbered record strings.
					HashMap<String, String> recordMap = chip
							.getQueryRecords(lst_apdu);
					// An empty map ends the query as a failed read.
					if (recordMap.isEmpty() || recordMap == null) {
						consumeHandler.obtainMessage(0, getString(R.string.read_card_error)).sendToTarget();
						return;
					}

					String status = recordMap.get("status");

					if (MainActivity.isPrint)
						Log.e("0000", "---state----->>"
								+ recordMap.get("status"));

					if ("9000".equals(status)) {
						chip.NFC_Close();
						int count = recordMap.size();
						List<Consume> records = new ArrayList<Consume>();
						// Reads keys "1" to count-2; for a map of 12 entries that is records 1 to
						// 10.
						for (int index = 1; index < count - 1; index++) {
							Consume cons = new Consume();
							String data = recordMap.get("" + index);

							Log.e("0000", "消费记录data" + data);
							// a zero serial number marks the end of the records
							if ("0000".equals(data.substring(Integer.valueOf(tnum[0]), Integer.valueOf(tnum[1])))) {
								break;
							}

							cons.setTransImei(data
									.substring(
											Integer.valueOf(tter[0]), Integer.valueOf(tter[1])));
							// The amount field goes through getHexConvert and is divided by 100.0,
							// then padded to two decimals the same way as the balance.
							String money = Double
									.valueOf(
											Double.valueOf(math_Tools
													.getHexConvert(data
															.substring(Integer.valueOf(tmoney[0]),
																	Integer.valueOf(tmoney[1]))) / 100.0))
											.toString();
							int m = money.lastIndexOf(".");
							if (money.substring(m + 1).length() == 1) {
								money = money + "0";
							}
							cons.setTransMoney(money);
							cons.setTransType(data
									.substring(Integer.valueOf(ttype[0]),
											Integer.valueOf(ttype[1])));
							// A 14-character time is rewritten as "YYYY-MM-DD  hh:mm:ss", with two
							// spaces between the date and the clock time.
							String time = data.substring(Integer.valueOf(ttime[0]),
									Integer.valueOf(ttime[1]));
							cons.setTransTime(time.substring(0, 4) + "-"
									+ time.substring(4, 6) + "-"
									+ time.substring(6, 8) + "  "
									+ time.substring(8, 10) + ":"
									+ time.substring(10, 12) + ":"
									+ time.substring(12, 14));
							records.add(cons);
						}

						// The list may be empty if the first record's serial is "0000";
						// consumeHandler then shows the no-record toast.
						consumeHandler.obtainMessage(9000, records).sendToTarget();
						return;
					} else if (status.startsWith("yy")) {
						if (i != n - 1) {
							continue;
						}
					}
					chip.NFC_Close();
					consumeHandler.obtainMessage(0, getString(R.string.read_card_error)).sendToTarget();
					return;

				}
				// Reached only when the server returned no UNION entries.
				consumeHandler.obtainMessage(0, getString(R.string.read_card_error)).sendToTarget();
				return;

			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				consumeHandler.sendMessage(msg);

			}

		} catch (Exception e) {
			if (MainActivity.isPrint)
				System.out.println(e);
			// Parse errors, a missing chip and NFC I/O errors all end here and are shown as a
			// connection timeout.
			consumeHandler.sendEmptyMessage(1008);

		}

	}
	
	/**
	 * Signs CARDNO along with the other fields and sends request "2005". On success it calls
	 * ReadcardConsume on this same worker thread with the city the server returns; failures go to
	 * handler_readcard, which dismisses the dialog.
	 */
	private void confirmCityNo(String cardno) {
		String retcode = null;
		String retmsg = null;
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CARDNO", cardno);
			json.put("CALLTIME", System.currentTimeMillis());
			String signParm = Client.getSignParm(json, new String[] { "IMEI",
					"CITYNO", "CARDNO", "CALLTIME" });
			String sign = AppDes.MD5(signParm);
			json.put("SIGN", sign);
			String resultData = Client.sendData("2005", json.toString()
					.replace("\\", ""));

			ConfirmCityNo bean = GsonUtil.jsonToBean(resultData,
					ConfirmCityNo.class);
			retcode = bean.getRETCODE();
			retmsg = bean.getRETMSG();
			if ("9000".equals(retcode)) {
				ReadcardConsume(bean.getCITY());
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler_readcard.sendMessage(msg);

			}
		} catch (Exception e) {
			if (MainActivity.isPrint)
				e.printStackTrace();
			this.handler_readcard.sendEmptyMessage(1008);
		}

	}
	
	// 判断城市是否是直联
	private boolean isCitys(String cityNo) {
		// True only when the local Cities table has a row for cityNo and the first row's ISCITYS
		// is not "0".
		List<Cities> qcit = CitiesDao.getInstance(context).QueryIsCitysByCityNo(
				cityNo);
		if (qcit != null && qcit.size() > 0
				&& !"0".equals(qcit.get(0).getISCITYS()))
			return true;
		else
			return false;
	}

	/**
	 * Displays the Consume list it is given, sharing that list and not copying it.
	 */
	class ConsumeAdapter extends BaseAdapter {
		private List<Consume> list;
		private Context mContext;

		public ConsumeAdapter(List<Consume> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {

			// A null list gives an empty view instead of an exception.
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
			String transType;
			LayoutInflater inflater = LayoutInflater.from(mContext);

			ConsumeViewHolder holder;
			// Row views are reused: the holder is built once at inflation and fetched again
			// through the view tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.consume_item, null);
				holder = new ConsumeViewHolder();
				holder.trans_money = (TextView) convertView // 总金额
						.findViewById(R.id.trans_money);
				holder.trans_time = (TextView) convertView// 交易时间
						.findViewById(R.id.trans_time);
				holder.type = (TextView) convertView// 交易类型
						.findViewById(R.id.type);
				convertView.setTag(holder);
			} else {
				holder = (ConsumeViewHolder) convertView.getTag();
			}

			transType = list.get(position).getTransType();
			String money;
			money = list.get(position).getTransMoney();
			String time;
			time = list.get(position).getTransTime();

			String str_hz;
			holder.trans_money.setText(money + getString(R.string.yuan));
			// Types "01" to "03" are labelled as recharge; "04" and above, and any unknown code,
			// are labelled as consume. The time text is set the same way in every branch.
			if (transType.equals("02")) {
				str_hz = getString(R.string.recharge);
				holder.trans_time.setText("" + time);
				holder.type.setText(str_hz);
			} else if (transType.equals("01")) {
				str_hz = getString(R.string.recharge);
				holder.trans_time.setText("" + time);
				holder.type.setText(str_hz);
			} else if (transType.equals("03")) {
				str_hz = getString(R.string.recharge);
				holder.trans_time.setText("" + time);
				holder.type.setText(str_hz);
			} else if (transType.equals("04")) {
				str_hz = getString(R.string.consume);
				holder.trans_time.setText("" + time);
				holder.type.setText(str_hz);
			} else if (transType.equals("05")) {
				holder.trans_time.setText("" + time);
				str_hz = getString(R.string.consume);
				holder.type.setText(str_hz);
			} else if (transType.equals("06")) {
				holder.trans_time.setText("" + time);
				str_hz = getString(R.string.consume);
				holder.type.setText(str_hz);
			} else if (transType.equals("07")) {
				holder.trans_time.setText("" + time);
				str_hz = getString(R.string.consume);
				holder.type.setText(str_hz);
			} else {
				str_hz = getString(R.string.consume);
				holder.trans_time.setText("" + time);
				holder.type.setText(str_hz);
			}

			return convertView;
		}

		/**
		 * Caches the three row TextViews so that a reused row skips findViewById.
		 */
		class ConsumeViewHolder {
			TextView trans_money;
			TextView trans_time;
			TextView type;
		}
	}

}
