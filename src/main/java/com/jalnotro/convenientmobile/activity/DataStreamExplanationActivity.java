/*
 * Shows a static explanation screen for data top-ups, setting only its layout and a back-title
 * bar.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;

public class DataStreamExplanationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datasream_explanation);

		initBackTitle("流量充值说明");
	}
}
