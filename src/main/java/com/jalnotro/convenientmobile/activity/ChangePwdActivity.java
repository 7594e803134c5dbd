/*
 * Lets the user change the login password. checkInput validates the three inputs and passes the
 * old and new values to changePws, which calls B2CHttpRequest.updatePws while the progress dialog
 * is shown. On success the activity finishes and the stored "password" preference is replaced with
 * the MD5 of the new password. On failure the mapped error text is shown as a toast.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

public class ChangePwdActivity extends BaseActivity {

	private EditTextWithClearBtn et_old_pwd;
	private EditTextWithClearBtn et_new_pwd;
	private EditTextWithClearBtn et_confirm_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psw);

		initView();
	}

	private void initView() {
		initBackTitle("修改登录密码");
		et_old_pwd = (EditTextWithClearBtn) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditTextWithClearBtn) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditTextWithClearBtn) findViewById(R.id.et_confirm_pwd);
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

	/**
	 * newPwd is final so the anonymous listener can still hash it when the response arrives.
	 */
	private void changePws(String oldPwd, final String newPwd) {
		progressDialog.show();
		B2CHttpRequest.updatePws(oldPwd, newPwd, new B2CListener<B2CBaseResponse>() {
			@Override
			public void onResponse(B2CBaseResponse response) {
				// finish() only asks the activity to close; the rest of this callback still runs,
				// saving the preference and showing the toast.
				finish();
				SharedPreferences.Editor edit = sp.edit();
				// Overwrites the stored value so it matches the password the server just accepted;
				// commit writes the change synchronously.
				edit.putString("password", (new MD5()).getMD5ofStr(newPwd));
				edit.commit();
				showToast("登录密码修改成功！");
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();
				ToastUtils.showToast(ChangePwdActivity.this, ResponseConstants.getErrorInfo(error));
			}
		});
	}

	/**
	 * 检测新密码是否符合规则
	 * 
	 */
	public void checkInput() {
		// No digit-format check is made here, unlike the payment-password screen. Only emptiness,
		// a difference from the old value, a match with the confirmation and a minimum length of 6
		// are enforced, in that order, and the first failure ends the check.
		String oldPwd = et_old_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(oldPwd)) {
			showToast("请输入原密码");
			return;
		}
		String newPwd = et_new_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(newPwd)) {
			showToast("请输入新密码");
			return;
		}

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
		if (oldPwd.length() < 6 || newPwd.length() < 6 || confirmPwd.length() < 6) {
			showToast("密码长度为6~20个字符");
			return;
		}
		changePws(oldPwd, newPwd);
	}
}
