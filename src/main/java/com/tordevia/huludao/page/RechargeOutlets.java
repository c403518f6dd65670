/*
 * Lists the recharge outlets for the city in MainActivity.cityNo. onCreate checks connectivity and
 * the city number, shows a loading dialog and runs getOutlets on a background thread. getOutlets
 * builds a signed JSON request, sends it with code "1022" and reports back only by posting
 * messages to handler. handler runs on the main thread, closes the dialog and either shows a toast
 * or installs a UnitAdapter over the returned units. onResume applies the stored title color, as
 * other pages do.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.GetUnitBean;
import com.tordevia.huludao.dao.CitiesDao;
import com.tordevia.huludao.dialog.LoadingDialog;
import com.tordevia.huludao.network.Client;
import com.tordevia.huludao.table.Cities;
import com.tordevia.huludao.util.AppDes;
import com.tordevia.huludao.util.ConnectionDetector;
import com.tordevia.huludao.util.MyJSONParser;
import com.tordevia.huludao.util.SharedPre;
import com.tordevia.huludao.util.ToastUtilNew;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RechargeOutlets extends BasePageActivity {

	private RelativeLayout title;
	Context context;
	private ListView lv_unit;
	private LoadingDialog dialog;

	/**
	 * Message codes: 0 carries the server's message text, 1 carries the unit list, 1008 means the
	 * request threw, and 1022 means the server reported zero outlets.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Closed for every message code, so each outcome of getOutlets ends the loading state.
			if (dialog != null) {
				dialog.dismiss();
			}
			if (msg.what == 0) {
				ToastUtilNew.show(context, msg.obj.toString());
			} else if (msg.what == 1) {
				@SuppressWarnings("unchecked")
				List<GetUnitBean.UNIT> unit = (ArrayList<GetUnitBean.UNIT>) msg.obj;
				UnitAdapter unitAdapter = new UnitAdapter(unit, context);
				lv_unit.setAdapter(unitAdapter);
			} else if (msg.what == 1008) {
				ToastUtilNew.show(context,
						getString(R.string.connection_timeout));
			} else if (msg.what == 1022) {
				ToastUtilNew.show(context,
						getString(R.string.no_fill_ifo));
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_rechargeoutlets);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);
		lv_unit = (ListView) findViewById(R.id.rechange_unit_lv);
		dialog = new LoadingDialog(context, getString(R.string.data_loading));
		// The dialog cannot be dismissed by the user; only a message reaching handler closes it.
		dialog.setCancelable(false);
		if (ConnectionDetector.isConnection(context)) {
			// A null cityNo passes the first test, because "".equals(null) is false, then fails
			// the second, so both null and empty take the else branch.
			if (!"".equals(MainActivity.cityNo)
					&& MainActivity.cityNo != null) {
				if (dialog != null) {
					dialog.show();
				}
				new Thread() {
					public void run() {
						getOutlets();

					};
				}.start();
			} else {
				ToastUtilNew.show(context,
						getString(R.string.city_no_branch_info));
			}
		} else {
			ToastUtilNew.show(context, getString(R.string.no_network));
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

			default:
				break;
			}
		}
	}

	public void getOutlets() {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("IMEI", MainActivity.IMEI);
			jsonObject.put("CITYNO", MainActivity.cityNo);
			jsonObject.put("CALLTIME", System.currentTimeMillis());
			// The key order passed to Client.getSignParm defines what gets signed; the MD5 of that
			// result is stored as SIGN after the three fields are in place.
			String[] keys = { "IMEI", "CITYNO", "CALLTIME" };
			jsonObject.put("SIGN",
					AppDes.MD5(Client.getSignParm(jsonObject, keys)));
			String mes = jsonObject.toString();
			GetUnitBean bean = MyJSONParser.parse_GetUnit(Client
					.sendData("1022", mes.replace("\\", "")));

			String retcode = bean.getRETCODE();
			String retmsg = bean.getRETMSG();
			// "9000" is the success code. A COUNT of "0" posts 1022, any other count posts the
			// unit list as code 1, and any other return code posts the server's message as code 0.
			if ("9000".equals(retcode)) {
				if ("0".equals(bean.getCOUNT())) {
					handler.sendEmptyMessage(1022);
				} else {
					List<GetUnitBean.UNIT> unit = bean.getUnit();
					Message msg = new Message();
					msg.obj = unit;
					msg.what = 1;
					handler.sendMessage(msg);
				}
			} else {
				Message msg = new Message();
				msg.what = 0;
				msg.obj = retmsg;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any failure in building, sending or parsing ends here and is shown to the user as a
			// connection timeout.
			if (MainActivity.isPrint) {
				System.out.println(e);
			}
			handler.sendEmptyMessage(1008);
		}

	}

	class UnitAdapter extends BaseAdapter {

		private List<GetUnitBean.UNIT> list;
		private Context mContext;

		public UnitAdapter(List<GetUnitBean.UNIT> list, Context mContext) {
			this.list = list;
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return (list == null ? 0 : list.size());
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from list in getView, so the item and id lookups are not
			// used to fill them.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.unit_item, null);
				viewHolder = new ViewHolder();
				viewHolder.unit_name_address = (TextView) convertView
						.findViewById(R.id.unit_addr);
				viewHolder.unit_openTime = (TextView) convertView
						.findViewById(R.id.unit_opentime);
				viewHolder.unit_city_name = (TextView) convertView
						.findViewById(R.id.city_name);
				viewHolder.unit_name = (TextView) convertView
						.findViewById(R.id.unit_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String unitName = list.get(position).getNAME();
			String unitNameAddress = list.get(position).getADDRESS();
			String openTime = list.get(position).getOPENTIME();
			viewHolder.unit_name_address.setText(unitNameAddress);
			viewHolder.unit_openTime.setText(openTime);
			viewHolder.unit_name.setText(unitName);
			// The city is looked up in the database for every row using the same
			// MainActivity.cityNo, and the first match supplies the name; with no match the city
			// field is left unchanged.
			List<Cities> cities = CitiesDao.getInstance(context)
					.QueryCityNameByCityNo(MainActivity.cityNo);
			int size = (cities == null ? 0
					: cities.size());
			if (size > 0) {
				String cityName = cities.get(0).getCNAME();
				viewHolder.unit_city_name.setText(cityName);
			}
			return convertView;
		}

	}

	/**
	 * Caches the four text views of an outlet row and is stored as the row's tag so recycled rows
	 * skip findViewById.
	 */
	class ViewHolder {
		TextView unit_city_name;
		TextView unit_name_address;
		TextView unit_openTime;
		TextView unit_name;
	}

}
