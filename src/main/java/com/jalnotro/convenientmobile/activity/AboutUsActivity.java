/*
 * About screen. It shows a version label built from the installed version name, and it makes two
 * rows open the phone dialer with the number shown in each row's text view. The numbers are read
 * from the layout text when initView runs, so changing the displayed text changes what is dialed.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	String phone;
	String call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		initView();
	}

	private void initView() {
		initBackTitle("关于我们");
		LinearLayout llPhone = (LinearLayout) findViewById(R.id.ll_phone);
		LinearLayout llCall = (LinearLayout) findViewById(R.id.ll_call);
		llPhone.setOnClickListener(this);
		llCall.setOnClickListener(this);
		TextView phoneTv = (TextView) findViewById(R.id.make_phone);
		TextView callTv = (TextView) findViewById(R.id.make_call);
		phone = phoneTv.getText().toString();
		call = callTv.getText().toString();
		TextView soft_code = (TextView) findViewById(R.id.soft_code);
		String appVersionName = StringUtils.getAppVersionName(this);
		// With a version name of 1.2, the label reads 版本:v1.2.
		soft_code.setText("版本:v" + appVersionName);
	}

	private void makeCall(String number) {
		// ACTION_DIAL only fills in the dialer, and the user still places the call.
		Intent intent = new Intent(Intent.ACTION_DIAL);
		Uri data = Uri.parse("tel:" + number);
		intent.setData(data);
		startActivity(intent);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the btn_aboutus MobclickAgent event when the screen is destroyed.
		MobclickAgent.onEventEnd(this, "btn_aboutus");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_phone:
			makeCall(phone);
			break;
		case R.id.ll_call:
			makeCall(call);
			break;
		default:
			break;
		}
		
	}

}
