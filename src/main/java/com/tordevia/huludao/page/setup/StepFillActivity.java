package com.tordevia.huludao.page.setup;

import android.os.Bundle;

import com.tordevia.huludao.R;
import com.tordevia.huludao.base.BasePageActivity;

/**
 * The steps of recharging a card by its typed number.
 */
public class StepFillActivity extends BasePageActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_stepfill);
	}
}
