/*
 * Shows cash coupons in a list and lets the user tick at most one of them. Coupons with status 0
 * are sorted ahead of the rest once, at construction. Each tick rewrites the checked flags on the
 * shared entity list, redraws, and hands the whole list to the SelectListener so the caller can
 * find the chosen coupon. The isPick flag decides whether usable coupons (status 1) offer a
 * checkbox. Statuses 2, 3 and 4 show a stamp image and greyed artwork instead.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.CashCouponEntity;
import com.jalnotro.convenientmobile.utils.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 现金券列表适配器
 */
public class CashCouponAdapter extends BaseAdapter {
	private Context context;
	private List<CashCouponEntity> datas;
	private SelectListener callback;
	/**
	 * True when the list is shown for picking a coupon; only then do status 1 rows show their
	 * checkbox.
	 */
	private boolean isPick;

	public CashCouponAdapter(Context context, List<CashCouponEntity> datas,
			boolean isPick, SelectListener callback) {
		super();
		this.context = context;
		this.datas = datas;
		this.isPick = isPick;
		// Sorting happens only here, so a list passed later to updateTypeList is shown in the
		// order it is given.
		initList();
		this.callback = callback;
	}
	public void updateTypeList(List<CashCouponEntity> alllist){
		this.datas = alllist;
		notifyDataSetChanged();
	}
	// 状态为 0 的排在前面
	private void initList(){
		// The comparator only separates status 0 from everything else and ranks every other pair
		// as equal. Because Collections.sort is stable, statuses [2, 0, 1, 0] become [0, 0, 2, 1],
		// keeping the original order inside each part.
		Collections.sort(datas, new Comparator<CashCouponEntity>() {
			@Override
			public int compare(CashCouponEntity lhs, CashCouponEntity rhs) {
				if (lhs.getStatus() == 0 && rhs.getStatus() != 0) {
					return -1;
				}
				if (lhs.getStatus() != 0 && rhs.getStatus() == 0) {
					return 1;
				}
				return 0;
			}
		});
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public CashCouponEntity getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_cashcoupon, null);
			holder.img_icon_twoyuan = (ImageView) convertView
					.findViewById(R.id.icon_twoyuan);
			holder.tv_cashcoupon_type = (TextView) convertView
					.findViewById(R.id.tv_cashcoupon_type);
			holder.tv_cashcoupon_status = (ImageView) convertView
					.findViewById(R.id.tv_cashcoupon_status);
			holder.tv_cashcoupon_description = (TextView) convertView
					.findViewById(R.id.tv_cashcoupon_description);
			holder.tv_cashcoupon_date = (TextView) convertView
					.findViewById(R.id.tv_cashcoupon_date);
			holder.cb = (CheckBox) convertView.findViewById(R.id.cash_cb);
			holder.v_mid = convertView.findViewById(R.id.v_mid);
			holder.fl_bottom = convertView.findViewById(R.id.fl_bottom);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CashCouponEntity item = datas.get(position);
		// The check state comes from the entity, not from the recycled CheckBox, so a reused row
		// never keeps the previous coupon's tick.
		holder.cb.setChecked(item.isChecked());
		holder.cb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ticking an unticked coupon first clears every entity and then sets this one, so
				// at most one coupon stays checked. Ticking a checked coupon just clears it. Both
				// branches change only the entity list, and notifyDataSetChanged redraws the boxes
				// from it.
				boolean isCheck = datas.get(position).isChecked();
				if (!isCheck) {
					for (CashCouponEntity data : datas) {
						data.setChecked(false);
					}
					datas.get(position).setChecked(!isCheck ? true : false);
				} else {
					datas.get(position).setChecked(!isCheck ? false : false);
				}

				notifyDataSetChanged();
				if (callback != null) {
					callback.getSelectCashCoupon(datas);
				}

			}

		});

		// The end part and its dash separator are added only when an end value exists. Every '-'
		// in both the start and end values is shown as '.'.
		String v_end = "";
		if (!StringUtils.isEmpty(item.getV_end())) {
			v_end = "———" + item.getV_end().replaceAll("-", ".");
		}
		holder.tv_cashcoupon_date.setText("使用有效期:"
				+ item.getV_start().replaceAll("-", ".") + v_end);
		holder.tv_cashcoupon_type.setText(item.getName());
		holder.tv_cashcoupon_description.setText(item.getDescription());
		// Each of the three branches sets the checkbox visibility, the stamp, the icon, the text
		// colour and both backgrounds, because a recycled row may still carry another status's
		// styling.
		switch (item.getStatus()) {
		case 1:
			if (isPick) {
				holder.cb.setVisibility(View.VISIBLE);
			} else {
				holder.cb.setVisibility(View.GONE);
			}
			holder.tv_cashcoupon_status.setVisibility(View.GONE);
			holder.img_icon_twoyuan.setBackgroundResource(R.drawable.two_yuan_use);
			holder.tv_cashcoupon_type.setTextColor(context.getResources().getColor(R.color.use_color));
			holder.v_mid.setBackgroundResource(R.drawable.bg_cashcoupon_mid);
			holder.fl_bottom.setBackgroundResource(R.drawable.bg_cashcoupon_bottom);
			break;
		case 2:
			holder.cb.setVisibility(View.GONE);
			holder.tv_cashcoupon_status.setVisibility(View.VISIBLE);
			holder.tv_cashcoupon_status
					.setBackgroundResource(R.drawable.icon_cash_missed);
			holder.img_icon_twoyuan.setBackgroundResource(R.drawable.two_yuan_unuse);
			holder.tv_cashcoupon_type.setTextColor(context.getResources().getColor(R.color.unuse_color));
			holder.v_mid.setBackgroundResource(R.drawable.bg_cashcoupon_mid_unable);
			holder.fl_bottom.setBackgroundResource(R.drawable.bg_cashcoupon_bottom_unable);

			break;
		case 3:
		case 4:
			holder.cb.setVisibility(View.GONE);
			holder.tv_cashcoupon_status.setVisibility(View.VISIBLE);
			holder.tv_cashcoupon_status
					.setBackgroundResource(R.drawable.icon_cash_used);
			holder.img_icon_twoyuan.setBackgroundResource(R.drawable.two_yuan_unuse);
			holder.tv_cashcoupon_type.setTextColor(context.getResources().getColor(R.color.unuse_color));
			holder.v_mid.setBackgroundResource(R.drawable.bg_cashcoupon_mid_unable);
			holder.fl_bottom.setBackgroundResource(R.drawable.bg_cashcoupon_bottom_unable);

			break;

		}
		return convertView;
	}

	class ViewHolder {
		CheckBox cb;
		TextView tv_cashcoupon_description;
		TextView tv_cashcoupon_date;
		ImageView tv_cashcoupon_status;
		ImageView img_icon_twoyuan;
		TextView tv_cashcoupon_type;
		View v_mid;
		View fl_bottom;
	}

	public interface SelectListener {
		void getSelectCashCoupon(List<CashCouponEntity> datas);
	}
}
