/*
 * Lets the user choose one cash coupon from a list passed in through the "cash_list" intent extra,
 * and returns it to the caller. The adapter is created in selectable mode with this activity as
 * its SelectListener, so each selection change calls getSelectCashCoupon to refresh the amount
 * summary. The confirm button returns the chosen coupon as the "cc" extra with RESULT_OK and
 * closes the screen.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.CashCouponAdapter;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.utils.StringUtils;
import com.jalnotro.convenientmobile.utils.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class CashCouponPickActivity extends BaseActivity implements CashCouponAdapter.SelectListener {

	private ListView lv_recharge_way_choose;
	private RelativeLayout rel_empty;
	private LinearLayout ll_use_cashcoupon;

	private TextView unuse_cashcoupon;

	private ArrayList<CashCouponEntity> list;

	private CashCouponAdapter adapter;
	private TextView use_cashcoupon;
	private LinearLayout ll_cashcoupon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashcoupon_pick);
		initView();
	}

	private void initView() {

		new TitleBuilder(this).setTitleText("我的现金券")
				.setLeftImage(R.drawable.back)
				.setLeftOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				}).setRightText("使用说明")
				.setRightOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent2Activity(CashCouponDesActivity.class);
					}
				});
		initBackTitle("我的现金券");
		rel_empty = (RelativeLayout) findViewById(R.id.rel_empty);
		lv_recharge_way_choose = (ListView) findViewById(R.id.lv_recharge_way_choose);

		use_cashcoupon = (TextView) findViewById(R.id.use_cashcoupon);
		unuse_cashcoupon = (TextView) findViewById(R.id.unuse_cashcoupon);
		ll_use_cashcoupon = (LinearLayout) findViewById(R.id.ll_usecashcoupon);

		ll_cashcoupon = (LinearLayout) findViewById(R.id.ll_cashcoupon);
		findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Takes the last checked coupon in list. entity stays null when none is checked,
				// so the caller then gets a null "cc" extra.
				CashCouponEntity entity = null;
				for (CashCouponEntity cc : list) {
					if (cc.isChecked()) {
						entity = cc;
					}
				}
				Intent data = new Intent();
				data.putExtra("cc", entity);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		initCashList();
	}

	private void initCashList() {
		// Unchecked cast: the caller must put an ArrayList<CashCouponEntity> under "cash_list". A
		// missing extra yields null, which shows the empty view.
		list = (ArrayList<CashCouponEntity>)getIntent().getSerializableExtra("cash_list");
		if (list != null && list.size() > 0) {
			lv_recharge_way_choose.setVisibility(View.VISIBLE);
			rel_empty.setVisibility(View.GONE);
			ll_cashcoupon.setVisibility(View.VISIBLE);
		} else {
			lv_recharge_way_choose.setVisibility(View.GONE);
			rel_empty.setVisibility(View.VISIBLE);
			ll_cashcoupon.setVisibility(View.GONE);
		}
		adapter = new CashCouponAdapter(CashCouponPickActivity.this, list, true,
				this);
		lv_recharge_way_choose.setAdapter(adapter);
		// The first summary uses the first coupon that is both pre-checked and status 1, so a
		// checked coupon with another status is not shown as in use.
		CashCouponEntity cur = null;
		if (list != null) {
			for (CashCouponEntity cc : list) {
				if (cc.isChecked() && cc.getStatus() == 1) {
					cur = cc;
					break;
				}
			}
		}
		if (cur != null) {
			ll_use_cashcoupon.setVisibility(View.VISIBLE);
			unuse_cashcoupon.setVisibility(View.GONE);
			// The amount is joined into a string first and formatted by formatMoney, and then the
			// ¥ sign is put in front.
			use_cashcoupon.setText("¥" + StringUtils.formatMoney(""+cur.getAmount()));
		} else {
			ll_use_cashcoupon.setVisibility(View.GONE);
			unuse_cashcoupon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getSelectCashCoupon(List<CashCouponEntity> datas) {
		CashCouponEntity cur = null;
		for (CashCouponEntity cc : datas) {
			if (cc.isChecked()) {
				cur = cc;
			}
		}
		if (cur != null) {
			ll_use_cashcoupon.setVisibility(View.VISIBLE);
			unuse_cashcoupon.setVisibility(View.GONE);
			use_cashcoupon.setText("¥" + StringUtils.formatMoney(""+cur.getAmount()));
		} else {
			ll_use_cashcoupon.setVisibility(View.GONE);
			unuse_cashcoupon.setVisibility(View.VISIBLE);
		}
	}

}
