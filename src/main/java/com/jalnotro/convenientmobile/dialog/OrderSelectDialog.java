/*
 * Shows a filter dialog docked at the top right, two thirds of the screen wide, with filter items
 * in two always-expanded groups drawn by ExpandListViewAdapter. The list constructor deep-copies
 * the caller's lists, so checks made in the dialog change only the copy. Every dismissal,
 * including a tap outside, runs setDismiss. The copy goes to the host activity and the callback
 * only when the confirm button caused the dismissal and each group has a counted checked item.
 */
package com.jalnotro.convenientmobile.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.activity.OrderListActivity;
import com.jalnotro.convenientmobile.adapter.ExpandListViewAdapter;
import com.jalnotro.convenientmobile.entity.FilterItem;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.jalnotro.convenientmobile.view.CustomExpandableListView;

import java.util.ArrayList;
import java.util.List;

public class OrderSelectDialog extends Dialog implements
		View.OnClickListener, DialogInterface.OnDismissListener {
	private Context context;
	private List<List<FilterItem>> list;
	private ExpandListViewAdapter adapter;
	private List<String> group;
	/**
	 * Set only by the confirm button; it tells setDismiss that this dismissal should apply the
	 * filter rather than drop it.
	 */
	private boolean sure_flag = false;

	/**
	 * Must be set with setCallBack before a confirmed dismissal, which calls it directly.
	 */
	onSelectList callback;

	public OrderSelectDialog(Context context) {
		super(context, R.style.MyDialog);
		this.context = context;
	}

	public OrderSelectDialog(Context context, List<List<FilterItem>> list) {
		super(context, R.style.MyDialog);
		this.context = context;
		this.list = cloneList(list);
	}

	public void setCallBack(onSelectList callback) {
		this.callback = callback;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderselect_dialog);
		// initData must run before initView, because the adapter takes the group titles at
		// construction.
		initData();
		initView();
		initParams();

	}

	private void initParams() {
		// The context is cast to Activity so that its window manager can supply the display
		// metrics.
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// 屏幕宽度
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int width = dm.widthPixels;
		// A 1080-pixel-wide screen gives a 720-pixel dialog; multiplying before the integer
		// division keeps that exact.
		p.width = width * 2 / 3;
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
		setCanceledOnTouchOutside(true);
		setOnDismissListener(this);
	}

	@SuppressLint("NewApi")
	private void initView() {
		CustomExpandableListView ex_lv = (CustomExpandableListView) findViewById(R.id.ex_lv);
		adapter = new ExpandListViewAdapter(context, list, group);
		ex_lv.setAdapter(adapter);
		// Expands every group, so all filter items show without tapping the headers.
		for (int i = 0; i < adapter.getGroupCount(); i++) {
			ex_lv.expandGroup(i);
		}

		ex_lv.setOverScrollMode(View.OVER_SCROLL_NEVER);
		TextView sureBtn = (TextView) findViewById(R.id.filter_sure);
		sureBtn.setOnClickListener(this);
		sure_flag = false;
	}

	private void initData() {
		group = new ArrayList<String>();
		// Group titles must follow the order of the two inner lists, because getCheckedItem reads
		// index 0 for the first and 1 for the second.
		group.add("订单类型");
		group.add("订单状态");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filter_sure:
			// The flag is set before dismiss, so that onDismiss can tell a confirmed close from
			// any other.
			sure_flag = true;
			dismiss();
			break;

		default:
			break;
		}

	}

	private void setDismiss() {
		ArrayList<FilterItem> list1 = getCheckedItem(0);
		ArrayList<FilterItem> list2 = getCheckedItem(1);
		// These toasts appear on any dismissal, confirmed or not, when a group has no counted
		// checked item, and the filter is then not applied.
		if (list1.size() == 0) {
			ToastUtils.showToast(context, "最少选择一种订单类型");
		} else if (list2.size() == 0) {
			ToastUtils.showToast(context, "最少选择一种订单状态");
		} else if (sure_flag) {
			// The copied lists go to the host activity when it is an OrderListActivity, and then
			// to the callback.
			if (context instanceof OrderListActivity) {
				((OrderListActivity) context).setFilterList(list);
			}
			callback.onSelect(list);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		setDismiss();
	}

	private ArrayList<FilterItem> getCheckedItem(int flag) {
		ArrayList<FilterItem> list_filter = new ArrayList<FilterItem>();
		for (FilterItem item : list.get(flag)) {
			// An item with key "-1" is never counted even when checked, so checking only such
			// items still triggers the toast.
			if (item.isChecked() && !item.getKey().equals("-1")) {
				list_filter.add(item);
			}
		}
		return list_filter;
	}

	private List<List<FilterItem>> cloneList(List<List<FilterItem>> list) {
		List<List<FilterItem>> clone = new ArrayList<List<FilterItem>>(
				list.size());

		for (List<FilterItem> items : list) {
			List<FilterItem> tmpList = new ArrayList<FilterItem>();
			for (FilterItem item : items) {
				// Each item is rebuilt through the FilterItem copy constructor, so check changes
				// made in the dialog land on new objects and not on the caller's.
				tmpList.add(new FilterItem(item));
			}
			clone.add(tmpList);
		}

		return clone;

	}

	/**
	 * Receives the copied lists after a confirmed dismissal.
	 */
	public interface onSelectList {
		void onSelect(List<List<FilterItem>> list);
	}
}
