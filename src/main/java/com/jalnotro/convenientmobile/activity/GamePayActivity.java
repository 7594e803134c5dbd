/*
 * Shows a game top-up order for payment and hands it to WebPayActivity. fillData reads the chosen
 * game goods and the submitted order from the launching Intent, and initView turns them into seven
 * label/value RechargeOrder rows shown through RechargeAdapter in a ListView sized to fit its
 * rows. A coupon choice returned in onActivityResult lowers the order total from the saved
 * original price, then refreshes the rows and the adapter. Pressing pay either opens the web
 * payment page directly or, when the user has a trade password, first collects it in a dialog and
 * forwards it too.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.RechargeAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.entity.CashCouponEntityResponse;
import com.jalnotro.convenientmobile.entity.GameUIInfoEntity;
import com.jalnotro.convenientmobile.entity.OrderSubmitReturn;
import com.jalnotro.convenientmobile.entity.RechargeOrder;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GamePayActivity extends BaseActivity implements View.OnClickListener {

	private ListView lv_recharge_info;
	private Button btn_recharge_pay;
	private TextView tv_pay_psw_unset_hint;
	private RechargeAdapter rechargeAdapter;
	private View payDialog;
	private EditText etPsw;
	
	private List<RechargeOrder> list;
	private ArrayList<CashCouponEntity> cashList;
	private GameUIInfoEntity choosedList;
	private OrderSubmitReturn osr;
	/**
	 * Order total as first received; every coupon discount is subtracted from this value, so
	 * switching coupons never stacks discounts.
	 */
	private String oldPrice;
	private String goodsId;
	private CashCouponEntity cashCoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		// fillData must run first, because initView reads choosedList and osr to build the rows.
		fillData();
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-evaluated on each start, so the unset-password hint updates when the user comes back
		// from another screen; any value other than "1" counts as no trade password.
		boolean set_pay_psw = BaseApplication.curUser.getIsTrade().equals("1") ? true : false;
		tv_pay_psw_unset_hint.setVisibility(set_pay_psw ? View.GONE : View.VISIBLE);
	}
	private void initView() {
		initBackTitle("支付");
		
		lv_recharge_info = (ListView) findViewById(R.id.lv_recharge_info);
		tv_pay_psw_unset_hint = (TextView) findViewById(R.id.tv_pay_psw_unset_hint);
		btn_recharge_pay = (Button) findViewById(R.id.btn_recharge_pay);
		
		btn_recharge_pay.setOnClickListener(this);
		btn_recharge_pay.setOnClickListener(this);
		
		// Values pair by index with the labels in left, and both arrays hold seven entries, so row
		// 3 is the amount to pay, which the coupon handling rewrites later.
		String[] right = new String[]{choosedList.getCurGoodsInfo().getBrand_name(),
				choosedList.getCurGoodsInfo().getGoods_name(),
				choosedList.getCurSelectedNum(),
				osr.getTotal_prices(),
				choosedList.getCurAccount(),
				osr.getO_id(),
				osr.getOrder_time()};
		list = new ArrayList<RechargeOrder>();
		String[] left = new String[]{"游戏名称","充值产品","充值数量","支付金额","充值账号","订单号","下单时间"};
		for (int i = 0; i < right.length; i++) {
			RechargeOrder order = new RechargeOrder(left[i],right[i]);
			list.add(order);
		}
		rechargeAdapter = new RechargeAdapter(this,list);
		rechargeAdapter.setCashCouponEntity(cashCoupon);
		rechargeAdapter.setCouponCount(0);
		lv_recharge_info.setAdapter(rechargeAdapter);
		
		// Runs after setAdapter because the height is computed from the adapter's rows.
		setListViewHeightBasedOnChildren(lv_recharge_info);
	}

	private void fillData() {
		choosedList = (GameUIInfoEntity) getIntent().getSerializableExtra("choosedList");
		osr = (OrderSubmitReturn) getIntent().getSerializableExtra("response");
		oldPrice = osr.getTotal_prices();
		goodsId = choosedList.getCurGoodsInfo().getGoods_sn();
	}
	
	private void queryCashCouponList() {

		B2CHttpRequest.queryAvailableCashCoupon(goodsId, new B2CListener<CashCouponEntityResponse>() {

			@Override
			public void onResponse(CashCouponEntityResponse response) {
				cashList = response.getCoupon_lst();
				if (cashList != null && cashList.size()>0) {
					// The first coupon in the returned list is preselected and becomes the current
					// coupon.
					CashCouponEntity cashCouponEntity = cashList.get(0);
					cashCouponEntity.setChecked(true);
					cashCoupon = cashCouponEntity;
				}
				String cashRight;
				int cashCount;
				cashCount = cashList.size();
				if (cashCount > 0) {
					cashRight = "已使用现金券";
					// Example: oldPrice "50.00" and a coupon amount "5" give 45.0, stored in the
					// order as "45.0".
					BigDecimal b1 = new BigDecimal(cashCoupon.getAmount());
					BigDecimal b2 = new BigDecimal(oldPrice);
					String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
					osr.setTotal_prices(truePrice);
				}else {
					cashRight = "暂无可使用现金券";
				}
				list.get(4).setRechargeRight(cashRight);
				rechargeAdapter.setCashCouponEntity(cashCoupon);
				rechargeAdapter.setCouponCount(cashList.size());
				rechargeAdapter.notifyDataSetChanged();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				showToast(ResponseConstants.getErrorInfo(error.getErrorCode()));
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 110 with a non-cancelled result is handled; a null "cc" extra means
		// the user chose no coupon, which restores the original total.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == 110 ) {
				CashCouponEntity cashCouponEntity = (CashCouponEntity) data.getSerializableExtra("cc");
				if (cashCouponEntity != null) {
					// The price is recomputed only when no coupon was held or the returned coupon
					// number differs from the current one.
					if (cashCoupon == null || cashCoupon.getC_no() != cashCouponEntity.getC_no()) {
						BigDecimal b1 = new BigDecimal(cashCouponEntity.getAmount());
						BigDecimal b2 = new BigDecimal(oldPrice);
						String truePrice = String.valueOf(b2.subtract(b1).doubleValue());
						osr.setTotal_prices(truePrice);
						cashCoupon = cashCouponEntity;
					}
				}else {
					osr.setTotal_prices(oldPrice);
					list.get(4).setRechargeRight("未使用现金券");
					cashCoupon = null;
				}
				// Row 3 is the amount-to-pay row, so the shown total follows whichever branch ran
				// above.
				list.get(3).setRechargeRight(osr.getTotal_prices());
				rechargeAdapter.setCashCouponEntity(cashCoupon);
				rechargeAdapter.setCouponCount(cashList.size());
				rechargeAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_recharge_pay:
			checkPay();
			break;
		}
	}

	private void checkPay() {
		boolean set_pay_psw = BaseApplication.curUser.getIsTrade().equals("1")?true:false;
		// Without a trade password the order goes to web payment with no "tpd" extra.
		if (!set_pay_psw) {//如果未设置支付密码，跳转到网页端支付
			Intent payIntent = new Intent(this,WebPayActivity.class);
			payIntent.putExtra("info", osr);
			payIntent.putExtra("info2", choosedList);
			payIntent.putExtra("type", "G");
			// The is_again flag is passed through from the launching Intent, defaulting to false.
			boolean isAgain = getIntent().getBooleanExtra("is_again", false);
			payIntent.putExtra("is_again", isAgain);
			startActivity(payIntent);
		}else {
			payDialog = DialogUtils.showPayDialog(this, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						// A reflection failure is only logged; the dialog is still dismissed and
						// payment still starts.
						Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");  
						field.setAccessible(true);  
						field.set(dialog, true);  
					} catch (Exception e) {
						e.printStackTrace();
					}  
					dialog.dismiss();
					Intent payIntent = new Intent(GamePayActivity.this,WebPayActivity.class);
					payIntent.putExtra("info", osr);
					payIntent.putExtra("info2", choosedList);
					// etPsw is read when the dialog button is pressed, by which time it has been
					// set just after showPayDialog returned.
					payIntent.putExtra("tpd", etPsw.getText().toString());
					payIntent.putExtra("type", "G");
					boolean isAgain = getIntent().getBooleanExtra("is_again", false);
					payIntent.putExtra("is_again", isAgain);
					startActivity(payIntent);
				}
			});
			// The password field lives in the view returned by showPayDialog, and the click
			// listener above depends on this assignment.
			etPsw = (EditText) payDialog.findViewById(R.id.et_pay_psw);
		}
	}
	
	/**
	 * Sets the ListView height so all rows show at once, assuming every row is as tall as the
	 * first. Example: seven rows measured at 48 px with a 1 px divider give 48*7 + 1*6 = 342 px.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();

		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		if (listAdapter.getCount() > 0) {
			View listItem = listAdapter.getView(0, null, listView);
			// Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight = listItem.getMeasuredHeight() * listAdapter.getCount(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
