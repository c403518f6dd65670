/*
 * Help menu screen whose rows each start another screen through an IntentUtil method:
 * startToFillPlaceActivity, startToGeneralQuestions, startToStepFillActivity,
 * startToStepNfcActivity or startToSuggestions. The suggestions row checks the saved login flag
 * first and starts the login screen instead when it is not set. On each resume the title bar is
 * tinted from the saved theme color once a theme change has been recorded.
 */
package com.tordevia.huludao.page.setup;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;
import com.tordevia.huludao.util.IntentUtil;
import com.tordevia.huludao.util.SharedPre;

public class Help extends BasePageActivity{

	private Context context;
	private RelativeLayout title;
	private RelativeLayout rl_point_board;
	private RelativeLayout Questions;
	private RelativeLayout OperatorFill;
	private RelativeLayout OperatorNfc;
	private RelativeLayout rl_suggestions;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_help);
		context = this;
		title = (RelativeLayout) findViewById(R.id.title);

			rl_point_board = (RelativeLayout) findViewById(R.id.rl_point_board);
			rl_point_board.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					IntentUtil.startToFillPlaceActivity(context);
				}
			});
				
			Questions=(RelativeLayout)findViewById(R.id.gen_ques);
			OperatorFill=(RelativeLayout)findViewById(R.id.operator_fill);
			OperatorNfc=(RelativeLayout)findViewById(R.id.operator_nfc);
			Questions.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.startToGeneralQuestions(context);
				}
			});
			OperatorFill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.startToStepFillActivity(context);
				}
			});
			OperatorNfc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtil.startToStepNfcActivity(context);
				}
			});
			
			rl_suggestions = (RelativeLayout) findViewById(R.id.rl_suggestions);
			rl_suggestions.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					// When not logged in, the login screen is started with the string
					// "Suggestions"; the suggestions screen opens directly only when the login
					// flag is set.
					if (!SharedPre.getInstance(context).getLogin()) {
						IntentUtil.startToLogin(context, "Suggestions");
					} else {
						IntentUtil.startToSuggestions(context);
					}
				}
			});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after a theme change was recorded; color values other than 0, 1 and 2 leave
		// the background as it is.
		if(SharedPre.getInstance(context).getChange()){
			switch(SharedPre.getInstance(context).getColor()){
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
