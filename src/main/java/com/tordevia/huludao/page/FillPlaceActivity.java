/*
 * Lists the recharge points for MainActivity.cityNo, and its map icon opens the loaded points on a
 * map. onCreate checks the network and city, shows a non-cancellable loading dialog and starts
 * GetFillPlace on a worker thread. The worker signs and sends the request, copies each returned
 * NOTICE into a Place in unitList, and posts a message code. handler closes the dialog, removes
 * points with no location and binds PlaceAdapter. unitList is shared by the worker, handler and
 * the map click.
 */
package com.tordevia.huludao.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.GetFillPlaceBean;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.table.Place;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.GsonUtil;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取充值点
 */
public class FillPlaceActivity extends BasePageActivity implements View.OnClickListener {
	Context context;
	private LoadingDialog dialog;
	private RelativeLayout title;
	private ListView lv_unit;
	private ImageView img_map;
	/**
	 * Filled on the worker thread, filtered and shown by handler, and passed to the map on click;
	 * a click before loading finishes passes an empty list.
	 */
	private ArrayList<Place> unitList = new ArrayList<Place>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_fillplacess);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);
		lv_unit = (ListView) findViewById(R.id.rechange_unit_lv);
		img_map = (ImageView) findViewById(R.id.img_map);
		img_map.setOnClickListener(this);
		dialog = new LoadingDialog(context, getString(R.string.data_loading));
		// The user cannot cancel the dialog, so only the city check, the failure path and handler
		// close it.
		dialog.setCancelable(false);
		if (!ConnectionDetector.isConnection(context)) {
			// 没网络
			ToastUtilNew.show(context, getString(R.string.no_network));
		} else {
			// 有网络
			// 正在加载..
			if (dialog != null) {
				dialog.show();
			}
			// "".equals(null) is false, so the null check after it is still reached without an
			// exception. An empty or null city shows a toast and closes the dialog without sending
			// a request.
			if ("".equals(MainActivity.cityNo) || MainActivity.cityNo == null) {
				// 该城市不支持充值！
				ToastUtilNew.show(context, getString(R.string.city_support_recharge));
				if (dialog != null) {
					dialog.dismiss();
				}
			} else {
				new Thread() {
					public void run() {
						GetFillPlace();
					}
				}.start();
			}
		}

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

	/**
	 * 获取充值点方法
	 */
	private void GetFillPlace() {
		// Every path posts one message to handler: 1 (no points), 1023 (points loaded), 0 (server
		// error text) or 1008 (any exception).
		try {
			JSONObject pubData = new JSONObject();
			// USERID用户ID
			pubData.put("USERID", MainActivity.userId);
			// CITYNO当前查询充值点的城市
			pubData.put("CITYNO", MainActivity.cityNo);
			// IMEI设备编号
			pubData.put("IMEI", MainActivity.IMEI);
			long callTime = System.currentTimeMillis();
			pubData.put("CALLTIME", callTime);
			// The signing order comes from this array (IMEI, USERID, CITYNO, CALLTIME), not from
			// the order the keys were put.
			String sign = AppDes.MD5(Client.getSignParm(pubData, new String[]{"IMEI", "USERID", "CITYNO", "CALLTIME"}));
			pubData.put("SIGN", sign);
			// Backslashes are stripped from the JSON text before sending, as in the other
			// requests.
			String responseString = Client.sendData("1023", pubData.toString().replace("\\", ""));
			GetFillPlaceBean bean = GsonUtil.jsonToBean(responseString, GetFillPlaceBean.class);
			String retCode = bean.getRETCODE();
			String retMsg = bean.getRETMSG();
			if ("9000".equals(retCode)) {
				String count = bean.getCOUNT();
				// A COUNT of "0" and a missing or empty NOTICE list both end as message 1, the "no
				// recharge point" toast.
				if ("0".equals(count)) {
					handler.sendEmptyMessage(1);
				} else {
					List<GetFillPlaceBean.NOTICE> list_place = bean.getNOTICE();
					int size = list_place == null ? 0 : list_place.size();
					if (size != 0) {
						for (int i = 0; i < size; i++) {
							Place place = new Place();
							place.setEquipmentno(list_place.get(i).getEQUIPMENTNO());
							place.setElocal(list_place.get(i).getELOCAL());
							place.setEquipstate(list_place.get(i).getEQUIPSTATE());
							place.setEjd(list_place.get(i).getEJD());
							place.setEwd(list_place.get(i).getEWD());
							place.setEaddress(list_place.get(i).getEADDRESS());
							unitList.add(place);
						}
						// handler builds the list from unitList, which this loop has just filled.
						Message msg = new Message();
						msg.obj = list_place;
						msg.what = 1023;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retMsg;
				handler.sendMessage(msg);
			}

		} catch (Exception e) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (MainActivity.isPrint) {
				System.out.println(e);
			}
			handler.sendEmptyMessage(1008);
		}
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The loading dialog is closed first, whatever the message code.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 1) {
				ToastUtilNew.show(context, getString(R.string.no_fill_branch));
			} else if (msg.what == 1023) {
				// After a removal the next entry shifts down into index i, so i-- makes the loop
				// check it too. For example, with [A(no location), B], A is removed, i goes from 0
				// to -1 and then back to 0, and B is checked.
				for (int i = 0; i < unitList.size(); i++) {
					String data = unitList.get(i).getElocal();
					if (data == null || data.equals("")) {
						unitList.remove(i);
						i--;
					}
				}
				// The adapter is still set when the filtered list is empty, so the list view shows
				// no rows beside the toast.
				if (unitList.size() == 0) {
					ToastUtilNew.show(context, getString(R.string.no_fill_branch));
				}
				// The adapter keeps a reference to unitList, so it shows the filtered list the map
				// will also receive.
				PlaceAdapter adapter = new PlaceAdapter(unitList, context);
				lv_unit.setAdapter(adapter);
			} else if (msg.what == 1008) {
				ToastUtilNew.show(context, getString(R.string.connection_timeout));
			} else if (msg.what == 1022) {
				ToastUtilNew.show(context, getString(R.string.no_fill_ifo));
			}
		}
	};

	// 跳转至地图
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_map:
			IntentUtil.startToFillPlaceMap(context, unitList);
			break;
		default:
			break;
		}
	}

	// 控件
	class ViewHolder {
		TextView equit_no, equit_local, detail_local, equit_state;
	}

	// lv　适配器操作
	class PlaceAdapter extends BaseAdapter {

		private List<Place> list;
		private Context mContext;

		public PlaceAdapter(List<Place> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			// A null list gives zero rows.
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
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			ViewHolder holder;
			// Row views are inflated only when the ListView has none to reuse; otherwise the
			// cached holder is taken from the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.fillplace_item, null);
				holder = new ViewHolder();
				holder.equit_no = (TextView) convertView.findViewById(R.id.equit_no);
				holder.equit_local = (TextView) convertView.findViewById(R.id.equit_local);
				holder.detail_local = (TextView) convertView.findViewById(R.id.detail_local);
				holder.equit_state = (TextView) convertView.findViewById(R.id.equit_state);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String no = list.get(position).getEquipmentno();
			String equit_local = list.get(position).getElocal();
			String detail_local = list.get(position).getEaddress();
			String state = null;
			// Equipment state "1" is shown as normal; any other value is shown as broken down.
			if (list.get(position).getEquipstate().equals("1")) {
				state = getString(R.string.normal);
			} else {
				state = getString(R.string.breakdown);
			}
			holder.equit_no.setText(no);
			holder.equit_local.setText(equit_local);
			holder.detail_local.setText(detail_local);
			holder.equit_state.setText(state);
			return convertView;
		}

	}
}
