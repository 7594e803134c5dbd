/*
 * Shows the user agreement text from the protool string resource under a back title;
 * RegistActivity opens this screen from its agreement link.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;

public class UserAgreementActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_useragreement);
		initView();
	}
	
	private void initView() {
		initBackTitle("用户使用协议");
		((TextView) findViewById(R.id.tv_protool)).setText(R.string.protool);
	}
	
}
