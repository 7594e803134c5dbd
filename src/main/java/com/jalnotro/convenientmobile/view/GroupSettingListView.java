package com.jalnotro.convenientmobile.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.DisplayUtils;

/**
 * GroupSettingTranListView for an ordinary light page: the same groups, positions and click
 * callback, with each row drawn from item_setting, as white blocks with a 10dp gap above every
 * group.
 */
public class GroupSettingListView extends GroupSettingTranListView {

	private OnSettingItemClickLister onSettingItemClickLister;

	public GroupSettingListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public GroupSettingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GroupSettingListView(Context context) {
		super(context);
	}

	@Override
	public void setOnSettingItemClickLister(
			OnSettingItemClickLister onSettingItemClickLister) {
		super.setOnSettingItemClickLister(onSettingItemClickLister);
		this.onSettingItemClickLister = onSettingItemClickLister;
	}

	/**
	 * Groups as the parent's: groupIndex holds the exclusive end index of each group but the last,
	 * which runs to info.length. A click reports the row's index in the full arrays. rightinfo gives
	 * a row its subtitle; null or empty shows none.
	 */
	@Override
	public void setAdapterData(int[] groupIndex, int[] img, String[] info,
			String[] rightinfo) {
		removeAllViews();
		setOrientation(VERTICAL);
		int[] ends = groupIndex == null ? new int[0] : groupIndex;
		int start = 0;
		for (int g = 0; g <= ends.length; g++) {
			int end = g == ends.length ? info.length : ends[g];
			LinearLayout group = new LinearLayout(getContext());
			group.setOrientation(VERTICAL);
			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			lp.topMargin = DisplayUtils.dp2px(getContext(), 10);
			group.setLayoutParams(lp);
			for (int i = start; i < end; i++) {
				group.addView(createItem(group, i, i == start, img[i], info[i], rightinfo[i]));
			}
			if (group.getChildCount() > 0) {
				addView(group);
			}
			start = end;
		}
	}

	/** One item_setting row; the first of a group gets the full-width line above it. */
	private View createItem(LinearLayout group, final int position, boolean first,
			int leftImg, String midText, String rightText) {
		final View item = LayoutInflater.from(getContext()).inflate(
				R.layout.item_setting, group, false);
		item.findViewById(R.id.v_divider_top).setVisibility(first ? VISIBLE : GONE);
		item.findViewById(R.id.v_divider_mid).setVisibility(first ? GONE : VISIBLE);
		ImageView iv_setting_left = (ImageView) item.findViewById(R.id.iv_setting_left);
		// -1 means no icon.
		if (leftImg == -1) {
			iv_setting_left.setVisibility(GONE);
		} else {
			iv_setting_left.setImageResource(leftImg);
		}
		((TextView) item.findViewById(R.id.tv_setting_mid)).setText(midText);
		if (!TextUtils.isEmpty(rightText)) {
			TextView subtitle = (TextView) item.findViewWithTag("subtitle");
			subtitle.setText(rightText);
			subtitle.setVisibility(VISIBLE);
		}
		item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onSettingItemClickLister != null) {
					onSettingItemClickLister.onItemClick(GroupSettingListView.this, item, position);
				}
			}
		});
		return item;
	}
}
