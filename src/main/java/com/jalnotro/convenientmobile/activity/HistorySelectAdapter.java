package com.jalnotro.convenientmobile.activity;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;

import java.util.List;

/**
 * Rows of the history popup: stored phone or QQ numbers that start with the typed text, the
 * typed part shown in blue. A tap reports the row's index in the list the adapter holds.
 * Subclasses that hold other items name the text of each row in getText.
 */
public class HistorySelectAdapter extends BaseAdapter {
	private Context context;
	private List<?> mList;
	/** Text typed so far; every row's text starts with it. */
	private String typed = "";
	private OnMyItemClickListener onMyItemClickListener;

	public HistorySelectAdapter(Context context, List<?> list) {
		this.context = context;
		this.mList = list;
	}

	public void setOnItemClickListener(OnMyItemClickListener listener) {
		this.onMyItemClickListener = listener;
	}

	/**
	 * Shows the matches for the typed text and redraws.
	 */
	public void setList(List<?> list, String typed) {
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
		String number = getText(position);
		SpannableString span = new SpannableString(number);
		int end = Math.min(typed == null ? 0 : typed.length(), number.length());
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

	/** The row's text: here the stored number itself. */
	protected String getText(int position) {
		return (String) mList.get(position);
	}

	class ViewHolder {
		TextView mobile;
	}

	public interface OnMyItemClickListener {
		void onItemClick(int position);
	}
}
