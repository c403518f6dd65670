/*
 * Shows four question headers whose answers expand and collapse on tap, and tints the title bar
 * from the saved theme color on each resume. Each header row toggles its own ScrollView between
 * VISIBLE and GONE, and a matching 0/1 counter records which state it last set. The four toggles
 * are independent, so any number of answers can be open at once.
 */
package com.tordevia.huludao.page.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.util.SharedPre;

public class GeneralQuestions extends BasePageActivity {
	private Context context;
	private RelativeLayout title;
	private ScrollView sv1, sv2, sv3, sv4;
	/**
	 * Only 0 and 1 ever occur; starting at 0 means the first tap always makes the answer VISIBLE,
	 * whatever visibility the layout gave it.
	 */
	private int sv1_isOpenNum = 0;
	private int sv2_isOpenNum = 0;
	private int sv3_isOpenNum = 0;
	private int sv4_isOpenNum = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generalquestion);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);
		RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
		RelativeLayout rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
		RelativeLayout rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
		RelativeLayout rl_4 = (RelativeLayout) findViewById(R.id.rl_4);
		sv1 = (ScrollView) findViewById(R.id.questions);
		sv2 = (ScrollView) findViewById(R.id.questions_ka);
		sv3 = (ScrollView) findViewById(R.id.questions_net);
		sv4 = (ScrollView) findViewById(R.id.questions_changecity);
			/**
			 * 第一个问题
			 */
			rl_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 0 opens the answer and stores 1, anything else closes it and stores 0; the
					// other three rows repeat this pattern with their own view and counter.
					if (sv1_isOpenNum == 0) {
						sv1.setVisibility(View.VISIBLE);
						sv1_isOpenNum = 1;
					} else {
						sv1.setVisibility(View.GONE);
						sv1_isOpenNum = 0;
					}
				}
			});
			/**
			 * 第二个问题
			 */
			rl_2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sv2_isOpenNum == 0) {
						sv2.setVisibility(View.VISIBLE);
						sv2_isOpenNum = 1;
					} else {
						sv2.setVisibility(View.GONE);
						sv2_isOpenNum = 0;
					}
				}
			});
			/**
			 * 第三个问题
			 */
			rl_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sv3_isOpenNum == 0) {
						sv3.setVisibility(View.VISIBLE);
						sv3_isOpenNum = 1;
					} else {
						sv3.setVisibility(View.GONE);
						sv3_isOpenNum = 0;
					}
				}
			});
			/**
			 * 第四个问题
			 */
			rl_4.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sv4_isOpenNum == 0) {
						sv4.setVisibility(View.VISIBLE);
						sv4_isOpenNum = 1;
					} else {
						sv4.setVisibility(View.GONE);
						sv4_isOpenNum = 0;
					}
				}
			});

		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after a theme change was recorded; color values outside 0..2 leave the title
		// background unchanged.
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
