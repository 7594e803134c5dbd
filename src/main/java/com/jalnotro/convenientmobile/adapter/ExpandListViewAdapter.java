/*
 * Drives an expandable filter list. Group labels come from one list, and each group's FilterItem
 * children come from the inner list at the same index. Tapping a child flips its checked flag on
 * the entity and keeps the group's "-1" item consistent with the others. It then redraws, so the
 * check boxes are rebuilt from the entity flags. Group rows show an arrow that points down when
 * the group is collapsed and up when it is expanded.
 */
package com.jalnotro.convenientmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.FilterItem;

import java.util.List;

public class ExpandListViewAdapter extends BaseExpandableListAdapter {

	private Context context;
	/**
	 * This list is indexed in parallel with group, so list.get(i) holds the children of group i. A
	 * null inner list counts as a group with no children.
	 */
	private List<List<FilterItem>> list;
	private List<String> group;

	public ExpandListViewAdapter(Context context, List<List<FilterItem>> list,
			List<String> group) {
		this.context = context;
		this.list = list;
		this.group = group;

	}

	@Override
	public int getGroupCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition) == null ? 0 : list.get(groupPosition)
				.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition) == null ? null : list
				.get(groupPosition).get(childPosition);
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
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_filter_group, null);
		}
		TextView orderText = (TextView) convertView
				.findViewById(R.id.order_text);
		ImageView orderImg = (ImageView) convertView
				.findViewById(R.id.order_img);
		View view = convertView.findViewById(R.id.view);
		// The divider is hidden above the first group and shown for every later one.
		if (groupPosition == 0) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
		int id;
		if (!isExpanded) {// 当前状态
			id = R.drawable.arrow_down;
		} else {
			id = R.drawable.arrow_up;// 当前状态
		}
		// The arrow is read as a bitmap, so both arrow resources must be bitmap drawables for this
		// cast to succeed.
		Bitmap map = ((BitmapDrawable) context.getResources().getDrawable(id))
				.getBitmap();
		orderImg.setImageBitmap(map);
		orderText.setText(group.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_filter_child, null);
		}
		final TextView tv_itemName = (TextView) convertView
				.findViewById(R.id.tv_itemName);
		final CheckBox cb_checked = (CheckBox) convertView
				.findViewById(R.id.cb_checked);
		final String nameStr = list.get(groupPosition).get(childPosition)
				.getName();
		final boolean isChecked = list.get(groupPosition).get(childPosition)
				.isChecked();
		tv_itemName.setText(nameStr);
		// The box is set from the entity on every bind, so a recycled row never shows a stale
		// check.
		cb_checked.setChecked(isChecked);
		View view = convertView.findViewById(R.id.view);
		// The bottom divider shows only under the last child of a group.
		if (childPosition == list.get(groupPosition).size() - 1) {
			view.setVisibility(View.VISIBLE);
		} else {
			view.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_checked.isChecked();
				List<FilterItem> l = list.get(groupPosition);
				boolean isCheck = l.get(childPosition).isChecked();
				// The new state is the opposite of the old one. A "-1" item then pushes that state
				// to every item in its group, while any other item makes the "-1" item be
				// recomputed from its siblings.
				l.get(childPosition).setChecked(isCheck ? false : true);
				// 判断关键字是不是key
				if (l.get(childPosition).getKey().equals("-1")) {
					checkAll(isCheck ? false : true, l);
				} else {
					checkNoLimit(l);
				}
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	// 选中全部的方法
	private void checkAll(boolean tag, List<FilterItem> list) {
		for (FilterItem item : list) {
			item.setChecked(tag);
		}
	}

	// 除了不限量其他的selectlist集合被选中
	private void checkNoLimit(List<FilterItem> list) {
		// tag ends true only if every item other than "-1" is checked; the first unchecked item
		// sets it false and stops the loop. With items [-1, a, b], where a is checked and b is
		// not, "-1" is unchecked; with both checked it becomes checked. A group holding only "-1"
		// items leaves tag false.
		boolean tag = false;
		for (FilterItem item : list) {
			if (!item.getKey().equals("-1")) {
				boolean isChecked = item.isChecked();
				if (isChecked) {
					tag = true;
				}else{
					tag =false;
					break;
				}
			}
		}
		for (FilterItem item : list) {
			if (item.getKey().equals("-1")) {
				item.setChecked(tag);
			}
		}

	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
