/*
 * Shows the receipt for a completed order of one of four kinds, picked by the "type" extra ("M",
 * "Q", "G" or "F"), and fills in price, recharge number, order id and order time from the
 * serialized "info" extra ("G" also reads "info2"). onCreate binds the views, then initData stores
 * the type and the matching order object in fields that doRequest reads later. The OK button and
 * the back key both call paySuccess. With the add-to-fast checkbox ticked, paySuccess sends
 * requestAddToFast for that order's id and opens IndexActivity from either callback. With it
 * unticked, paySuccess opens IndexActivity at once.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

public class PaySuccessActivity extends BaseActivity implements View.OnClickListener{

	private CheckBox cb_add_to_fast;
	private EditTextWithClearBtn etc_pay_success_price;
	private EditTextWithClearBtn etc_pay_success_recharge_num;
	private EditTextWithClearBtn etc_pay_success_order_id;
	private EditTextWithClearBtn etc_pay_success_op_time;
	/**
	 * Holds the "type" extra. Both initData and doRequest branch on it, so it must be set before
	 * any click is handled.
	 */
	private String type;

	/**
	 * Of these order fields, only the one matching type is filled by initData. The others stay
	 * null, and each doRequest branch reads only its own field.
	 */
	private MobileOrderInfoResponse mobileInfo;
	private QQOrderResponse qqInfo;
	private OrderSubmitReturn osr;
	private DatastreamOrderInfoResponse dataInfo;
	private GameUIInfoEntity choosedList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
		
		// initView must run first, because initData writes into the views it finds.
		initView();
		initData();
	}

	private void initView() {
		initSuccessTitle("支付");
		cb_add_to_fast = (CheckBox) findViewById(R.id.cb_add_to_fast);
		etc_pay_success_price = (EditTextWithClearBtn) findViewById(R.id.etc_pay_success_price);
		etc_pay_success_recharge_num = (EditTextWithClearBtn) findViewById(R.id.etc_pay_success_recharge_num);
		etc_pay_success_order_id = (EditTextWithClearBtn) findViewById(R.id.etc_pay_success_order_id);
		etc_pay_success_op_time = (EditTextWithClearBtn) findViewById(R.id.etc_pay_success_op_time);
		
		findViewById(R.id.btn_pay_success_ok).setOnClickListener(this);
		findViewById(R.id.ll_checkbox).setOnClickListener(this);
	}

	private void initData() {
		Intent intent = getIntent();
		this.type = intent.getStringExtra("type");
		
		// When "is_again" is true the checkbox row is hidden but keeps its space, so it cannot be
		// tapped to request add-to-fast.
		boolean is_again = intent.getBooleanExtra("is_again", false);
		if(is_again) {
			findViewById(R.id.ll_checkbox).setVisibility(View.INVISIBLE);
		}
		
		// Each type expects a different class in "info". If the extra does not match the type, the
		// cast throws.
		if("M".equals(type)){
			mobileInfo = (MobileOrderInfoResponse) intent.getSerializableExtra("info");
			// The total is formatted by formatMoneyPoint, then styled by LastSecondInRed into a
			// span, which is set on the inner EditText of the custom view.
			SpannableStringBuilder lastSecondInRed = StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(mobileInfo.getTotal_prices()), this);
			
			etc_pay_success_price.getEt().setText(lastSecondInRed);
			etc_pay_success_recharge_num.getEt().setText(mobileInfo.getPhone());
			etc_pay_success_order_id.getEt().setText(mobileInfo.getO_id());
			etc_pay_success_op_time.getEt().setText(mobileInfo.getOrder_time());
		}
		
		if("Q".equals(type)){
			qqInfo = (QQOrderResponse) intent.getSerializableExtra("info");
			SpannableStringBuilder lastSecondInRed = StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(qqInfo.getTotal_prices()), this);
			
			etc_pay_success_price.getEt().setText(lastSecondInRed);
			etc_pay_success_recharge_num.getEt().setText(qqInfo.getQq());
			etc_pay_success_order_id.getEt().setText(qqInfo.getO_id());
			etc_pay_success_op_time.getEt().setText(qqInfo.getOrder_time());
		}
		
		// Unlike the other types, "G" shows the account from the second extra "info2" instead of a
		// phone or QQ number from the order.
		if("G".equals(type)){
			osr = (OrderSubmitReturn) intent.getSerializableExtra("info");
			choosedList = (GameUIInfoEntity) intent.getSerializableExtra("info2");
			SpannableStringBuilder lastSecondInRed = StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(osr.getTotal_prices()), this);
				
			etc_pay_success_price.getEt().setText(lastSecondInRed);
			etc_pay_success_recharge_num.getEt().setText(choosedList.getCurAccount());
			etc_pay_success_order_id.getEt().setText(osr.getO_id());
			etc_pay_success_op_time.getEt().setText(osr.getOrder_time());
		}
		
		// An unknown type matches no branch, so the fields keep their layout defaults.
		if("F".equals(type)) {
			dataInfo = (DatastreamOrderInfoResponse) intent.getSerializableExtra("info");
			SpannableStringBuilder lastSecondInRed = StringUtils.LastSecondInRed(StringUtils.formatMoneyPoint(dataInfo.getTotal_prices()), this);
			
			etc_pay_success_price.getEt().setText(lastSecondInRed);
			etc_pay_success_recharge_num.getEt().setText(dataInfo.getPhone());
			etc_pay_success_order_id.getEt().setText(dataInfo.getO_id());
			etc_pay_success_op_time.getEt().setText(dataInfo.getOrder_time());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A tap anywhere on the row flips the checkbox, so the whole row acts as its hit area.
		case R.id.ll_checkbox:
			boolean checked = cb_add_to_fast.isChecked();
			cb_add_to_fast.setChecked(!checked);
			break;
		case R.id.btn_pay_success_ok:
			paySuccess();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Does not finish this activity. With the box ticked, navigation waits for the request
	 * callback.
	 */
	private void paySuccess() {
		if(cb_add_to_fast.isChecked()) {
			doRequest();
		} else {
			Intent intent = new Intent(this, IndexActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		// Back follows the same path as the OK button. With the box unchecked it then finishes this
		// activity; with it checked, this activity stays, its progress dialog showing, until the
		// request callback opens the index screen.
		paySuccess();
		if(!cb_add_to_fast.isChecked()) {
			super.onBackPressed();
		}
	}

	/**
	 * The four branches differ only in which order object supplies the id; the account id and "1"
	 * are the same in each. The progress dialog from BaseActivity is shown before the call and
	 * dismissed in both callbacks. If the type matches no branch, nothing is sent and no screen
	 * opens.
	 */
	private void doRequest() {
		// 请求接口，添加到快捷方式
		if ("M".equals(type)) {
			progressDialog.show();
			B2CHttpRequest.requestAddToFast(BaseApplication.curUser.getAcc_id(), "1", mobileInfo.getO_id(), new B2CListener<B2CBaseResponse>() {
						@Override
						public void onResponse(B2CBaseResponse response) {
							// Success shows a toast, then opens the index screen and dismisses the
							// dialog.
							Toast.makeText( PaySuccessActivity.this,	"绑定成功", Toast.LENGTH_LONG).show();
							
							Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
							startActivity(intent);
							progressDialog.dismiss();
						}

						@Override
						public void onErrorResponse(B2CError error) {
							// A failed add-to-fast still leads to the index screen. The error text
							// is only shown as a toast after the dialog is dismissed.
							Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
							startActivity(intent);
							progressDialog.dismiss();
							showToast(ResponseConstants.getErrorInfo(error));
						}
					});
		}

		if ("Q".equals(type)) {
			progressDialog.show();
			B2CHttpRequest.requestAddToFast(BaseApplication.curUser.getAcc_id(), "1", qqInfo.getO_id(), new B2CListener<B2CBaseResponse>() {
						@Override
						public void onResponse(B2CBaseResponse response) {
							Toast.makeText( PaySuccessActivity.this, "绑定成功",Toast.LENGTH_LONG).show();
							
							Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
							startActivity(intent);
							progressDialog.dismiss();
						}

							@Override
						public void onErrorResponse(B2CError error) {
							Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
							startActivity(intent);
							progressDialog.dismiss();
							// This branch shows the error through ToastUtils; the other branches
							// use the BaseActivity showToast helper.
							ToastUtils.showToast(PaySuccessActivity.this, ResponseConstants.getErrorInfo(error));
						}
					});
		}

		if ("G".equals(type)) {
			progressDialog.show();
			B2CHttpRequest.requestAddToFast(BaseApplication.curUser.getAcc_id(), "1", osr.getO_id(), new B2CListener<B2CBaseResponse>() {
						@Override
						public void onResponse(B2CBaseResponse response) {
							Toast.makeText(PaySuccessActivity.this, "绑定成功",	Toast.LENGTH_LONG).show();
							Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
							startActivity(intent);
							progressDialog.dismiss();
						}

						@Override
						public void onErrorResponse(B2CError error) {
							Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
							startActivity(intent);
							progressDialog.dismiss();
							showToast(ResponseConstants.getErrorInfo(error));
						}
					});
		}
		
		if ("F".equals(type)) {
			progressDialog.show();
			B2CHttpRequest.requestAddToFast(BaseApplication.curUser.getAcc_id(), "1", dataInfo.getO_id(), new B2CListener<B2CBaseResponse>() {
				@Override
				public void onResponse(B2CBaseResponse response) {
					Toast.makeText(PaySuccessActivity.this, "绑定成功",	Toast.LENGTH_LONG).show();
					Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
					startActivity(intent);
					progressDialog.dismiss();
				}

				@Override
				public void onErrorResponse(B2CError error) {
					Intent intent = new Intent(PaySuccessActivity.this, IndexActivity.class);
					startActivity(intent);
					progressDialog.dismiss();
					showToast(ResponseConstants.getErrorInfo(error));
				}
			});
		}
	}
}
