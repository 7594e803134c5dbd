/*
 * Lists the user's bound bank cards when opened with the "manager" extra set, and lets a long
 * press unbind one. In that mode the list is fetched on start and after each successful unbind.
 * Each reply decides whether the list or the empty panel shows, and progressDialog covers every
 * request. Without the extra the title changes, the add-card row is shown and no list is fetched.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.RechargeWayAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.entity.BankCardInfoEntity;
import com.jalnotro.convenientmobile.entity.BankCardInfoResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;

import java.util.ArrayList;

/**
 * 银行卡管理
 * 
 *
 */
public class RechargeWayChooseActivty extends BaseActivity implements AdapterView.OnItemClickListener {
	private LinearLayout ll_list;
	private RechargeWayAdapter adapter;
	private RelativeLayout add_bankcard;
	private RelativeLayout rel_empty;
	private boolean isManager;
	private ListView lv_recharge_way_choose;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_way_choose);
		// A missing extra defaults to false, the payment-choice mode.
		isManager = getIntent().getBooleanExtra("manager", false);
		initView();
	}

	private void initView() {
		initBackTitle(isManager ? "银行卡管理" : "选择支付方式");
		ll_list = (LinearLayout) findViewById(R.id.ll_list);
		rel_empty = (RelativeLayout) findViewById(R.id.rel_empty);
		lv_recharge_way_choose = (ListView) findViewById(R.id.lv_recharge_way_choose);
		Intent intent = getIntent();
		new StringBuilder(String.valueOf(intent.getStringExtra("bankCard"))).toString();
		lv_recharge_way_choose.setOnItemClickListener(this);
		if (isManager) {
			progressDialog.show();
			queryBankCardList();
		}
		add_bankcard = (RelativeLayout) findViewById(R.id.add_bankcard);
		add_bankcard.setVisibility(isManager ? View.GONE : View.VISIBLE);
		add_bankcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		// A long press asks for confirmation before unbinding. Returning true consumes the press,
		// so no item click follows it.
		lv_recharge_way_choose.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DialogUtils.showConfirmDialog(RechargeWayChooseActivty.this, "解绑银行卡", "确认要解除绑定该银行卡？", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteBankCard(position);
					}
				});
				return true;
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
	
	/**
	 * Cards from the last fetch. The adapter is built from this same list, so a list position
	 * indexes the matching card here.
	 */
	private ArrayList<BankCardInfoEntity> list;
	
	/**
	 * A null or empty reply shows the empty panel, and so does a failed request. The adapter is
	 * rebuilt on every successful reply.
	 */
	private void queryBankCardList() {
		B2CHttpRequest.queryBindList(new B2CListener<BankCardInfoResponse>() {

			@Override
			public void onResponse(BankCardInfoResponse response) {
				list = response.getBankCards();
				if (list == null || list.size() <= 0) {
					rel_empty.setVisibility(View.VISIBLE);
					ll_list.setVisibility(View.GONE);
				} else {
					rel_empty.setVisibility(View.GONE);
					ll_list.setVisibility(View.VISIBLE);
				}
				adapter = new RechargeWayAdapter(RechargeWayChooseActivty.this, list, null);
				lv_recharge_way_choose.setAdapter(adapter);
				progressDialog.dismiss();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				showToast(ResponseConstants.getErrorInfo(error));
				progressDialog.dismiss();
				rel_empty.setVisibility(View.VISIBLE);
				ll_list.setVisibility(View.GONE);
			}
		});
	}
	
	private void deleteBankCard(int position) {
		progressDialog.show();
		// Unbinds by the card's bindid. On success the dialog shown here stays up until the reload
		// in queryBankCardList dismisses it.
		B2CHttpRequest.deleteCard(list.get(position).getBindid(), new B2CListener<B2CBaseResponse>() {

			@Override
			public void onResponse(B2CBaseResponse response) {
				showToast("银行卡解绑成功");
				queryBankCardList();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				showToast(ResponseConstants.getErrorInfo(error));
				progressDialog.dismiss();
			}
		});
	}
}
