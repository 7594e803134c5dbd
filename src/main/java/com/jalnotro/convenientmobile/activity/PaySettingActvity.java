/*
 * Collects a new payment password, its confirmation, an ID-card number and a name, then sends them
 * to the server to set the current user's payment password. A tap on the confirm button runs
 * setPayPsw, which checks the fields in a fixed order and stops at the first failed rule with a
 * toast, so nothing is sent until every check passes. On a successful response the cached user is
 * marked as having a payment password and the screen closes; on an error the message is shown and
 * the form stays open.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;

public class PaySettingActvity extends BaseActivity implements View.OnClickListener {

	private EditText et_pay_psw;
	private EditText et_pay_psw_confirm;
	private EditText et_pay_idcard;
	private EditText et_pay_idname;
	
	private Button btn_confirm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_psw_setting);
		initView();
	}
	
	private void initView() {
		initBackTitle("设置支付密码");
		
		et_pay_psw = (EditText) findViewById(R.id.et_pay_psw);
		et_pay_psw_confirm = (EditText) findViewById(R.id.et_pay_psw_confirm);
		et_pay_idcard = (EditText) findViewById(R.id.et_pay_idcard);
		et_pay_idname = (EditText) findViewById(R.id.et_pay_idname);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		
		btn_confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_confirm:
			setPayPsw();
			break;

		default:
			break;
		}
	}
	
	private void setPayPsw() {
		// The password fields are not trimmed, so spaces count toward the length and must match
		// exactly; the ID number and name are trimmed.
		String psw = et_pay_psw.getText().toString();
		String pswConfirm = et_pay_psw_confirm.getText().toString();
		String idCard = et_pay_idcard.getText().toString().trim();
		String idName = et_pay_idname.getText().toString().trim();
		
		// Checks run top to bottom and only the first failure is reported. For example, "12345"
		// passes the empty check, then fails the length check because 5 != 6.
		if(TextUtils.isEmpty(psw)) {
			ToastUtils.showToast(this, "请输入支付密码");
		} else if(psw.length() != 6) {
			ToastUtils.showToast(this, "支付密码必须为6位数字");
		} else if(TextUtils.isEmpty(pswConfirm)) {
			ToastUtils.showToast(this, "请输入确认密码");
		} else if(!pswConfirm.equals(psw)) {
			ToastUtils.showToast(this, "两次支付密码必须一致");
		} else if(TextUtils.isEmpty(idCard)) {
			ToastUtils.showToast(this, "请输入身份证号码");
		} else if(!StringUtils.isIDCard(idCard)) {
			ToastUtils.showToast(this, "请输入正确的身份证号码");
		} else if(TextUtils.isEmpty(idName)) {
			ToastUtils.showToast(this, "请输入姓名");
		} else {
			// Needs BaseApplication.curUser to be set, since its account id is read here.
			B2CHttpRequest.requestPayPswSetting(BaseApplication.curUser.getAcc_id(), idCard, idName, psw, new B2CListener<B2CBaseResponse>() {
				@Override
				public void onResponse(B2CBaseResponse response) {
					ToastUtils.showToast(PaySettingActvity.this, "支付密码设置成功");
					// Only the cached user's flag is set to "1" here; the response body is not
					// read.
					BaseApplication.curUser.setIsTrade("1");
					finish();
				}
				@Override
				public void onErrorResponse(B2CError error) {
					// The error is turned into display text by ResponseConstants, and the activity
					// stays open so the user can edit and resend.
					ToastUtils.showToast(PaySettingActvity.this, ResponseConstants.getErrorInfo(error));
				}
			});
		}
	}
}
