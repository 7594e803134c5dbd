package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.GameInfoEntity;

import java.util.List;

/**
 * Rows of the game search popup: the games whose brand name starts with the typed text, the
 * matching part shown in blue. A tap reports the row's index in the list the adapter holds.
 */
public class GameSearchAdapter extends BaseAdapter {
	private Context context;
	private List<GameInfoEntity> mList;
	/** Text typed so far; every brand name in mList starts with it, ignoring case. */
	private String typed = "";
	private OnMyItemClickListener onMyItemClickListener;

	public GameSearchAdapter(Context context, List<GameInfoEntity> list) {
		this.context = context;
		this.mList = list;
	}

	public void setOnItemClickListener(OnMyItemClickListener listener) {
		this.onMyItemClickListener = listener;
	}

	/**
	 * Shows the matches for the typed text and redraws.
	 */
	public void setList(List<GameInfoEntity> list, String typed) {
		this.mList = list;
		this.typed = typed;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.mobile_history_item, null);
			holder = new ViewHolder();
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String name = mList.get(position).getBrandName();
		SpannableString span = new SpannableString(name);
		int end = Math.min(typed == null ? 0 : typed.length(), name.length());
		if (end > 0) {
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
					R.color.primary_blue)), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.mobile.setText(span);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onMyItemClickListener != null) {
					onMyItemClickListener.onItemClick(position);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mobile;
	}

	public interface OnMyItemClickListener {
		void onItemClick(int position);
	}
}
