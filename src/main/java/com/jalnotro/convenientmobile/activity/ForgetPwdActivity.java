/*
 * Resets the login password for a phone number using an SMS code. Unlike the payment-password
 * screen, the phone is typed by the user and no account id or ID card is needed. checkInput
 * validates the phone and getCode requests a code, starting the countdown only on success. onClick
 * then validates all fields in order, and updatePwds submits phone, code and new password. On
 * success the user returns to the login screen.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.entity.CodeResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.TimerUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;
import com.umeng.analytics.MobclickAgent;

/**
 * 忘记密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {
    private EditTextWithClearBtn etc_forget_pwd_phone, etc_forget_pwd_code, etc_edit_new_pwd, etc_confirm_new_pwd;
    private Button btn_forget_pwd_getcode;
    //定时器
    private TimerUtils timer;
    /**
     * Stores the SMS code from the server response. The submit path reads the typed code from a
     * local variable of the same name.
     */
    private String code;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initView();
    }

    private void initView() {
        initBackTitle("找回登录密码");
        etc_forget_pwd_phone = ((EditTextWithClearBtn) findViewById(R.id.etc_forget_pwd_phone));
        etc_forget_pwd_code = ((EditTextWithClearBtn) findViewById(R.id.etc_forget_pwd_code));
        etc_edit_new_pwd = ((EditTextWithClearBtn) findViewById(R.id.etc_edit_new_pwd));
        etc_confirm_new_pwd = ((EditTextWithClearBtn) findViewById(R.id.etc_confirm_new_pwd));
        btn_forget_pwd_getcode = ((Button) findViewById(R.id.btn_forget_pwd_getcode));
        btn_forget_pwd_getcode.setOnClickListener(this);
        findViewById(R.id.btn_edit_new_pwd_submit).setOnClickListener(this);
        // Unlike the payment-password screen, the timer is also given the phone field along with
        // the code button. It only starts after a successful code request.
        timer = new TimerUtils(60000L, 1000L, btn_forget_pwd_getcode, etc_forget_pwd_phone);
        // 数字键盘
        etc_edit_new_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
        etc_confirm_new_pwd.getEt().setKeyListener(DigitsKeyListener.getInstance(getResources().getString(R.string.digits)));
    }

    /**
     * 请求验证码响应方法
     */
    private void getCode(String phoneNum){
        progressDialog.show();
        // Uses the phone exactly as typed and validated by checkInput, not a stored user number.
        // The literal "3" is passed through as is.
        B2CHttpRequest.requestCode(phoneNum, "3", new B2CListener<CodeResponse>() {
            @Override
            public void onResponse(CodeResponse response) {
                code = response.getSms_code();
                // Starting the timer here means a failed request leaves the button's state
                // unchanged.
                timer.start();
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse(B2CError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(ForgetPwdActivity.this, ResponseConstants.getErrorInfo(error));
            }
        });
    }

    /**
     * 忘记密码响应方法
     */
    private void updatePwds(String phone, String incode, String newPwds){
        progressDialog.show();
        // Only phone, code and new password are sent; there is no account id because the user is
        // not signed in here.
        B2CHttpRequest.forgetPwds(phone,incode,newPwds, new B2CListener<B2CBaseResponse>() {
            @Override
            public void onResponse(B2CBaseResponse response) {
                showToast("找回登录密码成功");
                Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing LoginActivity in
                // the task, including this one, instead of stacking a second login screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                progressDialog.dismiss();
            }

            @Override
            public void onErrorResponse(B2CError error) {
                progressDialog.dismiss();
                ToastUtils.showToast(ForgetPwdActivity.this, ResponseConstants.getErrorInfo(error));
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_pwd_getcode:
                checkInput();
                break;
            case R.id.btn_edit_new_pwd_submit:
                String mobile = etc_forget_pwd_phone.getText().toString().trim();
                String code = etc_forget_pwd_code.getText().toString().trim();
                String editNewPwd = etc_edit_new_pwd.getText().toString().trim();
                String confirmNewPwd = etc_confirm_new_pwd.getText().toString().trim();
                // The first failing check produces the only toast. For example, "12345" typed in
                // both password fields passes the equality check but stops at the length check
                // below. Only the lower bound of 6 characters is checked here.
                if(StringUtils.isEmpty(mobile)){
                    showToast("请输入手机号码");
                }else if(!StringUtils.isChinaMobile(mobile)){
                    showToast("请输入正确的手机号码");
                }else if(StringUtils.isEmpty(code)){
                    ToastUtils.showToast(ForgetPwdActivity.this, "请输入验证码");
                }else if(StringUtils.isEmpty(editNewPwd)){
                    ToastUtils.showToast(ForgetPwdActivity.this, "请输入新密码");
                }else if(StringUtils.isEmpty(confirmNewPwd)){
                    ToastUtils.showToast(ForgetPwdActivity.this, "请确认新密码");
                }else if(!editNewPwd.equals(confirmNewPwd)){
                    ToastUtils.showToast(ForgetPwdActivity.this, "两次密码不一致");
                }else if (editNewPwd.length() < 6) {
                    showToast("密码长度为6~20个字符");
                }
                else {
                    updatePwds(mobile, code, editNewPwd);
                }
                break;
        }
    }

    /**
     * Validates the typed phone before asking for a code. An empty number or one that fails
     * isChinaMobile shows a prompt instead of a request.
     */
    private void checkInput(){
        String phone = etc_forget_pwd_phone.getText().toString().trim();
        if(StringUtils.isEmpty(phone)){
            showToast("请输入手机号码");
        }else if(!StringUtils.isChinaMobile(phone)){
            showToast("请输入正确的手机号码");
        }else{
            getCode(phone);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops countdown callbacks after the activity is gone; the analytics
        // event for this screen then ends.
        timer.cancel();
        MobclickAgent.onEventEnd(this,"btn_findpwd");
    }
}
