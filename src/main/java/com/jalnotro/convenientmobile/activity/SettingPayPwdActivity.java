/*
 * Second-step payment password screen. The confirm button checks a payment password, its
 * confirmation, an ID card number and a name, then sends them with the current user's account id.
 * On success the cached user is marked as having a payment password and IndexActivity opens. The
 * "跳过" title text opens IndexActivity without setting one. The back arrow is hidden and the back
 * key is consumed, so those two routes are the only ways forward.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

public class SettingPayPwdActivity extends BaseActivity {
	
	private EditTextWithClearBtn et_pwd;
	private EditTextWithClearBtn et_confirm_pwd;
	private EditTextWithClearBtn et_id;
	private EditTextWithClearBtn et_name;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpaypwd);
		initView();
		
	}
	
	private void initView() {
		// build() returns the title view; its left icon is then hidden and its right text shown.
		View title = initBackTitle("第二步 支付密码设置").setRightText("跳过").setRightOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent2Activity(IndexActivity.class);
			}
		}).build();
		((ImageView) title.findViewById(R.id.titlebar_iv_left)).setVisibility(View.GONE);
		((TextView) title.findViewById(R.id.titlebar_tv_right)).setVisibility(View.VISIBLE);
		et_pwd = (EditTextWithClearBtn) findViewById(R.id.etc_pwd);
		et_confirm_pwd = (EditTextWithClearBtn) findViewById(R.id.etc_confirm_pwd);
		et_id = (EditTextWithClearBtn) findViewById(R.id.etc_id);
		et_name = (EditTextWithClearBtn) findViewById(R.id.etc_name);
		
		// Both password fields accept only 0-9, so together with the length check the password
		// must be exactly six digits. "12345" fails the length check, and "123456" against a
		// confirmation of "123465" fails the match check.
		String digits = "0123456789";
		et_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(digits));
		et_confirm_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(digits));
		
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String psw = et_pwd.getText().toString();
				String pswConfirm = et_confirm_pwd.getText().toString();
				String idCard = et_id.getText().toString().trim();
				String idName = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(psw)) {
					showToast("请输入支付密码");
				} else if (psw.length() != 6) {
					showToast("支付密码必须为6位数字");
				} else if (TextUtils.isEmpty(pswConfirm)) {
					showToast("请输入确认密码");
				} else if (!pswConfirm.equals(psw)) {
					showToast("两次支付密码必须一致");
				} else if (TextUtils.isEmpty(idCard)) {
					showToast("请输入身份证号码");
				} else if (!StringUtils.isIDCard(idCard)) {
					showToast("请输入正确的身份证号码");
				} else if (TextUtils.isEmpty(idName)) {
					showToast("请输入姓名");
				} else {
					// BaseApplication.curUser must already be set by a login, because its account
					// id is read here with no null check.
					B2CHttpRequest.requestPayPswSetting(BaseApplication.curUser.getAcc_id(), idCard, idName, psw, new B2CListener<B2CBaseResponse>() {
						@Override
						public void onResponse(B2CBaseResponse response) {
							showToast("支付密码设置成功");
							// Setting isTrade to "1" changes only the cached user object, so the
							// new state applies without another login.
							BaseApplication.curUser.setIsTrade("1");
							intent2Activity(IndexActivity.class);
						}
						
						@Override
						public void onErrorResponse(B2CError error) {
							// On error only a toast appears and the fields keep their values, so
							// the user can try again.
							showToast(ResponseConstants.getErrorInfo(error));
						}
					});
				}
				
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for the back key swallows it; every other key goes to the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
	}
}
