/*
 * Collects a verification code for a pending order, then opens the payment result screen. The
 * intent's type string chooses which order object is read: M a MobileOrderInfoResponse, Q a
 * QQOrderResponse, and G an OrderSubmitReturn plus a GameUIInfoEntity under info2. Later clicks
 * use the same type to choose the order id. The code button asks the server to send a code and
 * starts the 60-second countdown when that succeeds.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.entity.YpCodeResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.TimerUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;

import java.util.List;

public class PayDialogActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_pay_dialog_exit;
	private TextView tv_pay_dialog_send_phone;
	/**
	 * One of M, Q or G. Any other value leaves every order field null, and the code and submit
	 * buttons then do nothing.
	 */
	private String type;
	//话费充值
	private MobileOrderInfoResponse mobileInfo;
	private QQOrderResponse qqInfo;
	private OrderSubmitReturn osr;
	private GameUIInfoEntity choosedList;
	/**
	 * When this equals "n", the countdown starts as soon as the screen opens, without a new code
	 * request.
	 */
	private String smsType;
	private Button btn_verify_code;
	private EditText et_code;
	private List<String> group;
	TimerUtils timer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pay_dialog);
		initView();
	}

	private void initView() {
		Intent intent = getIntent();
		smsType = getIntent().getStringExtra("sms_type");
		type = intent.getStringExtra("type");
		if("M".equals(type)){
			mobileInfo = (MobileOrderInfoResponse) intent.getSerializableExtra("info");
		}
		if("Q".equals(type)){
			qqInfo =  (QQOrderResponse) intent.getSerializableExtra("info");
		}
		if("G".equals(type)){
			osr = (OrderSubmitReturn)intent.getSerializableExtra("info");
			choosedList = (GameUIInfoEntity) intent.getSerializableExtra("info2");
		}
		
		iv_pay_dialog_exit = (ImageView) findViewById(R.id.iv_pay_dialog_exit);
		tv_pay_dialog_send_phone = (TextView) findViewById(R.id.tv_pay_dialog_send_phone);
		tv_pay_dialog_send_phone.setText("验证码将发送至     "+BaseApplication.curUser.getMobile());
		iv_pay_dialog_exit.setOnClickListener(this);
		findViewById(R.id.btn_pay_dialog_submit).setOnClickListener(this);
		btn_verify_code = (Button) findViewById(R.id.btn_verify_code);
		btn_verify_code.setOnClickListener(this);
		// Counts down 60000 ms in 1000 ms ticks on btn_verify_code.
		timer = new TimerUtils(60000L, 1000L, btn_verify_code);
		et_code = (EditText) findViewById(R.id.et_code);
		if (!TextUtils.isEmpty(smsType) && smsType.equals("n")) {
			timer.start();
		}
	}

	/**
	 * The countdown starts only when the server accepts the request; a failure shows the error
	 * text mapped by ResponseConstants.
	 */
	private void questYBCode(String o_id) {
		B2CHttpRequest.questYBCode(o_id, new B2CListener<YpCodeResponse>() {

			@Override
			public void onResponse(YpCodeResponse response) {
				timer.start();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				ToastUtils.showToast(PayDialogActivity.this, ResponseConstants.getErrorInfo(error));
			}
		});

	}
	

	/**
	 * Builds the intent from the stored type and order objects, the same extras this screen
	 * received; o_id and code are not added to it.
	 */
	private void pay(String o_id,String code) {
		Intent intent = new Intent(this,PaySuccessActivity.class);
		if("M".equals(type)){
			intent.putExtra("info", mobileInfo);
		}
		if("Q".equals(type)){
			intent.putExtra("info", qqInfo );
		}
		if("G".equals(type)){
			intent.putExtra("info", osr );
			intent.putExtra("info2", choosedList);
		}
		intent.putExtra("type", type);
		startActivity(intent);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_pay_dialog_exit:
			finish();
			break;
		case R.id.btn_verify_code:
			if("M".equals(type)){
				questYBCode(mobileInfo.getO_id());
				}
			if("Q".equals(type)){
				questYBCode(qqInfo.getO_id());
				}
			if("G".equals(type)){
				questYBCode(osr.getO_id());
				}
			break;
		case R.id.btn_pay_dialog_submit:
			String code = et_code.getText().toString();
			// An empty code stops here with a toast; a code made only of spaces still passes.
			if(code == null || "".equals(code)){
				showToast("请输入验证码");
				break;
			}
			if("M".equals(type)){
				pay(mobileInfo.getO_id(),code);
				}
			if("Q".equals(type)){
				pay(qqInfo.getO_id(),code);
				}
			if("G".equals(type)){
				pay(osr.getO_id(),code);
				}
			break;
		}
		}
	
}
