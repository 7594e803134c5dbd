/*
 * Shows the logged-in user's mobile number and lets them change the login or payment password,
 * recover or first set the payment password, switch the payment password on or off, and log out.
 * The payment-password section is redrawn from BaseApplication.curUser's trade flag on every
 * onStart. Switching goes through a dialog whose typed password is sent by
 * B2CHttpRequest.requestPayPswOpen; on success the checkbox and curUser's flag are updated
 * together. Logout clears curUser and the stored credentials before opening IndexActivity.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.PayInfoResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;

import java.lang.reflect.Field;

public class UserInfoActivity extends BaseActivity implements OnClickListener {
	private TextView tv_user_info_phone, tv_own_login_status, tv_user_info_pay_pwd, tv_user_info_unset_hint;
	/**
	 * Password field of the latest on/off dialog; reassigned on each showPayPswOpenDialog call and
	 * read when that dialog's confirm button is pressed.
	 */
	private EditText etPsw;
	private CheckBox cb_user_info_open_pay_pwd;
	private LinearLayout ll_pay_psw, ll_user_info_set_pay_pwd, ll_user_info_unset_pay_pwd;
	private View payOpenDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		initView();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, not just on creation, so the section follows
		// curUser's current trade flag after the other password screens close.
		setPayPswStatus();
	}
	
	private void initView(){
		initBackTitle("个人信息");
		tv_user_info_phone = (TextView) findViewById(R.id.tv_user_info_phone);
		tv_own_login_status = (TextView) findViewById(R.id.tv_own_login_status);
		ll_pay_psw = (LinearLayout)findViewById(R.id.ll_pay_psw);
		ll_user_info_set_pay_pwd = (LinearLayout) findViewById(R.id.ll_user_info_set_pay_pwd);
		tv_user_info_pay_pwd = (TextView) findViewById(R.id.tv_user_info_pay_pwd);
		cb_user_info_open_pay_pwd = (CheckBox) findViewById(R.id.cb_user_info_open_pay_pwd);
		ll_user_info_unset_pay_pwd = (LinearLayout)findViewById(R.id.ll_user_info_unset_pay_pwd);
		tv_user_info_unset_hint = (TextView) findViewById(R.id.tv_user_info_unset_hint);
		
		// Both views show the same mobile number; curUser must be non-null when this screen is
		// created.
		tv_own_login_status.setText(BaseApplication.curUser.getMobile());
		tv_user_info_phone.setText(BaseApplication.curUser.getMobile());
		
		cb_user_info_open_pay_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already flipped itself before this listener runs, so the flip
				// is undone and the box changes only after the server confirms. Example: box
				// unchecked (off), tap flips it to checked, this line restores unchecked, and the
				// next line passes open = true.
				cb_user_info_open_pay_pwd.setChecked(!cb_user_info_open_pay_pwd.isChecked());
				showPayPswOpenDialog(!cb_user_info_open_pay_pwd.isChecked());
			}
		});
		findViewById(R.id.ll_user_info_change_pwd).setOnClickListener(this);
		findViewById(R.id.ll_user_info_change_pay_pwd).setOnClickListener(this);
		findViewById(R.id.ll_user_info_find_pay_pwd).setOnClickListener(this);
		findViewById(R.id.btn_user_exit).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtils.showConfirmDialog(UserInfoActivity.this, "退出账号", "确认退出当前账号？",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Credentials are cleared before IndexActivity starts.
								logout();
								Intent intent = new Intent(UserInfoActivity.this, IndexActivity.class);
								startActivity(intent);
								showToast("已退出，请重新登录。");
							}
						});
			}
		});
	}
	/**
	 * 显示支付密码设置对话框
	 */
	private void showPayPswOpenDialog(final boolean open){
		// The returned dialog view is kept so its password field can be looked up once the dialog
		// is shown.
		payOpenDialog = DialogUtils.showPayOpenDialog(this, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// Sets the private mShowing flag on the dialog's superclass to true by
							// reflection, so the following dismiss treats the dialog as showing;
							// any reflection failure is only printed and dismiss still runs.
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						// Sends the account id, the typed password and the target state, "1" to
						// open or "2" to close, the same values setPayPswComplete stores in
						// curUser.
						B2CHttpRequest.requestPayPswOpen(BaseApplication.curUser.getAcc_id(), etPsw.getText().toString(), 
								open?"1":"2", new B2CListener<PayInfoResponse>(){
							@Override
							public void onResponse(PayInfoResponse response) {
								setPayPswComplete(open);
							}
							@Override
							public void onErrorResponse(B2CError error) {
								Object errorEntity = error.getErrorEntity();
								// Error code "108" is handled exactly like a successful response.
								if(error.getErrorCode().equals("108")){
									setPayPswComplete(open);
								}else if(error.getErrorCode().equals("103")
										&& errorEntity != null && errorEntity instanceof PayInfoResponse){
									PayInfoResponse payInfoResponse = (PayInfoResponse)errorEntity;
									String error_count = payInfoResponse.getError_count();
									// -1 marks an error count that is missing or not a number,
									// which gives the plain message. Example: count 3 shows 5 - 3
									// = 2 chances left; count 5 reports the password as frozen.
									int count = -1;
									try {
										count = Integer.parseInt(error_count);
									} catch (NumberFormatException e) {}
									if(count == 5)
										showToast(ResponseConstants.getErrorInfo(error)+",您的支付密码已被冻结");
									else if(count != -1)
										showToast(ResponseConstants.getErrorInfo(error)+",您还有"+(5-count)+"次机会");
									else
										showToast(ResponseConstants.getErrorInfo(error));
								}else if(error.getErrorCode().equals("105")){
									ToastUtils.showToast(UserInfoActivity.this, "支付密码错误次数超过上限，请次日再进行开启支付密码设置");
								}else
									showToast(ResponseConstants.getErrorInfo(error));
								progressDialog.dismiss();
							}
							// Checkbox and curUser's trade flag change together, so the next
							// setPayPswStatus on onStart draws the same state.
							private void setPayPswComplete(boolean open){
								showToast("支付密码"+(open?"开启":"关闭")+"成功");
								cb_user_info_open_pay_pwd.setChecked(open);
								BaseApplication.curUser.setIsTrade(open?"1":"2");
							}
						});
					}
				});
		// Looked up after the dialog is built so the confirm listener above reads what was typed
		// in this dialog.
		etPsw = (EditText) payOpenDialog.findViewById(R.id.et_pay_psw);
	}
	/**
	 * 是否显示开启支付密码界面
	 */
	private void setPayPswStatus() {
		// Trade flag "0" means no payment password is set; "1" means set and on; any other value,
		// such as the "2" written on closing, means set but off.
		boolean setPsw = !BaseApplication.curUser.getIsTrade().equals("0");
		boolean openPsw = BaseApplication.curUser.getIsTrade().equals("1");
		cb_user_info_open_pay_pwd.setChecked(openPsw);
		ll_pay_psw.setVisibility(setPsw?View.VISIBLE:View.GONE);
		if(setPsw){
			tv_user_info_unset_hint.setVisibility(View.GONE);
			ll_user_info_unset_pay_pwd.setVisibility(View.GONE);
			cb_user_info_open_pay_pwd.setVisibility(View.VISIBLE);
			tv_user_info_pay_pwd.setText("开启支付密码");
			// A listener attached earlier in the unset branch makes the row clickable, so
			// clickability is cleared again once a password exists.
			ll_user_info_set_pay_pwd.setClickable(false);
		}else{
			tv_user_info_unset_hint.setVisibility(View.VISIBLE);
			ll_user_info_unset_pay_pwd.setVisibility(View.VISIBLE);
			cb_user_info_open_pay_pwd.setVisibility(View.GONE);
			tv_user_info_pay_pwd.setText("设置支付密码");
			// Only in the unset state does tapping this row reach onClick and open
			// PaySettingActvity.
			ll_user_info_set_pay_pwd.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		// Routes the rows registered in initView and setPayPswStatus to their screens.
		switch (v.getId()) {
		case R.id.ll_user_info_change_pwd:// 修改密码
			Intent intent = new Intent(this, ChangePwdActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_user_info_change_pay_pwd:// 修改支付密码
			Intent intent2 = new Intent(this, ChangePayPswActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_user_info_find_pay_pwd:// 找回密码
			Intent intent3 = new Intent(this, ForgetPayPswActivity.class);
			startActivity(intent3);
			break;
		case R.id.ll_user_info_set_pay_pwd:// 去设置密码
			Intent intent4 = new Intent(this, PaySettingActvity.class);
			startActivity(intent4);
			break;

		default:
			break;
		}
	}
	/**
	 * 登出操作
	 */
	private void logout() {
		// Clears the in-memory user and the saved username and password; commit writes
		// synchronously, so they are gone before IndexActivity starts.
		BaseApplication.curUser = null;
		SharedPreferences.Editor edit = sp.edit();
		edit.remove("username");
		edit.remove("password");
		edit.commit();
	}
}
