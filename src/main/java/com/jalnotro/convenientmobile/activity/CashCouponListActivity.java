/*
 * Lists the user's cash coupons under three tabs. onCreate builds the views, starts an
 * asynchronous queryCashCouponList request and checks the first tab. The response fills list,
 * initListType sorts it into usable, used and overdue buckets, and onCheckedChanged swaps which
 * bucket the single adapter shows. The bucket lists are created once and filled in place, so the
 * adapter's references to them stay valid.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.CashCouponAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.entity.CashCouponEntityResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.TitleBuilder;

import java.util.ArrayList;

public class CashCouponListActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private ArrayList<CashCouponEntity> list = new ArrayList<CashCouponEntity>();

	/**
	 * Buckets filled by initListType. Duplicates are skipped through contains, which relies on
	 * CashCouponEntity's equals.
	 */
	private ArrayList<CashCouponEntity> listUsable = new ArrayList<CashCouponEntity>();
	private ArrayList<CashCouponEntity> listUsed = new ArrayList<CashCouponEntity>();
	private ArrayList<CashCouponEntity> listOverdue = new ArrayList<CashCouponEntity>();

	private ListView lv_recharge_way_choose;
	private RelativeLayout rel_empty;
	private RadioGroup rg_cashcoupon;

	private CashCouponAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cashcoupon_list);
		initView();
		queryCashCouponList();
		((RadioButton) rg_cashcoupon.getChildAt(0)).setChecked(true);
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
		rg_cashcoupon = (RadioGroup) findViewById(R.id.rg_cashcoupon);
		lv_recharge_way_choose = (ListView) findViewById(R.id.lv_recharge_way_choose);
		rel_empty = (RelativeLayout) findViewById(R.id.rel_empty);

		// Passing false and null gives plain list mode with no selection, unlike
		// CashCouponPickActivity, which passes true and a SelectListener.
		adapter = new CashCouponAdapter(CashCouponListActivity.this,
				listUsable, false, null);
		lv_recharge_way_choose.setAdapter(adapter);
		rg_cashcoupon.setOnCheckedChangeListener(this);
	}

	/**
	 * Sorts list by status: 1 goes into listUsable, 2 into listOverdue, and 3 and 4 into listUsed;
	 * any other status is dropped. For example, statuses [1,3,4,9] give one usable coupon, two
	 * used and none overdue.
	 */
	private void initListType() {
		if (list == null) {
			return;
		}
		for (CashCouponEntity o : list) {
			switch (o.getStatus()) {
			case 1:
				if (!listUsable.contains(o)) {
					listUsable.add(o);
				}
				break;
			case 2:
				if (!listOverdue.contains(o)) {
					listOverdue.add(o);
				}
				break;
			case 3:
			case 4:
				if (!listUsed.contains(o)) {
					listUsed.add(o);
				}
				break;

			default:
				break;
			}
		}
	}

	private void queryCashCouponList() {
		B2CHttpRequest.queryCashCouponList(new B2CListener<CashCouponEntityResponse>() {
			@Override
			public void onResponse(CashCouponEntityResponse response) {
				// Replaces list with the server result. It may be null, which initListType
				// tolerates and the empty view covers.
				list = response.getCoupon_lst();
				if (list != null && list.size() > 0) {
					rel_empty.setVisibility(View.GONE);
				} else {
					rel_empty.setVisibility(View.VISIBLE);
				}
				initListType();
				// Shows the usable bucket after loading, whatever tab is checked.
				adapter.updateTypeList(listUsable);
				adapter.notifyDataSetChanged();
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				// On failure the buckets keep whatever they held, the error text is toasted and
				// the empty view is shown.
				showToast(ResponseConstants.getErrorInfo(error));
				progressDialog.dismiss();
				rel_empty.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_usable:
			adapter.updateTypeList(listUsable);
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_used:
			adapter.updateTypeList(listUsed);
			adapter.notifyDataSetChanged();
			break;
		case R.id.rb_overdue:
			adapter.updateTypeList(listOverdue);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}
}
