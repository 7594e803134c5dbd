/*
 * Shows a read-only FAQ in an ExpandableListView. initView loads the question and answer string
 * arrays once. HelpAdapter reads both arrays by group position, so help_text needs at least as
 * many items as help_title. Each group row draws its own open or closed arrow in place of the
 * list's default indicator. onDestroy reports the end of an analytics event when the screen goes
 * away.
 */
package com.jalnotro.convenientmobile.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Help centre: the questions of R.array.help_title as a list, each opening to show its answer,
 * the item at the same index of R.array.help_text.
 */
public class HelpCenterActivity extends BaseActivity {

	private String[] titles;
	private String[] texts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_center);
		initView();
	}

	private void initView() {
		initBackTitle("帮助中心");
		titles = getResources().getStringArray(R.array.help_title);
		texts = getResources().getStringArray(R.array.help_text);

		ExpandableListView help_listview = (ExpandableListView) findViewById(R.id.help_listview);
		// The default arrow is removed because getGroupView sets the group_state image to show the
		// same state.
		help_listview.setGroupIndicator(null);
		help_listview.setAdapter(new HelpAdapter());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the "btn_helpcenter" analytics event begun by the screen that opened this one.
		MobclickAgent.onEventEnd(this, "btn_helpcenter");
	}

	/**
	 * One group per question, with its answer as the only child.
	 */
	private class HelpAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// The group count comes from titles alone. If texts were shorter, expanding a late
			// group would throw ArrayIndexOutOfBoundsException.
			return titles.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return titles[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// childPosition is ignored, because each group has exactly one child.
			return texts[groupPosition];
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// The ids are bare positions, so they are not promised to stay stable across data
			// changes.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled row may still show another question and arrow, so the title and the icon
			// are both set on every call.
			if (convertView == null) {
				convertView = View.inflate(HelpCenterActivity.this,
						R.layout.group_layout, null);
			}
			TextView group_title = (TextView) convertView.findViewById(R.id.group_title);
			ImageView group_state = (ImageView) convertView.findViewById(R.id.group_state);
			group_title.setText(titles[groupPosition]);
			// group_down marks a closed question, group_up an open one.
			group_state.setImageResource(isExpanded ? R.drawable.group_up
					: R.drawable.group_down);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(HelpCenterActivity.this,
						R.layout.child_layout, null);
			}
			TextView child_text = (TextView) convertView.findViewById(R.id.child_text);
			// The answer is chosen by group position. For example, expanding group 2 shows
			// texts[2].
			child_text.setText(texts[groupPosition]);
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Answer rows are display only. Taps on them do nothing.
			return false;
		}
	}
}
