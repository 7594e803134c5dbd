/*
 * Registration screen. onClick checks the input, then asks for an SMS code through getCode or
 * creates the account through register. A successful registration goes on to registSuccessToIndex,
 * which logs in with the same phone and password, passes the user to saveUserInfo and opens
 * IndexActivity. The shared progressDialog is shown before each request and dismissed in that
 * request's callbacks. timer starts only after a code request succeeds and is cancelled in
 * onDestroy.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CUser;
import com.jalnotro.convenientmobile.entity.CodeResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.MD5;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.TimerUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	
	private EditTextWithClearBtn etc_phone;
	private EditTextWithClearBtn etc_verify_code;
	private Button btn_verify_code;
	private EditTextWithClearBtn etc_password;
	private CheckBox cb_agree;
	// 短信验证码
	private String codeMsg;
	// 验证码按钮倒计时
	private TimerUtils timer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		initView();
	}
	
	private void initView() {
		initBackTitle("注册");
		etc_phone = (EditTextWithClearBtn) findViewById(R.id.etc_phone);
		etc_verify_code = (EditTextWithClearBtn) findViewById(R.id.etc_verify_code);
		btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
		etc_password = (EditTextWithClearBtn) findViewById(R.id.etc_password);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		
		btn_verify_code.setOnClickListener(this);
		findViewById(R.id.btn_regist).setOnClickListener(this);
		
		// The timer is built once here with 60000, 1000, the code button and the phone field;
		// getCode starts it only after the server answers, so a failed request never starts it.
		timer = new TimerUtils(60000, 1000, btn_verify_code, etc_phone);
		// 限制密码可输入的字符
		etc_password.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
		
		findViewById(R.id.tv_agreement).setOnClickListener(this);
	}
	
	private void getCode(String phoneNum) {
		progressDialog.show();
		// Only a successful reply starts the countdown; on error the dialog closes and the
		// server's error text is shown.
		B2CHttpRequest.requestCode(phoneNum, "1", new B2CListener<CodeResponse>() {
			
			@Override
			public void onResponse(CodeResponse response) {
				timer.start();
				codeMsg = response.getSms_code();
				progressDialog.dismiss();
			}
			
			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();
				ToastUtils.showToast(RegistActivity.this, ResponseConstants.getErrorInfo(error));
			}
		});
	}
	
	/**
	 * 用户注册
	 * 
	 * @param phoneNum
	 * @param code
	 * @param pwds
	 */
	private void register(final String phoneNum, final String code, final String pwds) {
		progressDialog.show();
		B2CHttpRequest.requestRegister(phoneNum, code, pwds, new B2CListener<B2CUser>() {
			
			@Override
			public void onResponse(B2CUser response) {
				// Only a reply whose ret equals SUCCESS goes on to login; any other ret just
				// closes the dialog. The coupon flag is true only when is_c is non-empty and
				// exactly "1", so null or "0" gives the plain success toast.
				if (response.getRet().equals(ResponseConstants.SUCCESS))
					registSuccessToIndex(pwds, phoneNum, !TextUtils.isEmpty(response.getIs_c()) && response.getIs_c().equals("1"));
				progressDialog.dismiss();
			}
			
			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();
				ToastUtils.showToast(RegistActivity.this, ResponseConstants.getErrorInfo(error));
			}
		});
	}
	
	/**
	 * 注册成功后登录到首页
	 * 
	 * @param pwds
	 * @param phone
	 * @param hasCashCoupon
	 */
	public void registSuccessToIndex(final String pwds, final String phone, final boolean hasCashCoupon) {
		progressDialog.show();
		// Logs in with the plain password and the phone just registered, plus any hash already
		// stored under "password" (null if none) and the app version name.
		B2CHttpRequest.login(pwds, phone, sp.getString("password", null), StringUtils.getAppVersionName(this), new B2CListener<B2CUser>() {
			
			@Override
			public void onResponse(B2CUser response) {
				// User info is saved before IndexActivity starts, and finish() takes this screen
				// off the back stack.
				saveUserInfo(response, pwds, phone);
				intent2Activity(IndexActivity.class);
				if (hasCashCoupon)
					showToast("您已注册成功,获得2元现金券,请在\"我的现金券\"中查看");
				else
					showToast("注册成功");
				progressDialog.dismiss();
				finish();
			}
			
			@Override
			public void onErrorResponse(B2CError error) {
				progressDialog.dismiss();
				ToastUtils.showToast(RegistActivity.this, ResponseConstants.getErrorInfo(error));
			}
		});
	}
	
	/**
	 * 登录成功后保存用户信息
	 * 
	 * @param response
	 * @param pwd
	 * @param phone
	 */
	private void saveUserInfo(B2CUser response, String pwd, String phone) {
		// curUser is the app-wide user that other screens read; for example, SettingPayPwdActivity
		// takes its account id from it.
		BaseApplication.curUser = response;
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("username", phone);
		// Only the MD5 hash of the password is stored; SplashActivity reads "username" and this
		// hash back for automatic login. commit writes synchronously, so both values are saved
		// before the next screen opens.
		edit.putString("password", new MD5().getMD5ofStr(pwd));
		edit.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_verify_code:
				String phone = etc_phone.getText().toString().trim();
				if (StringUtils.isEmpty(phone))
					showToast("请输入手机号码");
				else if (StringUtils.isChinaMobile(phone))
					getCode(phone);
				else
					showToast("请输入正确的手机号码");
				break;
			case R.id.tv_agreement:
				Intent intent = new Intent(this, UserAgreementActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_regist:
				String mobile = etc_phone.getText().toString().trim();
				String code = etc_verify_code.getText().toString().trim();
				String pwd = etc_password.getText().toString();
				boolean checked = cb_agree.isChecked();
				// The checks run in a fixed order and stop at the first failure: agreement, phone
				// present, phone format, code present, password present, password at least 6
				// characters. For example, an unticked box with every field filled still shows
				// only the agreement toast.
				if (!checked)
					showToast("未同意《用户使用协议》");
				else if (StringUtils.isEmpty(mobile))
					showToast("请输入手机号码");
				else if (!StringUtils.isChinaMobile(mobile))
					showToast("请输入正确的手机号码");
				else if (StringUtils.isEmpty(code))
					showToast("请输入验证码");
				else if (StringUtils.isEmpty(pwd))
					showToast("请输入密码");
				else if (pwd.length() < 6)
					showToast("密码长度为6~20个字符");
				else
					register(mobile, code, pwd);
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops a running countdown once the screen is gone; the Umeng event
		// "btn_regist" is also ended here.
		timer.cancel();
		MobclickAgent.onEventEnd(this, "btn_regist");
	}
}
