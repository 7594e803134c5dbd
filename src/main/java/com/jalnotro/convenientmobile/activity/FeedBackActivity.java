/*
 * Collects free-text feedback and submits it to the server. The signed-in user's mobile number is
 * shown on screen, but only the typed opinion is sent. onClick trims and checks the text, then
 * feedback() runs the request. On success the screen closes; on failure it stays open with the
 * text intact.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_feedback_text;
    private TextView tv_feedback_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initBackTitle("意见反馈");
        initView();
    }

    private void initView() {
        et_feedback_text = (EditText) findViewById(R.id.et_feedback_text);
        tv_feedback_phone = (TextView) findViewById(R.id.tv_feedback_phone);
        // The number is only displayed here and is never passed to requestFeedback. It relies on
        // BaseApplication.curUser being set.
        tv_feedback_phone.setText(BaseApplication.curUser.getMobile());
        findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
    }

    /**
     * 请求意见反馈接口
     */
    private void feedback(String opinion){
        progressDialog.show();
        B2CHttpRequest.requestFeedback(opinion, new B2CListener<B2CBaseResponse>() {
            @Override
            public void onResponse(B2CBaseResponse response) {
                progressDialog.dismiss();
                // finish() does not tear the activity down at once, so the thank-you toast after
                // it is still shown.
                finish();
                showToast("感谢您的意见");
            }

            @Override
            public void onErrorResponse(B2CError error) {
                progressDialog.dismiss();
                // On error the activity stays open and keeps the typed text, so the user can press
                // submit again.
                showToast(ResponseConstants.getErrorInfo(error));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_feedback_submit:
                // The text is trimmed before the emptiness check, so input of only spaces, such as
                // "   ", becomes "" and is rejected with a prompt instead of being sent.
                String feedBack = et_feedback_text.getText().toString().trim();
                if (StringUtils.isEmpty(feedBack)){
                    showToast("请输入您的意见");
                }else {
                    feedback(feedBack);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the analytics event for this screen, with a label attached.
        MobclickAgent.onEventEnd(this,"btn_feedback","意见反馈");
    }
}
