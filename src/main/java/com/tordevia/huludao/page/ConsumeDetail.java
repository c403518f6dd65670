/*
 * Shows one transaction received in the "consume" intent extra: terminal number, amount in yuan,
 * and a type and time whose labels depend on whether it was a recharge or a purchase. onResume
 * applies the saved title-bar colour.
 */
package com.tordevia.huludao.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.bean.Consume;
import com.tordevia.huludao.util.SharedPre;

public class ConsumeDetail extends BasePageActivity {
	Context context;
	private RelativeLayout title;
	private Consume consume = null;

	// 获得控件ID 查询明细信息 控件值的现实
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_detail);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);
		Intent intent = getIntent();
		// The extra is required. getSerializableExtra returns null when it is absent, and the
		// getters below would then throw.
		consume = (Consume) intent.getSerializableExtra("consume");
		TextView trans_money = (TextView) findViewById(R.id.trans_money);
		TextView trans_imei = (TextView) findViewById(R.id.trans_imei);
		TextView trans_time = (TextView) findViewById(R.id.trans_time);
		TextView trans_type = (TextView) findViewById(R.id.trans_type);
		String transImei = consume.getTransImei();
		String transMoney = consume.getTransMoney();
		String transTime = consume.getTransTime();
		String transType = consume.getTransType();
		trans_imei.setText(getString(R.string.trade_terminal_number) + transImei);
		trans_money.setText(getString(R.string.trade_amount_) + transMoney + getString(R.string.yuan));
		// Only type "02" is labelled as a recharge; any other value gets the consume labels for
		// both type and time.
		if (transType.equals("02")) {
			trans_type.setText(getString(R.string.recharge_type));
			trans_time.setText(getString(R.string.recharge_time) + transTime);
		} else {
			trans_type.setText(getString(R.string.consume_type));
			trans_time.setText(getString(R.string.consume_time) + transTime);
		}
	}

	// 生效
	@Override
	protected void onResume() {
		super.onResume();
		// The same theme rule as the other pages: index 0, 1 or 2 picks default, green or red, and
		// other values keep the layout's colour.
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
}
