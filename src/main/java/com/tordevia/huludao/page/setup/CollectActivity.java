/*
 * Lists the user's collected card numbers with nicknames and lets the user rename or delete them.
 * This goes through three signed server calls, 2048 query, 2047 rename and 2049 delete, each run
 * on its own worker thread. A worker only talks to the server and posts a message code. The
 * main-thread handler then updates the shared datas list, which the adapter holds by reference,
 * and refreshes the view. Tap and long-press listeners record the target card number and position
 * in fields before starting a worker, and the handler reads those same fields when the reply
 * arrives; those listeners are installed only by a successful query.
 */
package com.tordevia.huludao.page.setup;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.CardsBean;
import com.tordevia.huludao.bean.QueryCollectBean;
import com.tordevia.huludao.bean.SuggestionsBean;
import com.tordevia.huludao.bean.UpdateImeiBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.page.MainActivity;
import com.tordevia.huludao.table.CardNoCollect;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectActivity extends BasePageActivity {
	/**
	 * Backing list for the ListView; the adapter keeps this same object, so a change here followed
	 * by notifyDataSetChanged updates the screen.
	 */
	List<CardNoCollect> datas = new ArrayList<CardNoCollect>();
	CollectAdapter collectAdapter;
	private LoadingDialog dialog;
	Context context;
	private RelativeLayout title;
	private String cardNo;
	private String nickname;
	/**
	 * Row index chosen by a tap; the 2047 message replaces this row.
	 */
	private int pos;
	/**
	 * Row index chosen by a long-press; the 2049 message removes this row.
	 */
	private int pos_delete;
	/**
	 * Filled by queryCollect on the worker thread, then copied into datas when the 2048 message is
	 * handled.
	 */
	private List<CardsBean> cardNoList = new ArrayList<CardsBean>();
	private ListView lv_collect;
	/**
	 * True from a long-press until the delete dialog is answered or cancelled.
	 */
	Boolean isLong = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
				// Every message, success or failure, first dismisses the loading dialog.
				if(dialog != null){
					dialog.dismiss();
				}
			if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 2049) {
				// Removal is by index, so it relies on datas still having the order it had when
				// the row was long-pressed.
				datas.remove(pos_delete);
				collectAdapter.notifyDataSetChanged();
				ToastUtilNew.show(context, getString(R.string.delete_success));
			} else if (msg.what == 2047) {
				// A new entry is built from the cardNo and nickname fields and replaces the row,
				// rather than editing the old entry.
				CardNoCollect cardNoCollect = new CardNoCollect();
				cardNoCollect.setCardno(cardNo);
				cardNoCollect.setNick(nickname);
				datas.set(pos, cardNoCollect);
				collectAdapter.notifyDataSetChanged();
			} else if (msg.what == 2048) {
				// datas is rebuilt from cardNoList, and a new adapter and new listeners are
				// installed each time this message arrives.
				datas.clear();
	
				int cardCount = cardNoList.size();
				for (int i = 0; i < cardCount; i++) {
					CardNoCollect cardNoCollect = new CardNoCollect();
					cardNoCollect.setCardno(cardNoList.get(i).getCARDNO());
					cardNoCollect.setNick(cardNoList.get(i).getNICKNAME());
					datas.add(cardNoCollect);
				}
				
				collectAdapter = new CollectAdapter(datas, context);
				lv_collect.setAdapter(collectAdapter);
				lv_collect.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

						@Override
						public boolean onItemLongClick(AdapterView<?> parent,
								View v, int position, long id) {
							// Set first so the click that Android also delivers for this touch is
							// ignored by onItemClick.
							isLong = true;
							pos_delete = position;
							cardNo = datas.get(position).getCardno();
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(getString(R.string.sure_delete));
							builder.setTitle(getString(R.string.app_tip));
							builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isLong = false;
									// The delete call runs off the main thread; its outcome
									// returns as message 2049, 0 or 1008.
									new Thread() {
										public void run() {
											deleteCollectedCardNo(cardNo);
										}
									}.start();
								}
							});
							builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									isLong = false;
								}
							});
							builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									isLong = false;
								}
							});
							AlertDialog b=builder.create();
							b.show();
							// Returning false leaves the event unconsumed, so the item click
							// listener also fires; isLong makes that click return early.
							return false;
						}
				});
				lv_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int index, long id) {
						// Skips the rename dialog when this click follows a long-press.
						if(isLong){
							return;
						}
						cardNo = datas.get(index).getCardno();
						pos = index;
						showAlertDialog();
					}
				});
	
			} else if (msg.what == 1008) {
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			}
		};
	};
	
	@Override	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_collect);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);
		lv_collect = (ListView)findViewById(R.id.collect);
		dialog = new LoadingDialog(context,
				getString(R.string.data_loading));
		dialog.setCancelable(false);
		// With no connection no query is made, so the list stays empty and gets no item listeners.
		if (ConnectionDetector.isConnection(CollectActivity.this)) {
			if (dialog != null) {
				dialog.show();
			}
			new Thread(){
				public void run() {
					queryCollect();
				}
			}.start();
		} else {
			ToastUtilNew.show(context, getString(R.string.no_network));
		}
	}

	protected void onResume() {
		super.onResume();
		if(SharedPre.getInstance(context).getChange()){
			switch(SharedPre.getInstance(context).getColor()){
			case 0:title.setBackgroundResource(R.color.defaultcolor);break;
			case 1:title.setBackgroundResource(R.color.green);break;
			case 2:title.setBackgroundResource(R.color.red);break;
			}
		}
	}
	
	public void showAlertDialog() {
		// This local dialog shadows the loading-dialog field, so the dismiss calls below close
		// only the rename dialog.
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		View v = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
		dialog.setView(v);
		dialog.show();
		Window w = dialog.getWindow();
		// Set after show() so this layout replaces the content the AlertDialog installs when first
		// shown; the views below are then looked up from it.
		w.setContentView(R.layout.alert_dialog);
		Button btn_add = (Button) dialog.findViewById(R.id.btn_add);
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		final EditText et_content = (EditText) dialog.findViewById(R.id.et_content);
		btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nickname = et_content.getText().toString();
				// An empty or whitespace-only nickname keeps the dialog open and shows an error on
				// the field.
				if (isNullEmptyBlank(nickname)) {
					et_content.setError(getString(R.string.input_null));
				} else {
					dialog.dismiss();
					// The nickname field is read again by the 2047 handler branch to build the
					// updated row.
					new Thread() {
						public void run() {
							commitNick(nickname);
						}
					}.start();
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

	}

	private static boolean isNullEmptyBlank(String str) {
		// Examples: null, "" and "   " give true; " a " gives false.
		if (null == str || "".equals(str) || "".equals(str.trim())) {
			return true;
		}
		return false;
	}

	private void commitNick(String nick) {
		String jsonStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CARDNO",cardNo);
			json.put("NICKNAME", nick);
			json.put("CALLTIME", System.currentTimeMillis());
			// The array names the fields fed to the signature; CARDNO is the one recorded by the
			// last tap.
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"USERID","IMEI","CITYNO","CARDNO","NICKNAME","CALLTIME"})));
			// Backslashes are stripped from the serialized JSON, which is sent under service code
			// 2047.
			jsonStr = Client.sendData("2047", json.toString().replace("\\", ""));
			SuggestionsBean bean = GsonUtil.jsonToBean(jsonStr,SuggestionsBean.class);
			String RETCODE=bean.getRETCODE();
			String RETMSG=bean.getRETMSG();

			// Only RETCODE "9000" counts as success; any other code sends RETMSG through message 0
			// to be shown as a toast.
			if("9000".equals(RETCODE)){
				handler.sendEmptyMessage(2047);
			} else {
				Message message = new Message();
				message.what = 0;
				message.obj = RETMSG;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint){
				System.out.println(e);
			}
			if(dialog != null){
				dialog.dismiss();
			}
			// Any exception ends as 1008, the connection-timeout toast.
			handler.sendEmptyMessage(1008);
		}
	}

	private void queryCollect() {
		String jsonStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", MainActivity.userId);
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"USERID","IMEI","CITYNO","CALLTIME"})));
			jsonStr = Client.sendData("2048", json.toString().replace("\\", ""));
			QueryCollectBean bean = GsonUtil.jsonToBean(jsonStr,
					QueryCollectBean.class);
			String RETCODE=bean.getRETCODE();
			String RETMSG=bean.getRETMSG();

			if("9000".equals(RETCODE)){
				// Appended, not replaced; the 2048 handler branch then copies this list into
				// datas.
				cardNoList.addAll(bean.getCARDS());
				handler.sendEmptyMessage(2048);
			} else {
				Message message = new Message();
				message.what = 0;
				message.obj = RETMSG;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			if(MainActivity.isPrint){
				System.out.println(e);
			}
			if(dialog != null){
				dialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 删除收藏的卡号
	 */
	private void deleteCollectedCardNo(String cardNo) {
		String jsonStr = null;
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", MainActivity.IMEI);
			json.put("CITYNO", MainActivity.cityNo);
			json.put("CARDNO", cardNo);
			json.put("USERID", MainActivity.userId);
			json.put("CALLTIME", System.currentTimeMillis());
			// Same signing scheme as the other calls, over the fields named here; CALLTIME changes
			// with each call, so repeated requests carry different signatures.
			json.put("SIGN", AppDes.MD5(Client.getSignParm(json, new String[]{"IMEI","CITYNO","USERID","CARDNO","CALLTIME"})));
			jsonStr = Client.sendData("2049", json.toString().replace("\\", ""));
			// This reply is parsed with MyJSONParser into UpdateImeiBean, and only its code and
			// message are used.
			UpdateImeiBean bean = MyJSONParser.parse_UpdateImei(jsonStr);
			String RETCODE=bean.getRETCODE();
			String RETMSG=bean.getRETMSG();

			if("9000".equals(RETCODE)){
				handler.sendEmptyMessage(2049);
			} else {
				Message message = new Message();
				message.what = 0;
				message.obj = RETMSG;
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
	 * Adapter over the shared list. The item listeners read rows from datas directly, not through
	 * getItem or getItemId.
	 */
	class CollectAdapter extends BaseAdapter{
		private List<CardNoCollect> list;
		private Context mContext;

		public CollectAdapter(List<CardNoCollect> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
		}

		public int getCount() {
			// A null list shows as zero rows.
			return list == null ? 0 : list.size();  
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater lft = LayoutInflater.from(mContext);
			// Recycled row views are reused, so every field set below must be set again for each
			// position.
			if (convertView == null) {
				convertView = lft.inflate(R.layout.collect_item, null);
			}
			TextView cardno = (TextView) convertView.findViewById(R.id.cardno);
			cardno.setText(list.get(position).getCardno());
			
			TextView nick = (TextView) convertView.findViewById(R.id.nick);
			String string_nick = list.get(position).getNick();
			if (!isNullEmptyBlank(string_nick)) {
				nick.setText(string_nick);
			} else {
				// 复用的视图可能残留其他条目的昵称
				nick.setText("");
			}
			return convertView;
		}
	}
}
