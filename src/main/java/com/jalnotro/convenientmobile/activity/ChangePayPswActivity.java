/*
 * Lets the user change the payment password. Three digit-restricted inputs are validated in
 * checkInput, which calls changePws to send the old and new values through
 * B2CHttpRequest.updatePayPws while the shared progress dialog is shown. Success opens
 * IndexActivity. Failure turns the server error code into a toast, which includes a
 * remaining-attempts count when the error carries a PayInfoResponse.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.PayInfoResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

public class ChangePayPswActivity extends BaseActivity {

	private EditTextWithClearBtn et_old_pwd;
	private EditTextWithClearBtn et_new_pwd;
	private EditTextWithClearBtn et_confirm_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pay_pwd);

		initView();
	}

	private void initView() {
		initBackTitle("修改支付密码");
		et_old_pwd = (EditTextWithClearBtn) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditTextWithClearBtn) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditTextWithClearBtn) findViewById(R.id.et_confirm_pwd);
		// Each field accepts only the characters listed in the digits string resource, so
		// keystrokes outside that set are dropped before validation runs.
		et_old_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
		et_new_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
		et_confirm_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
		findViewById(R.id.btn_change_pwd_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
	}

	private void changePws(String oldPwd, String newPwd) {
		// The dialog is dismissed at the end of both callbacks, so it closes whether the request
		// succeeds or fails.
		progressDialog.show();
		B2CHttpRequest.updatePayPws(oldPwd, newPwd, new B2CListener<PayInfoResponse>() {
			@Override
			public void onResponse(PayInfoResponse response) {
				Intent intent = new Intent(ChangePayPswActivity.this, IndexActivity.class);
				startActivity(intent);
				showToast("支付密码修改成功！");
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				Object errorEntity = error.getErrorEntity();
				// Only a "103" error whose entity is a PayInfoResponse carries an error_count; a
				// "105" error takes its own branch, and every other error gets the generic mapped
				// message.
				if(error.getErrorCode().equals("103") && errorEntity != null && errorEntity instanceof PayInfoResponse) {
					PayInfoResponse payInfoResponse = (PayInfoResponse) errorEntity;
					String error_count = payInfoResponse.getError_count();
					// -1 marks an error_count that is missing or not numeric, and the last branch
					// below then shows the toast without any count.
					int count = -1;
					try{
						count = Integer.parseInt(error_count);
					}catch(NumberFormatException e) {
						
					}
					if(count == 5) {
						showToast(ResponseConstants.getErrorInfo(error) + ",您的支付密码已被冻结");
					} else if(count != -1){
						// Remaining tries are 5 minus the count, e.g. an error_count of "3" puts
						// "2" into the chances message.
						showToast(ResponseConstants.getErrorInfo(error) + ",您还有" + (5 - count) + "次机会");
					} else {
						showToast(ResponseConstants.getErrorInfo(error));
					}
				} else if(error.getErrorCode().equals("105")){
					ToastUtils.showToast(ChangePayPswActivity.this, "支付密码错误次数超过上限，请次日再进行支付密码修改");
				} else {
					showToast(ResponseConstants.getErrorInfo(error));
				}
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 检测新密码是否符合规则
	 * 
	 */
	public void checkInput() {
		// Checks run in order and stop at the first failure, so the user sees one toast at a time;
		// every value is trimmed before it is compared.
		String oldPwd = et_old_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			showToast("请输入原密码");
			return;
		}
		if(!StringUtils.isPayPsw(oldPwd)) {
			ToastUtils.showToast(this, "支付密码必须为6位数字");
			return;
		}

		String newPwd = et_new_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
			return;
		}
		if(!StringUtils.isPayPsw(newPwd)) {
			ToastUtils.showToast(this, "支付密码必须为6位数字");
			return;
		}

		// confirmPwd gets no isPayPsw check of its own; because it must equal newPwd below, it
		// passes only when newPwd's format does.
		String confirmPwd = et_confirm_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(confirmPwd)) {
			showToast("请再次输入新密码");
			return;
		}
		if (oldPwd.equals(newPwd)) {
			showToast("新密码不能与原密码相同");
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			showToast("再次输入的密码与新密码不一致");
			return;
		}
		// This last check requires all three values to have at least 6 characters before the
		// request is sent.
		if (oldPwd.length() < 6 || newPwd.length() < 6 || confirmPwd.length() < 6) {
			showToast("密码长度为6~20个字符");
			return;
		}
		changePws(oldPwd, newPwd);
	}
}
