/*
 * Static page for the cash coupon rules. It reuses the user-agreement layout by swapping in the
 * cash_coupon_description text and a white container background.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;

public class CashCouponDesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_useragreement);
		initView();
	}

	private void initView() {
		initBackTitle("现金券规则");
		((TextView) findViewById(R.id.tv_protool)).setText(R.string.cash_coupon_description);
		findViewById(R.id.ll_container).setBackgroundResource(R.color.white);
	}

}
