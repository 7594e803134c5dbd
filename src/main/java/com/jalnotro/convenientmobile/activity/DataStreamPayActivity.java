/*
 * Shows the payment screen for a data-stream top-up order passed in through the intent, and lets
 * the user pick a cash coupon and a bank card before paying. setData fills the fields from the
 * order, then asks the server for coupons that can be used with the goods id and applies the first
 * one by default. The coupon picker (request 110) and the card chooser (request 120) report back
 * through onActivityResult. Submitting goes through checkPay to WebPayActivity. info's total price
 * is overwritten with the discounted price, while oldPrice keeps the original, and cashCoupon
 * holds the coupon whose number is sent on.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.boredream.volley.BDListener;
import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.BankCardInfoEntity;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.entity.CashCouponEntityResponse;
import com.jalnotro.convenientmobile.entity.DatastreamOrderInfoResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.PayOnclick;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.view.EditTextWithClearBtn;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;

public class DataStreamPayActivity extends BaseActivity implements View.OnClickListener {
	private EditTextWithClearBtn etc_datastream_pay_phone;
	private EditTextWithClearBtn etc_datastream_recharge_price;
	private EditTextWithClearBtn etc_datastream_pay_price;
	private EditTextWithClearBtn etc_datastream_pay_order_id;
	private EditTextWithClearBtn etc_datastream_pay_op_time;
	private TextView tv_datastream_pay_bank_card;
	private ArrayList<BankCardInfoEntity> cardlist = new ArrayList<>();
	/**
	 * Order read from the "info" extra. Its total price is replaced by the discounted one, and it
	 * is forwarded whole to the next activity.
	 */
	private DatastreamOrderInfoResponse info;
	private View payDialog;
	private EditText etPsw;
	//流量优惠券
	private String c_no;
	private CashCouponEntity cashCoupon;
	/**
	 * Number of coupons from the last successful query. It stays 0 when the list is null or empty,
	 * or when the query fails.
	 */
	private int cashCount = 0;
	private String goodsId;
	private ArrayList<CashCouponEntity> cashList;
	private TextView tv_cashcoupon_hint;
	private TextView tv_cashcoupon_money;
	/**
	 * Undiscounted total, captured once in setData. Every discount is subtracted from this rather
	 * than from the current total, so switching coupons never stacks discounts.
	 */
	private String oldPrice;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_datastream_pay_info);
		// initView must run first because setData writes into the views it looks up.
		initView();
		setData();
	}

	private void setData() {
		Intent intent = getIntent();
		info = (DatastreamOrderInfoResponse) intent.getSerializableExtra("info");
		goodsId =intent.getStringExtra("goods_id");
		// info must be non-null here, since its total price is read straight away.
		oldPrice = info.getTotal_prices();
		setPriceColor(oldPrice);
		etc_datastream_pay_phone.getEt().setText(info.getPhone());
		String goodsPervalue = info.getPrice();
		// A price of exactly "1" gets a G suffix and any other value gets M, e.g. "500" shows as
		// "500M".
		if(goodsPervalue.equals("1")){
			etc_datastream_recharge_price.getEt().setText(goodsPervalue+"G");
		}else{
			etc_datastream_recharge_price.getEt().setText(goodsPervalue+"M");
		}
		etc_datastream_pay_order_id.getEt().setText(info.getO_id());
		etc_datastream_pay_op_time.getEt().setText(info.getOrder_time());
		// The query is asynchronous, so the undiscounted price set above stays on screen until it
		// answers.
		queryCashCouponList();
	}

	private void initView() {
		initBackTitle("支付");
		etc_datastream_pay_phone = (EditTextWithClearBtn) findViewById(R.id.etc_datastream_pay_phone);
		etc_datastream_recharge_price = (EditTextWithClearBtn) findViewById(R.id.etc_datastream_recharge_num);
		etc_datastream_pay_price = (EditTextWithClearBtn) findViewById(R.id.etc_datastream_pay_price);
		etc_datastream_pay_order_id = (EditTextWithClearBtn) findViewById(R.id.etc_datastream_pay_order_id);
		etc_datastream_pay_op_time = (EditTextWithClearBtn) findViewById(R.id.etc_datastream_pay_op_time);
		tv_cashcoupon_hint = (TextView) findViewById(R.id.tv_cashcoupon_hint);
		tv_cashcoupon_money = (TextView) findViewById(R.id.tv_cashcoupon_money);
		
		tv_datastream_pay_bank_card = (TextView) findViewById(R.id.tv_datastream_pay_bank_card);
		findViewById(R.id.rl_select_bank_card).setOnClickListener(this);
		findViewById(R.id.btn_datastream_pay_submit).setOnClickListener(this);
		findViewById(R.id.ll_cashcoupon).setOnClickListener(this);
	}
	/**
	 * Formats the amount with formatMoneyPoint, then styles it with LastSecondInRed before showing
	 * it in the price field.
	 */
	private void setPriceColor(String price){
		SpannableStringBuilder ssb = StringUtils
				.LastSecondInRed(StringUtils
						.formatMoneyPoint(price), this);
		etc_datastream_pay_price.getEt().setText(ssb);
	}
	private void mockPay(){
		String c_no="";
		if(cashCoupon != null){
			c_no = cashCoupon.getC_no();
		}
		progressDialog.show();
		B2CHttpRequest.requestPayMock(info.getO_id(), c_no, info.getTotal_prices(), new BDListener<String>() {

			@Override
			public void onErrorResponse(VolleyError error) {
			showToast(error.toString());
			progressDialog.dismiss();
			}

			@Override
			public void onResponse(String response) {
				System.out.println("mock pay"+response);
				progressDialog.dismiss();
				if (response != null && response.length() > 0) {
					Intent intentPay = new Intent(DataStreamPayActivity.this,PaySuccessActivity.class);
					intentPay.putExtra("info", info);
					intentPay.putExtra("type", "F");
					intentPay.putExtra("is_again",	DataStreamPayActivity.this.getIntent().getBooleanExtra("is_again", false));
					startActivity(intentPay);
					finish();
				}
			}
		});
	}
	private void checkPay() {
		// An empty coupon number is sent when no coupon is chosen.
		String c_no;
		if(cashCoupon == null){
			c_no="";
		}else{
			c_no = cashCoupon.getC_no();
		}
		// A user whose isTrade is "0" goes through the settings dialog, whose callback supplies
		// tpd. Any other user gets the password dialog.
		if(BaseApplication.curUser.getIsTrade().equals("0")){
			DialogUtils.showPaySettingDialog(this, new PayOnclick() {
				
				@Override
				public void onClick(String tpd) {
					Intent intentPay = new Intent(DataStreamPayActivity.this,
							WebPayActivity.class);
					intentPay.putExtra("info", info);
					intentPay.putExtra("type", "F");
					intentPay.putExtra("tpd", tpd);
					intentPay.putExtra("c_no", c_no);
					intentPay.putExtra("is_again",	DataStreamPayActivity.this.getIntent().getBooleanExtra("is_again", false));
					startActivity(intentPay);
					finish();
				}
			});
		}else{
			payDialog = DialogUtils.showPayDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					try {
					Field field = dialog.getClass().getSuperclass().getDeclaredField( "mShowing" );
					field.setAccessible( true );
					field.set( dialog, true );
					
					} catch ( Exception e ) {
					e.printStackTrace();
					}
					dialog.dismiss();
					Intent intentPay = new Intent(DataStreamPayActivity.this,
							WebPayActivity.class);
					intentPay.putExtra("info", info);
					intentPay.putExtra("type", "F");
					intentPay.putExtra("c_no", c_no);
					// etPsw is assigned just after showPayDialog returns, so it is set before any
					// click can reach this callback.
					intentPay.putExtra("tpd", etPsw.getText().toString());
					intentPay.putExtra("is_again",	DataStreamPayActivity.this.getIntent().getBooleanExtra("is_again", false));
					startActivity(intentPay);
				}
				});
				// The password field lives inside the view returned by showPayDialog, so it can
				// only be looked up once that view exists.
				etPsw = (EditText) payDialog.findViewById(R.id.et_pay_psw);
		}
	}
	private void queryCashCouponList(){
		B2CHttpRequest.queryAvailableCashCoupon(goodsId, new B2CListener<CashCouponEntityResponse>() {
			
			@Override
			public void onResponse(CashCouponEntityResponse response) {
				cashList = response.getCoupon_lst();
				// The first coupon is preselected and marked checked, so the picker opens with it
				// selected.
				if(cashList != null && cashList.size()>0){
					cashCount = cashList.size();
					cashList.get(0).setChecked(true);
					cashCoupon = cashList.get(0);
				}
				if(cashCount >0){
					tv_cashcoupon_money.setVisibility(View.VISIBLE);
					tv_cashcoupon_hint.setText("已使用流量优惠券");
					tv_cashcoupon_money.setText("-"+cashCoupon.getAmount());
					// Discounted total is oldPrice minus the coupon amount, e.g. "30.00" minus "5"
					// gives 25.0, shown as "25.0".
					BigDecimal b1 = new BigDecimal(cashCoupon.getAmount());
					BigDecimal b2 = new BigDecimal(oldPrice);
					String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
					info.setTotal_prices(truePrice);
					setPriceColor(truePrice);
				}else{
					tv_cashcoupon_hint.setText("暂无可使用流量现金券");
					tv_cashcoupon_money.setVisibility(View.GONE);
					setPriceColor(oldPrice);
				}
			}
			
			@Override
			public void onErrorResponse(B2CError error) {
				// On failure the price falls back to oldPrice and the coupon amount is hidden.
				showToast(ResponseConstants.getErrorInfo(error));
				tv_cashcoupon_hint.setText("暂无可使用流量现金券");
				tv_cashcoupon_money.setVisibility(View.GONE);
				setPriceColor(oldPrice);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results change nothing, so the current coupon and card stay as they were.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		case 110:
			// The picker returns the chosen coupon under "cc". A null value means the user chose
			// no coupon.
			CashCouponEntity cashCouponEntity = (CashCouponEntity) data.getSerializableExtra("cc");
			if(cashCouponEntity !=null){
				if(cashCoupon == null || cashCoupon.getC_no() != cashCouponEntity.getC_no()){
					// The new total is computed from oldPrice, e.g. 20 minus 3 gives "17.0", and
					// the returned coupon becomes the current one.
					BigDecimal b1 = new BigDecimal(cashCouponEntity.getAmount());
					BigDecimal b2 = new BigDecimal(oldPrice);
					String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
					info.setTotal_prices(truePrice);
					cashCoupon = cashCouponEntity;
				}
				tv_cashcoupon_hint.setText("已使用流量现金券");
				tv_cashcoupon_money.setText("-"+cashCouponEntity.getAmount());
				// Refreshes the price from info, so an unchanged total is shown again as well.
				setPriceColor(info.getTotal_prices());
			}else{
				// With no coupon the total goes back to oldPrice, and the amount label shows how
				// many coupons are available instead.
				tv_cashcoupon_hint.setText("未使用流量现金券");
				tv_cashcoupon_money.setText(cashCount+"张可用");
				info.setTotal_prices(oldPrice);
				setPriceColor(info.getTotal_prices());
				cashCoupon = null;
			}
			break;
			
		case 120:
			// The card chooser returns the card under "rechargeWay". Its name and last digits are
			// shown, e.g. a card ending 1234 shows its name with 1234 appended.
			BankCardInfoEntity bcie = (BankCardInfoEntity) data
					.getSerializableExtra("rechargeWay");
			String bankNum = bcie.getCard_last();
			tv_datastream_pay_bank_card.setText(bcie.getCard_name()
					+ "(尾号" + bankNum + ")");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_cashcoupon:
			// Before the picker opens, every checked flag is cleared, and only the entry whose
			// number equals the current coupon's is checked again. cashList is null until the
			// query succeeds, and then null is passed on.
			Intent pickIntent = new Intent(this, CashCouponPickActivity.class);
			if(cashList != null){
				for (CashCouponEntity entity : cashList) {
					entity.setChecked(false);
				}
				if(cashCoupon != null){
					for (CashCouponEntity entity : cashList) {
						if(entity.getC_no().equals(cashCoupon.getC_no())){
							entity.setChecked(true);
						}
					}
				}
			}
			pickIntent.putExtra("cash_list", cashList);
			startActivityForResult(pickIntent,110);
			break;
		case R.id.rl_select_bank_card:
			Intent intent = new Intent(this, RechargeWayChooseActivty.class);
			String bankCard = tv_datastream_pay_bank_card.getText().toString();
			intent.putExtra("bankCard", bankCard);
			// The text currently shown for the card is passed along too, so the chooser receives
			// the current selection.
			intent.putExtra("card_list", cardlist);
			startActivityForResult(intent, 120);
			break;
		case R.id.btn_datastream_pay_submit:
			// Payment starts only from the submit button, using whatever coupon is current at that
			// moment.
			checkPay();
			break;

		default:
			break;
		}
	}

}
