/*
 * Shows the details of one recharge outlet, passed in through the intent extras "unit" (a
 * GetUnitBean.UNIT) and "cityName". The opening time is split on spaces: two parts fill two time
 * fields, and any other count shows only the first part and hides the separator line. onResume
 * recolors the title bar from the theme stored in SharedPre when its change flag is set.
 */
package com.tordevia.huludao.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.GetUnitBean;
import com.tordevia.huludao.util.SharedPre;

public class RechargeDetail extends BasePageActivity {

	private RelativeLayout title;
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_detail);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);
		TextView recharge_name = (TextView) findViewById(R.id.recharge_name);
		TextView city_name = (TextView) findViewById(R.id.city_name);
		TextView recharge_address = (TextView) findViewById(R.id.recharge_address);
		TextView recharge_time = (TextView) findViewById(R.id.recharge_time);
		TextView recharge_time2 = (TextView) findViewById(R.id.recharge_time2);
		ImageView line = (ImageView) findViewById(R.id.line);
		Intent intent = getIntent();
		GetUnitBean.UNIT unit = (GetUnitBean.UNIT) intent.getSerializableExtra("unit");
		String cityName = intent.getStringExtra("cityName");
		String openTime = unit.getOPENTIME();
		// For example, a value with one space yields two parts for the two fields, while a value
		// with no space or with two spaces goes to the else branch and shows only the text before
		// the first space.
		String[] split = openTime.split(" ");
		recharge_name.setText(unit.getNAME());
		city_name.setText(cityName);
		recharge_address.setText(unit.getADDRESS());
		if (split.length == 2) {
			recharge_time.setText(split[0]);
			recharge_time2.setText(split[1]);
		} else {
			recharge_time.setText(split[0]);
			line.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only theme values 0, 1 and 2 change the background; any other value leaves the title bar
		// as the layout set it.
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

}
