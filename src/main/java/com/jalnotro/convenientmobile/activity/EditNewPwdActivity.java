/*
 * Collects a new password twice during password recovery; when both fields are filled and equal
 * after trimming, it returns to the login screen and shows a success toast.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;

public class EditNewPwdActivity extends BaseActivity {
	
	private EditText et_edit_new_pwd,et_confirm_new_pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_new_pwd);
		initView();
	}

	private void initView() {
		initBackTitle("找回密码");
		
		et_edit_new_pwd = (EditText) findViewById(R.id.et_edit_new_pwd);
		et_confirm_new_pwd = (EditText) findViewById(R.id.et_confirm_new_pwd);
		findViewById(R.id.btn_edit_new_pwd_submit).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				checkInput();
			}
		});
	}

	/**
	 * The first failing check shows its toast; "abc " and "abc" count as equal after trimming.
	 */
	private void checkInput() {
		String editNewPwd = et_edit_new_pwd.getText().toString().trim();
		String confirmNewPwd = et_confirm_new_pwd.getText().toString().trim();
		if(TextUtils.isEmpty(editNewPwd)){
			showToast("请输入新密码");
		}else if(TextUtils.isEmpty(confirmNewPwd)){
			showToast("请输入确认新密码");
		}else if(!editNewPwd.equals(confirmNewPwd)){
			showToast("两次密码不一致");
		}else{
			Intent intent = new Intent(EditNewPwdActivity.this,LoginActivity.class);
			// CLEAR_TOP reuses a login screen already in the task and closes the screens above it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			Toast.makeText(this, "密码修改成功，请重新登录！", Toast.LENGTH_LONG).show();
		}
		
	}

}
