/*
 * Shows RechargeOrder entries as label/value rows, reusing recycled views through a ViewHolder
 * stored as each view's tag. When the label is "支付金额", the value is first run through
 * StringUtils.formatMoneyPoint and then styled by LastSecondInRed; any other value is shown as
 * given. The coupon entity and count are only stored through their getters and setters. getView
 * never reads them and hides the coupon views on every row.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.entity.RechargeOrder;
import com.jalnotro.convenientmobile.utils.StringUtils;

import java.util.List;

public class RechargeAdapter extends BaseAdapter {

	private List<RechargeOrder> list;
	private Context context;
	private CashCouponEntity cashCouponEntity;

	public CashCouponEntity getCashCouponEntity() {
		return cashCouponEntity;
	}

	public void setCashCouponEntity(CashCouponEntity cashCouponEntity) {
		this.cashCouponEntity = cashCouponEntity;
	}

	public int getCouponCount() {
		return couponCount;
	}

	public void setCouponCount(int couponCount) {
		this.couponCount = couponCount;
	}

	/**
	 * Kept for callers only; nothing in this adapter reads it.
	 */
	private int couponCount;

	public RechargeAdapter(Context context, List<RechargeOrder> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Unlike the other adapters, a null list is not handled here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are not exposed: getItem returns null and getItemId returns 0 for every position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RechargeOrder ro = list.get(position);
		// A fresh holder is filled only when a new view is inflated; for a recycled view it is
		// replaced by the one stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {

			convertView = View.inflate(context, R.layout.item_recharge, null);
			holder.rechargeLeft = (TextView) convertView
					.findViewById(R.id.tv_recharge_left);
			holder.rechargeRight = (TextView) convertView
					.findViewById(R.id.tv_recharge_right);
			holder.tv_cashcoupon_money = (TextView) convertView
					.findViewById(R.id.tv_cashcoupon_money);
			holder.id_icon = (ImageView) convertView
					.findViewById(R.id.id_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.rechargeLeft.setText(ro.getRechargeLeft());
		// Compares the text just set from getRechargeLeft, so only a row with exactly that label
		// gets the money formatting.
		if ("支付金额".equals(holder.rechargeLeft.getText())) {
			SpannableStringBuilder lastSecondInRed = StringUtils
					.LastSecondInRed(
							StringUtils.formatMoneyPoint(ro.getRechargeRight()), context);
			holder.rechargeRight.setText(lastSecondInRed);
		} else {
			holder.rechargeRight.setText(ro.getRechargeRight());
		}
		// Set again on every bind, so a recycled row always shows black value text.
		holder.rechargeRight.setTextColor(context.getResources().getColor(
				R.color.txt_black));
		// Both coupon views are hidden on every row, whatever cashCouponEntity and couponCount
		// hold.
		holder.id_icon.setVisibility(View.GONE);
		holder.tv_cashcoupon_money.setVisibility(View.GONE);

		return convertView;
	}

	private class ViewHolder {
		private TextView rechargeLeft;
		private TextView rechargeRight;// 支付金额
		private  TextView tv_cashcoupon_money;
		private ImageView id_icon;
	}

}
