/*
 * Backs a list of phone top-up cards. Each PhoneCard becomes a row showing its value followed by
 * 元, styled by its surplus and selected flags. Tapping a row reports its position through the
 * doClick listener. setList swaps in a new list and redraws. setListener must be called before any
 * row is tapped, because the click handler calls the callback with no null check.
 */
package com.jalnotro.convenientmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.PhoneCard;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhoneCard> mList;
	/**
	 * holder and view are fields that every getView call overwrites, so each one refers only to
	 * the row bound most recently.
	 */
	private ViewHolder holder;
	private View view;
	private doClick callback;
	public void setListener(doClick callback) {
		this.callback = callback;
	}
	public CardAdapter(Context mContext, List<PhoneCard> mList) {
		this.mContext = mContext;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return mList.size();
	}
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public synchronized void setList(List<PhoneCard> list) {
		this.mList = list;
		notifyDataSetChanged();
	}
	@SuppressLint("NewApi") @Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		final PhoneCard phoneCard = (PhoneCard) getItem(position);
		// A recycled row already carries its ViewHolder as a tag, so the TextView lookup runs only
		// when a row is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.mobile_recharge_item, null);
			holder.tvPrice = (TextView) convertView
					.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		view = convertView;
		holder.tvPrice.setText(phoneCard.getPervalue() + "元");
		boolean surplus = mList.get(position).isSurplus();
		boolean selected = mList.get(position).isSelected();

		// A card that is not surplus is greyed whatever selected says; only surplus cards show the
		// blue selected state or the outlined state.
		if (surplus) {
			if (selected) {
				convertView.setBackgroundResource(R.color.primary_blue);
				holder.tvPrice.setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				convertView.setBackgroundResource(R.drawable.rect_border_blue);
				holder.tvPrice.setTextColor(mContext.getResources().getColor(
						R.color.black));
			}
		} else {// 不可选卡
			convertView.setBackgroundResource(R.drawable.rect_border);
			holder.tvPrice.setTextColor(mContext.getResources().getColor(
					R.color.text_grey));
		}
		// The listener is set again on every bind, so a recycled row reports its current position
		// rather than the one it first showed.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callback.onClick(position);
			}
		});
		return convertView;
	}
	class ViewHolder {
		TextView tvPrice;
	}
	public interface doClick{
		public void onClick(int position);
	}
}
