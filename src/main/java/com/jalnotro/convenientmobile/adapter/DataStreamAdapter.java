/*
 * Backs a list of mobile data packages built from PhoneCard entries. Each row shows the package
 * size with a unit, is styled by the surplus and selected flags, and reports a tap's position to
 * the doClick listener. setList swaps in a new list and redraws. setListener needs to be called
 * before any row is tapped, since the click handler calls the callback directly.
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

public class DataStreamAdapter extends BaseAdapter {

	private Context mContext;
	private List<PhoneCard> mList;
	/**
	 * holder and view are shared fields that every getView call overwrites, so each holds only the
	 * row bound last.
	 */
	private ViewHolder holder;
	private View view;
	private doClick callback;
	public void setListener(doClick callback) {
		this.callback = callback;
	}
	public DataStreamAdapter(Context mContext, List<PhoneCard> mList) {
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
		// A pervalue of exactly "1" is shown as 1G and any other value gets M, so "500" shows as
		// 500M. getPervalue must not return null here, since equals is called on its result.
		if(phoneCard.getPervalue().equals("1")){
			holder.tvPrice.setText(phoneCard.getPervalue() + "G");
		}else{
			holder.tvPrice.setText(phoneCard.getPervalue() + "M");
		}
		
		boolean surplus = mList.get(position).isSurplus();
		boolean selected = mList.get(position).isSelected();

		// Cards that are not surplus are greyed whatever selected says.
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
		// The listener is set again on each bind so that a recycled row reports its current
		// position.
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
