/*
 * Logs a user in with a mobile number and password. initView reads the optional srcActivity class
 * name, wires the buttons, limits password keys and clears the password whenever the phone field
 * changes. onClick validates the input before login() calls the server. On success saveUserInfo
 * publishes the user in BaseApplication.curUser and stores the phone and an MD5 of the password in
 * sp, then the screen closes, opening IndexActivity first only when no srcActivity was given.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CUser;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;
import com.umeng.analytics.MobclickAgent;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	
	private EditTextWithClearBtn et_phone;
	private EditTextWithClearBtn et_pwd;
	private Button btn_login;
	private TextView tv_forget_pwd;
	private TextView tv_to_regist;
	/**
	 * Null when the extra is absent, empty or names an unknown class; a null value sends a
	 * successful login on to IndexActivity.
	 */
	private Class<?> srcActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
	}
	
	private void initView() {
		initBackTitle("登录");
		
		String className = getIntent().getStringExtra("srcActivity");
		try {
			if (!TextUtils.isEmpty(className)) {
				srcActivity = Class.forName(className);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		et_phone = (EditTextWithClearBtn) findViewById(R.id.etc_login_phone);
		et_pwd = (EditTextWithClearBtn) findViewById(R.id.etc_login_pwd);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
		tv_to_regist = (TextView) findViewById(R.id.tv_to_regist);
		
		btn_login.setOnClickListener(this);
		tv_to_regist.setOnClickListener(this);
		tv_forget_pwd.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		
		// Only characters listed in R.string.digits can be typed into the password.
		et_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
		
		et_phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (et_pwd.getText().length() > 0) {
					//若修改了手机号码，则清空原密码
					et_pwd.setText("");
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}

	private void login() {
		progressDialog.show();
		// Sends the typed password, the phone, the MD5 stored by an earlier saveUserInfo (null
		// before the first successful login) and the app version name.
		B2CHttpRequest.login(et_pwd.getText().toString(), et_phone.getText().toString(), sp.getString("password", null),StringUtils.getAppVersionName(this),new B2CListener<B2CUser>() {

			@Override
			public void onResponse(B2CUser response) {
				saveUserInfo(response);
				// With a source activity, finishing alone returns the user to the screen that
				// started the login.
				if (srcActivity == null) {
					intent2Activity(IndexActivity.class);
				}
				progressDialog.dismiss();
				LoginActivity.this.finish();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();
				// Error code "7" gets a fixed wrong-credentials message; other codes are mapped by
				// ResponseConstants.
				if (error.getErrorCode().equals("7")) {
					ToastUtils.showToast(LoginActivity.this, "手机号码或密码不正确");
				}else {
					ToastUtils.showToast(LoginActivity.this, ResponseConstants.getErrorInfo(error));
				}
			}
		});
	}
	
	private void saveUserInfo(B2CUser response) {
		//把用户信息保存到BaseApplication中，供全app使用
		BaseApplication.curUser = response;
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", et_phone.getText().toString().trim());
		// Only a hash of the trimmed password is kept, and login() sends it back as the stored
		// password next time.
		edit.putString("password", new MD5().getMD5ofStr(et_pwd.getText().toString().trim()));
		edit.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			// Checks run in order and stop at the first failure: empty phone, a number
			// StringUtils.isChinaMobile rejects, empty password, then a password shorter than 6
			// characters after trimming.
			String phone = et_phone.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				showToast("请输入手机号码");
				break;
			}
			boolean checkPhone = StringUtils.isChinaMobile(phone);
			if (!checkPhone) {
				showToast("请输入正确的手机号码");
				break;
			}
			String pwd = et_pwd.getText().toString().trim();
			if (TextUtils.isEmpty(pwd)) {
				showToast("请输入密码");
				break;
			}
			if (pwd.length() < 6 ) {
				showToast("密码长度为6~20个字符");
				break;
			}
			login();
			break;
			
		case R.id.tv_to_regist:
			// Starts an analytics event under its own key before opening registration;
			// forgot-password does the same with a different key.
			MobclickAgent.onEventBegin(this, "btn_regist");
			Intent intent = new Intent(this,RegistActivity.class);
			startActivity(intent);
			break;
			
		case R.id.tv_forget_pwd:
			MobclickAgent.onEventBegin(this, "btn_findpwd");
			Intent intent2 = new Intent(this,ForgetPwdActivity.class);
			startActivity(intent2);
			break;
		}
		
	}
}
