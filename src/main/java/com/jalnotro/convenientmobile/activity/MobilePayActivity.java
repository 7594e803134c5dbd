/*
 * Shows a phone-recharge order for payment, lets the user apply a cash coupon, and then opens
 * WebPayActivity. The order arrives in the launching intent. The original total is kept in
 * oldPrice, while info's total is rewritten to the discounted amount whenever a coupon applies:
 * one preset by the caller, the first one returned by the server, or one chosen in the picker
 * opened with request code 110. On submit, users whose trade flag is "1" first enter a payment
 * password in a dialog; other users go straight to the web payment screen.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.entity.CashCouponEntityResponse;
import com.jalnotro.convenientmobile.entity.MobileOrderInfoResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 话费支付详情页面
 *
 */
public class MobilePayActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * 各种各样的输入框和未设置支付密码提示
	 */
	private EditTextWithClearBtn etc_mobile_pay_phone;
	private EditTextWithClearBtn etc_mobile_recharge_price;
	private EditTextWithClearBtn etc_mobile_pay_price;
	private EditTextWithClearBtn etc_mobile_pay_order_id;
	private EditTextWithClearBtn etc_mobile_pay_op_time;
	
	private TextView tv_pay_psw_unset_hint;
	
	/**
	 * 话费充值发送后返回的数据
	 */
	private MobileOrderInfoResponse info;
	
	private ImageView id_icon;
	
	private TextView tv_cashcoupon_hint;
	private TextView tv_cashcoupon_money;
	
	/**
	 * Coupons returned by the server for goodsId; the same list is sent to the picker, and its
	 * checked flags mark the current choice.
	 */
	private ArrayList<CashCouponEntity> cashList;
	/**
	 * Stays 0 when the server returns a null or empty list, which keeps the no-coupon branches in
	 * effect.
	 */
	private int cashCount = 0;
	/**
	 * Undiscounted total. Every discount is subtracted from this value, so switching coupons never
	 * stacks two discounts.
	 */
	private String oldPrice;
	private LinearLayout ll_cashcoupon;
	private View v_cc_divider;
	private boolean canChooseCC;
	/**
	 * A caller-supplied discount; -1 means none was passed.
	 */
	private float dPrice;
	
	/**
	 * 支付弹出框
	 */
	private View payDialog;
	/**
	 * 支付密码
	 */
	private EditText etPsw;
	/**
	 * 当前选中的现金券
	 */
	private CashCouponEntity cashCoupon;
	/**
	 * Goods id sent with the coupon query.
	 */
	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_pay_info);
		// initView must run first, because setData writes into the views it looks up.
		initView();
		
		setData();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// This check runs on every start, so the hint follows the user's current trade flag. The
		// hint is shown only when the flag is not "1".
		boolean needPsw = BaseApplication.curUser.getIsTrade().equals("1");
		tv_pay_psw_unset_hint.setVisibility(needPsw ? View.GONE : View.VISIBLE);
	}
	
	private void setData(){
		Intent intent = getIntent();
		
		//获取的是话费充值时返回的数据
		info = (MobileOrderInfoResponse) intent
				.getSerializableExtra("info");
		canChooseCC = intent.getBooleanExtra("canChooseCC", true);
		dPrice = intent.getFloatExtra("dPrice", -1);
		goodsId = intent.getStringExtra("goods_id");
		
		// Keep the original total before any coupon rewrites info's total.
		oldPrice = info.getTotal_prices();
		setPriceColor(oldPrice);
		
		// With no preset discount, the coupon row is either made interactive and filled from the
		// server, or hidden entirely when the caller forbids choosing coupons.
		if (dPrice == -1f) {
			if(canChooseCC){
				ll_cashcoupon.setOnClickListener(this);
				id_icon.setVisibility(View.VISIBLE);
				queryCashCouponList();
			} else {
				ll_cashcoupon.setVisibility(View.GONE);
				v_cc_divider.setVisibility(View.GONE);
			}
		} else {
			// A preset discount locks the row: it can't be clicked, and the arrow icon is hidden.
			ll_cashcoupon.setClickable(false);
			id_icon.setVisibility(View.INVISIBLE);
			tv_cashcoupon_money.setVisibility(View.VISIBLE);
			tv_cashcoupon_hint.setText("已使用话费优惠券");
			tv_cashcoupon_money.setText("-" + dPrice);
			
			// 实付钱
			BigDecimal b1 = new BigDecimal(String.valueOf(dPrice));
			BigDecimal b2 = new BigDecimal(oldPrice);
			String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
			info.setTotal_prices(truePrice);
			setPriceColor(truePrice);
		}

		etc_mobile_pay_phone.getEt().setText(info.getPhone());
		etc_mobile_recharge_price.getEt().setText(info.getPrice() + "元");
		etc_mobile_pay_order_id.getEt().setText(info.getO_id());
		etc_mobile_pay_op_time.getEt().setText(info.getOrder_time());
	}
	
	private void initView() {
		initBackTitle("支付");
		etc_mobile_pay_phone = (EditTextWithClearBtn) findViewById(R.id.etc_mobile_pay_phone);
		etc_mobile_recharge_price = (EditTextWithClearBtn) findViewById(R.id.etc_mobile_recharge_price);
		etc_mobile_pay_price = (EditTextWithClearBtn) findViewById(R.id.etc_mobile_pay_price);
		etc_mobile_pay_order_id = (EditTextWithClearBtn) findViewById(R.id.etc_mobile_pay_order_id);
		etc_mobile_pay_op_time = (EditTextWithClearBtn) findViewById(R.id.etc_mobile_pay_op_time);
		
		tv_cashcoupon_hint = (TextView) findViewById(R.id.tv_cashcoupon_hint);
		tv_cashcoupon_money = (TextView) findViewById(R.id.tv_cashcoupon_money);
		
		tv_pay_psw_unset_hint = (TextView) findViewById(R.id.tv_pay_psw_unset_hint);
		
		findViewById(R.id.btn_mobile_pay_submit).setOnClickListener(this);
		
		ll_cashcoupon = (LinearLayout) findViewById(R.id.ll_cashcoupon);
		v_cc_divider = findViewById(R.id.v_cc_divider);
		id_icon = (ImageView) findViewById(R.id.id_icon);
	}
	
	/**
	 * Shows a price in the pay-amount field, formatted by StringUtils.
	 */
	private void setPriceColor(String price) {
		// 折后价(String)转格式化价格(String)
		String str = StringUtils.formatMoneyPoint(price);
		// 格式化价格(String)转SpannableStringBuilder，同时价格后两位设置为红色
		SpannableStringBuilder b = StringUtils.LastSecondInRed(str, this);
		etc_mobile_pay_price.getEt().setText(b);
	}

	private void mockPay() {
		String c_no = "";
		if(cashCoupon != null){
			c_no = cashCoupon.getC_no();
		}
		
		progressDialog.show();
		B2CHttpRequest.requestPayMock(info.getO_id(), 
				c_no, info.getTotal_prices(), new BDListener<String>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(error.toString());
						progressDialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("mock pay" + response);
						progressDialog.dismiss();
						
						if(null == response || response.length() <= 0){
							return ;
						}
						
						Intent intentPay = new Intent(MobilePayActivity.this, PaySuccessActivity.class);
						intentPay.putExtra("info", info);
						intentPay.putExtra("type", "M");
						intentPay.putExtra("is_again", getIntent().getBooleanExtra("is_again", false));
						startActivity(intentPay);
						finish();
					}
		});
	}
	
	private void checkPay() {
		// An empty coupon number means no coupon is used.
		String c_no;
		if(cashCoupon == null){
			c_no = "";
		} else {
			c_no = cashCoupon.getC_no();
		}
		if(!BaseApplication.curUser.getIsTrade().equals("1")){
			// Users without the trade flag skip the password dialog, and no "tpd" extra is sent.
			Intent intentPay = new Intent(MobilePayActivity.this, WebPayActivity.class);
			intentPay.putExtra("info", info);
			intentPay.putExtra("type", "M");
			intentPay.putExtra("c_no", c_no);
			intentPay.putExtra("is_again", getIntent().getBooleanExtra("is_again", false));
			startActivity(intentPay);
		} else {
			// Final copy so the anonymous listener can capture the coupon number.
			final String couponNo = c_no;
			payDialog = DialogUtils.showPayDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sets the dialog's private mShowing flag by reflection so the following
					// dismiss() closes it. A reflection failure is only printed, and dismiss()
					// still runs.
					try {
						Field field = dialog.getClass().getSuperclass().getDeclaredField(
								"mShowing");
						field.setAccessible(true);
						field.set(dialog, true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.dismiss();
					Intent intentPay = new Intent(MobilePayActivity.this, WebPayActivity.class);
					intentPay.putExtra("info", info);
					intentPay.putExtra("type", "M");
					intentPay.putExtra("c_no", couponNo);
					// etPsw is assigned right after showPayDialog returns, so it is set by the
					// time the button is clicked.
					intentPay.putExtra("tpd", etPsw.getText().toString()); 
					intentPay.putExtra("is_again", getIntent().getBooleanExtra("is_again", false));
					startActivity(intentPay);
				}
			});
			// Looks the password field up in the dialog view that was just returned.
			etPsw = (EditText) payDialog.findViewById(R.id.et_pay_psw);
		}
	}
	
	private void queryCashCouponList() {
		B2CHttpRequest.queryAvailableCashCoupon(goodsId, new B2CListener<CashCouponEntityResponse>() {
			@Override
			public void onResponse(CashCouponEntityResponse response) {
				cashList = response.getCoupon_lst();
				if (cashList != null && cashList.size() > 0) {
					cashCount = cashList.size();
					// Picks the first coupon by default and marks it checked, so the picker opens
					// with it selected.
					cashList.get(0).setChecked(true);
					cashCoupon = cashList.get(0);
				}
				
				if (cashCount > 0) {
					tv_cashcoupon_money.setVisibility(View.VISIBLE);
					tv_cashcoupon_hint.setText("已使用话费优惠券");
					
					// 有现金券时，默认使用第一张
					tv_cashcoupon_money.setText("-" + cashCoupon.getAmount());
					
					// 实付钱
					BigDecimal b1 = new BigDecimal(cashCoupon.getAmount());
					BigDecimal b2 = new BigDecimal(oldPrice);
					String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
					info.setTotal_prices(truePrice);
					setPriceColor(truePrice);
				} else {
					tv_cashcoupon_hint.setText("暂无可使用话费现金券");
					tv_cashcoupon_money.setVisibility(View.GONE);
					setPriceColor(oldPrice);
					
					// With nothing to pick, the row is made unclickable.
					ll_cashcoupon.setClickable(false);
					id_icon.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onErrorResponse(B2CError error) {
				// On failure the original price stays shown, and info's total is left unchanged.
				showToast(ResponseConstants.getErrorInfo(error));
				tv_cashcoupon_hint.setText("暂无可使用话费现金券");
				tv_cashcoupon_money.setVisibility(View.GONE);
				setPriceColor(oldPrice);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker keeps the current coupon and price.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		
		switch (requestCode) {
		case 110:
			// A null "cc" extra means the user chose no coupon.
			CashCouponEntity cashCouponEntity = (CashCouponEntity) data.getSerializableExtra("cc");
			if (cashCouponEntity != null) {
				
				// 判断现金券是否有改变
				if(cashCoupon == null || cashCoupon.getC_no() != cashCouponEntity.getC_no()){
					// 有改变，换算价格
					BigDecimal b1 = new BigDecimal(cashCouponEntity.getAmount());
					// The new amount is subtracted from oldPrice, not from the current total, so
					// only the chosen coupon's discount applies.
					BigDecimal b2 = new BigDecimal(oldPrice);
					
					String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
					info.setTotal_prices(truePrice);
					
					cashCoupon = cashCouponEntity;
				}
				
				// 正常显示
				tv_cashcoupon_hint.setText("已使用话费现金券");
				tv_cashcoupon_money.setText("-" + cashCouponEntity.getAmount());
				
				setPriceColor(info.getTotal_prices());
			} else {
				// 没有选择现金券
				tv_cashcoupon_hint.setText("未使用话费现金券");
				// With no coupon in use, the row shows how many coupons are available and the
				// original price is restored.
				tv_cashcoupon_money.setText(cashCount + "张可用");
				info.setTotal_prices(oldPrice);
				setPriceColor(info.getTotal_prices());
				cashCoupon = null;
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cashcoupon:
			Intent it = new Intent(MobilePayActivity.this, CashCouponPickActivity.class);
			// cashList is null until the coupon query succeeds with a list; in that case the
			// picker receives a null extra.
			if (cashList != null) {
				// 置都为false
				for (CashCouponEntity entity : cashList) {
					entity.setChecked(false);
				}
				
				// 只置当前选中项为true
				if(cashCoupon != null){
					for (CashCouponEntity entity : cashList) {
						if (entity.getC_no().equals(cashCoupon.getC_no())) {
							entity.setChecked(true);
						}
					}
				}
			}
			it.putExtra("cash_list", cashList);
			startActivityForResult(it, 110);
			break;
		case R.id.btn_mobile_pay_submit:
			checkPay();
			break;
		default:
			break;
		}
	}
}
