package com.jalnotro.convenientmobile.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.utils.DisplayUtils;

/**
 * GroupSettingTranListView for an ordinary light page: the same groups, rows and click callback,
 * shown as white blocks with dark text, a visible arrow and a thin line between rows.
 */
public class GroupSettingListView extends GroupSettingTranListView {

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

	/**
	 * Builds the rows as the parent does, then restyles them. Each row the parent builds is a
	 * LinearLayout of left icon, middle text, right text and arrow, in that order.
	 */
	@Override
	public void setAdapterData(int[] groupIndex, int[] img, String[] info,
			String[] rightinfo) {
		super.setAdapterData(groupIndex, img, info, rightinfo);

		int black = getResources().getColor(R.color.txt_black);
		int gray = getResources().getColor(R.color.txt_black_light);
		for (int g = 0; g < getChildCount(); g++) {
			LinearLayout group = (LinearLayout) getChildAt(g);
			// 10dp gap above every group, so the page background shows between them.
			LayoutParams lp = (LayoutParams) group.getLayoutParams();
			lp.topMargin = DisplayUtils.dp2px(getContext(), 10);
			group.setLayoutParams(lp);
			group.setBackgroundResource(R.color.white);

			GradientDrawable divider = new GradientDrawable();
			divider.setColor(getResources().getColor(R.color.divider));
			divider.setSize(1, 1);
			group.setDividerDrawable(divider);
			group.setShowDividers(SHOW_DIVIDER_MIDDLE);

			for (int r = 0; r < group.getChildCount(); r++) {
				LinearLayout row = (LinearLayout) group.getChildAt(r);
				row.setBackgroundResource(R.drawable.bg_white2gray_sel);
				row.setPadding(DisplayUtils.dp2px(getContext(), 16), 0, 0, 0);
				((TextView) row.getChildAt(1)).setTextColor(black);
				((TextView) row.getChildAt(2)).setTextColor(gray);
				row.getChildAt(3).setVisibility(View.VISIBLE);
			}
		}
	}
}
