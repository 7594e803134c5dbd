/*
 * Shows a QQ recharge order for payment, applies an optional cash coupon to its price, and passes
 * the order on to the web payment screen. onCreate binds the views, then reads the order and goods
 * id from the intent and starts an asynchronous coupon query that selects the first available
 * coupon and lowers the shown total. Tapping the coupon row opens a picker; its result (request
 * 110) changes or removes the coupon, and every recalculation subtracts from oldPrice rather than
 * from the current total. Submitting either opens the web pay screen at once or first asks for a
 * trade password, depending on the current user's trade flag.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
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
import com.jalnotro.convenientmobile.entity.QQOrderResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;

public class QQPayActivity extends BaseActivity implements View.OnClickListener {

	private EditTextWithClearBtn etc_qq_pay_qq;
	private EditTextWithClearBtn etc_qq_recharge_price;
	private EditTextWithClearBtn etc_qq_pay_price;
	private EditTextWithClearBtn etc_qq_pay_order_id;
	private EditTextWithClearBtn etc_qq_pay_op_time;
	/**
	 * Order passed in through the intent; its total_prices is overwritten with the discounted
	 * amount, and this same object is put into the payment intents.
	 */
	private QQOrderResponse info;
	private LinearLayout ll_cashcoupon;
	private TextView tv_cashcoupon_hint;
	private TextView tv_cashcoupon_money;
	private TextView tv_pay_psw_unset_hint;

	/**
	 * Set once in initData from the incoming total, so picking a different coupon never stacks
	 * discounts.
	 */
	private String oldPrice;// 优惠券之前的价格

	/**
	 * cashCoupon分为两种状态： <li>1.null，未使用现金券状态，此时oldPrice=totalPrice，cashCount为可用数量
	 * <li> 2.非null，使用现金券状态，此时totalPrice=oldPrice-cashDenomination
	 */
	private CashCouponEntity cashCoupon;
	/**
	 * Stays 0 unless the coupon query returns a non-empty list; the "N张可用" label shows it after a
	 * coupon is removed.
	 */
	private int cashCount = 0;// 可用现金券张数 0 or N

	/**
	 * Null until the coupon query answers; the picker receives it as is, even when null.
	 */
	private ArrayList<CashCouponEntity> cashList;

	private String goodsId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qq_pay_info);
		initBackTitle("支付");
		// initView must run first because initData writes into the views through setPriceColor.
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// 判断是否设置了交易密码
		boolean needPsw = BaseApplication.curUser.getIsTrade().equals("1");
		// Checked on every start, so the hint follows the current user's trade flag each time the
		// screen becomes visible.
		tv_pay_psw_unset_hint.setVisibility(needPsw ? View.GONE : View.VISIBLE);
	}

	private void initData() {
		Intent intent = getIntent();
		info = (QQOrderResponse) intent.getSerializableExtra("info");
		goodsId = intent.getStringExtra("goods_id");
		// Captured before any coupon is applied; later prices are all derived from this value.
		oldPrice = info.getTotal_prices();
		setPriceColor(oldPrice);

		etc_qq_pay_qq.getEt().setText(info.getQq());
		etc_qq_recharge_price.getEt().setText(info.getPrice());
		SpannableStringBuilder s1 = StringUtils.LastSecondInRed(
				StringUtils.formatMoneyPoint(info.getTotal_prices()), this);
		etc_qq_pay_price.getEt().setText(s1);
		etc_qq_pay_order_id.getEt().setText(info.getO_id());
		etc_qq_pay_op_time.getEt().setText(info.getOrder_time());
		queryCashCouponList();
	}

	private void initView() {

		etc_qq_pay_qq = (EditTextWithClearBtn) findViewById(R.id.etc_qq_pay_qq);
		etc_qq_recharge_price = (EditTextWithClearBtn) findViewById(R.id.etc_qq_recharge_price);
		etc_qq_pay_price = (EditTextWithClearBtn) findViewById(R.id.etc_qq_pay_price);
		etc_qq_pay_order_id = (EditTextWithClearBtn) findViewById(R.id.etc_qq_pay_order_id);
		etc_qq_pay_op_time = (EditTextWithClearBtn) findViewById(R.id.etc_qq_pay_op_time);

		findViewById(R.id.btn_qq_pay_submit).setOnClickListener(this);
		ll_cashcoupon = (LinearLayout) findViewById(R.id.ll_cashcoupon);

		tv_cashcoupon_hint = (TextView) findViewById(R.id.tv_cashcoupon_hint);
		tv_cashcoupon_money = (TextView) findViewById(R.id.tv_cashcoupon_money);

		tv_pay_psw_unset_hint = (TextView) findViewById(R.id.tv_pay_psw_unset_hint);

		ll_cashcoupon.setOnClickListener(this);
	}

	private void queryCashCouponList() {
		B2CHttpRequest.queryAvailableCashCoupon(goodsId,
				new B2CListener<CashCouponEntityResponse>() {

					@Override
					public void onResponse(CashCouponEntityResponse response) {
						cashList = response.getCoupon_lst();
						// 有可用现金券时记录张数
						if (cashList != null && cashList.size() > 0) {
							cashCount = cashList.size();
							CashCouponEntity first = cashList.get(0);
							//默认使用第一张
							first.setChecked(true);
							cashCoupon = first;
						}

						// Example: oldPrice "30.00" and a coupon amount "5" give 25.00 as a
						// BigDecimal, then the double 25.0, so the total becomes the string
						// "25.0".
						if (cashCount > 0) {
							// 如果可用现金券张数大于0，则默认选择第一张使用
							tv_cashcoupon_money.setVisibility(View.VISIBLE);
							tv_cashcoupon_hint.setText("已使用QQ优惠券");
							tv_cashcoupon_money.setText("-"
									+ cashCoupon.getAmount());

							BigDecimal cashMoney = new BigDecimal(
									cashCoupon.getAmount());
							BigDecimal oldM = new BigDecimal(oldPrice);
							double d = oldM.subtract(cashMoney).doubleValue();
							String truePrice = String.valueOf(d);

							info.setTotal_prices(truePrice);
							setPriceColor(truePrice);
						} else {
							tv_cashcoupon_hint.setText("暂无可使用QQ现金券");
							tv_cashcoupon_money.setVisibility(View.GONE);
							setPriceColor(oldPrice);
						}
					}

					// On failure no coupon is shown and the undiscounted price is kept; cashCoupon
					// stays null unless a prior response set it.
					@Override
					public void onErrorResponse(B2CError error) {
						showToast(ResponseConstants.getErrorInfo(error));

						tv_cashcoupon_hint.setText("暂无可使用QQ现金券");
						tv_cashcoupon_money.setVisibility(View.GONE);
						setPriceColor(oldPrice);
					}
				});
	}

	/**
	 * Layout returned by DialogUtils.showPayDialog; it is only used to find the password field.
	 */
	private View payDialog;

	private EditText etPsw;

	/**
	 * Users whose trade flag is not "1" go straight to WebPayActivity with no "tpd" extra; the
	 * others must enter a password in the dialog first. An empty c_no means no coupon is used.
	 */
	private void checkPay() {
		if (!BaseApplication.curUser.getIsTrade().equals("1")) {
			Intent intentPay = new Intent(QQPayActivity.this,
					WebPayActivity.class);
			intentPay.putExtra("info", info);
			intentPay.putExtra("type", "Q");
			intentPay.putExtra("c_no", cashCoupon == null ? "" : cashCoupon.getC_no());
			intentPay.putExtra("is_again",
					getIntent().getBooleanExtra("is_again", false));
			startActivity(intentPay);
			return;
		}

		payDialog = DialogUtils.showPayDialog(this,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							// The field is looked up on the dialog class's superclass; if the
							// lookup or set throws, the trace is printed and dismiss still runs.
							Field field = dialog.getClass().getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// 将mShowing设为true，使dismiss()能关闭对话框
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.dismiss();
						Intent intentPay = new Intent(QQPayActivity.this,
								WebPayActivity.class);
						intentPay.putExtra("info", info);
						intentPay.putExtra("type", "Q");
						intentPay.putExtra("c_no", cashCoupon == null ? "" : cashCoupon.getC_no());
						intentPay
								.putExtra("tpd", etPsw.getText().toString());
						intentPay.putExtra("is_again",
								getIntent().getBooleanExtra("is_again", false));
						startActivity(intentPay);
					}
				});

		// Assigned after the dialog is shown; the click handler above relies on this field being
		// set by the time the user confirms.
		etPsw = (EditText) payDialog.findViewById(R.id.et_pay_psw);
	}

	private void mockPay() {
		String c_no = "";
		if (cashCoupon != null) {
			c_no = cashCoupon.getC_no();
		}

		progressDialog.show();
		B2CHttpRequest.requestPayMock(info.getO_id(), c_no,
				info.getTotal_prices(), new BDListener<String>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						showToast(error.toString());
						progressDialog.dismiss();
					}

					@Override
					public void onResponse(String response) {
						System.out.println("mock pay" + response);
						progressDialog.dismiss();
						if (response == null || response.length() <= 0)
							return;
						Intent intentPay = new Intent(QQPayActivity.this,
								PaySuccessActivity.class);
						intentPay.putExtra("info", info);
						intentPay.putExtra("type", "Q");
						intentPay.putExtra("is_again",
								getIntent().getBooleanExtra("is_again", false));
						startActivity(intentPay);
						finish();
					}
				});
	}

	/**
	 * Passes the price string through the two StringUtils helpers and puts the resulting styled
	 * text into the pay-price field.
	 */
	private void setPriceColor(String priceStr) {
		SpannableStringBuilder s1 = StringUtils.LastSecondInRed(
				StringUtils.formatMoneyPoint(priceStr), this);
		etc_qq_pay_price.getEt().setText(s1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current coupon and price unchanged.
		if (resultCode == RESULT_CANCELED)
			return;
		switch (requestCode) {
		// Matches the request code used when the coupon picker is started from onClick.
		case 110:
			// 获取到用户选择的现金券信息，如果为空则是取消使用
			CashCouponEntity cc = (CashCouponEntity) data
					.getSerializableExtra("cc");

			if (cc != null) {
				// 之前未选择或选择的券不同时，重新计算价格
				if (cashCoupon == null || cashCoupon.getC_no() != cc.getC_no()) {
					BigDecimal cashMoney = new BigDecimal(cc.getAmount());
					BigDecimal oldM = new BigDecimal(oldPrice);
					// Same derivation as in the query response: oldPrice minus the coupon amount,
					// converted through double to a string.
					double d = oldM.subtract(cashMoney).doubleValue();
					String truePrice = String.valueOf(d);
					info.setTotal_prices(truePrice);
					cashCoupon = cc;
				}

				tv_cashcoupon_hint.setText("已使用QQ优惠券");
				tv_cashcoupon_money.setText("-" + cc.getAmount());

				SpannableStringBuilder s1 = StringUtils.LastSecondInRed(
						StringUtils.formatMoneyPoint(info.getTotal_prices()), this);
				etc_qq_pay_price.getEt().setText(s1);
			} else {
				// A null "cc" result means the user chose no coupon: the original price is
				// restored and the count of available coupons is shown.
				tv_cashcoupon_hint.setText("未使用QQ现金券");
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
			Intent it = new Intent(QQPayActivity.this,
					CashCouponPickActivity.class);
			// Clears every checked flag and then marks only the coupon currently in use, so the
			// picker opens with the active selection; when no coupon is used, none is marked.
			if (cashList != null) {
				for (CashCouponEntity c : cashList) {
					c.setChecked(false);
				}
				if (cashCoupon != null) {
					for (CashCouponEntity c : cashList) {
						if (c.getC_no().equals(cashCoupon.getC_no())) {
							c.setChecked(true);
						}
					}
				}
			}
			it.putExtra("cash_list", cashList);
			// The result comes back in onActivityResult under request code 110.
			startActivityForResult(it, 110);
			break;
		case R.id.btn_qq_pay_submit:
			checkPay();
			break;
		}
	}

}
