/*
 * Lists the signed-in user's orders and lets the user filter them by type and status. A tap opens
 * one order's details, and a long press deletes a finished or closed order. queryOrderList fetches
 * the list, binds it to a new OrderAdapter and starts FilterTask, which applies the current filter
 * selection off the UI thread and hands the result to the adapter. The filter selection starts
 * from ParseData.parseFilterItem and is replaced whenever the filter dialog reports a choice, each
 * time rerunning FilterTask. list holds the unfiltered server result and filterList what the rows
 * show; both click handlers read them by row position.
 */
package com.jalnotro.convenientmobile.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.BaseApplication;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.adapter.OrderAdapter;
import com.jalnotro.convenientmobile.constants.ResponseConstants;
import com.jalnotro.convenientmobile.dialog.OrderSelectDialog;
import com.jalnotro.convenientmobile.entity.B2CBaseResponse;
import com.jalnotro.convenientmobile.entity.FilterItem;
import com.jalnotro.convenientmobile.entity.OrderInfo;
import com.jalnotro.convenientmobile.entity.OrderListResponse;
import com.jalnotro.convenientmobile.http.B2CError;
import com.jalnotro.convenientmobile.http.B2CHttpRequest;
import com.jalnotro.convenientmobile.http.B2CListener;
import com.jalnotro.convenientmobile.utils.DialogUtils;
import com.jalnotro.convenientmobile.utils.ParseData;
import com.jalnotro.convenientmobile.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private List<OrderInfo> list;
	private ListView lv_order_list;
	private OrderAdapter orderAdapter;
	private TextView title_tv_right;
	private View title;
	private OrderSelectDialog selectDialog;
	/**
	 * Two groups of filter entries, which getFilteInfos reads at index 0 and index 1. The filter
	 * dialog is built from this list, and its callback replaces it.
	 */
	private List<List<FilterItem>> filterItemList;
	/**
	 * Holds the list the rows show. getFilteInfos builds each filtered result as a new list on a
	 * background thread, and it takes this place only on the UI thread; the item click handlers
	 * index into it by position.
	 */
	private List<OrderInfo> filterList = new ArrayList<OrderInfo>();
	private RelativeLayout rel_empty;
	private SwipeRefreshLayout srl_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		// Loaded before initView so the filter groups exist before the first fetch starts
		// FilterTask.
		filterItemList = ParseData.parseFilterItem(this);
		initView();
	}

	private void initView() {
		
		title = initBackTitle("订单").setRightText("筛选").setRightOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterDialog();

			}
		}).build();
		title_tv_right = (TextView) title.findViewById(R.id.titlebar_tv_right);
		// The filter action stays hidden until a fetch returns a non-null list.
		title_tv_right.setVisibility(View.GONE);
		srl_list = (SwipeRefreshLayout) findViewById(R.id.srl_list);
		srl_list.setColorScheme(android.R.color.holo_green_dark,
				android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		srl_list.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pull to refresh reruns the full fetch; both response paths stop the refresh
				// spinner.
				queryOrderList();
			}
		});

		lv_order_list = (ListView) findViewById(R.id.lv_order_list);
		lv_order_list.setOnItemClickListener(this);
		lv_order_list.setOnItemLongClickListener(this);
		
		rel_empty = (RelativeLayout) findViewById(R.id.rel_empty);

		queryOrderList();
	}

	/**
	 * Replaces the filter groups without rerunning the filter, so the rows keep their contents
	 * until the next FilterTask.
	 */
	public void setFilterList(List<List<FilterItem>> filterList ) {
         this.filterItemList =filterList;
	}

	private void deleteOrder(OrderInfo info) {
		// On success the whole list is fetched again instead of dropping the row locally, which
		// also reruns the filter.
		B2CHttpRequest.requestDeleteOrder(BaseApplication.curUser.getAcc_id(), info.getTradeNo(), new B2CListener<B2CBaseResponse>() {

			@Override
			public void onResponse(B2CBaseResponse response) {
				queryOrderList();
			}

			@Override
			public void onErrorResponse(B2CError error) {
				showToast(ResponseConstants.getErrorInfo(error));
			}
		});
	}

	private void queryOrderList() {
		progressDialog.show();
		B2CHttpRequest.requestOrder(BaseApplication.curUser.getAcc_id(), new B2CListener<OrderListResponse>() {

			@Override
			public void onResponse(OrderListResponse response) {
				// A null list shows the empty view and hides the filter action. An empty but
				// non-null list still binds the adapter, and FilterTask then shows the empty view.
				list = response.getOrder_lst();

				if (list != null) {
					srl_list.setVisibility(View.VISIBLE);
					rel_empty.setVisibility(View.GONE);
					orderAdapter = new OrderAdapter(OrderListActivity.this, list);
					lv_order_list.setAdapter(orderAdapter);
					// Until FilterTask replaces it, filterList is the fetched list itself, so taps
					// in between index the unfiltered rows.
					filterList = list;
					title_tv_right.setVisibility(View.VISIBLE);
					
					new FilterTask().execute();
				} else {
					srl_list.setVisibility(View.GONE);
					rel_empty.setVisibility(View.VISIBLE);
					title_tv_right.setVisibility(View.GONE);
				}
				progressDialog.dismiss();
				srl_list.setRefreshing(false);
			}

			@Override
			public void onErrorResponse(B2CError error) {
				srl_list.setVisibility(View.GONE);
				rel_empty.setVisibility(View.VISIBLE);
				ToastUtils.showToast(OrderListActivity.this, ResponseConstants.getErrorInfo(error));
				// The filter still runs on the previously fetched list, and its result settles
				// whether the rows or the empty view stay visible.
				new FilterTask().execute();
				progressDialog.dismiss();
				srl_list.setRefreshing(false);
			}
		});
	}

	private void showFilterDialog() {
		selectDialog = new OrderSelectDialog(this, filterItemList);
		selectDialog.setCallBack(new CallBack());
		selectDialog.show();
	}

	/**
	 * Keeps the dialog's selection for later dialogs and reruns the filter on the last fetched
	 * list.
	 */
	class CallBack implements OrderSelectDialog.onSelectList {

		@Override
		public void onSelect(List<List<FilterItem>> filterItem) {
			filterItemList = filterItem;
			new FilterTask().execute();

		}

	}

	/**
	 * filterItemList holds type items at index 0 and status items at index 1. In each group, item
	 * 0 is the catch-all entry: when it is checked, that stage passes everything through. Each run
	 * fills a new list, so the rows' list is not changed under the UI thread.
	 */
	private List<OrderInfo> getFilteInfos() {
		List<OrderInfo> filterList = new ArrayList<OrderInfo>();
		List<FilterItem> typeFilterItem = filterItemList.get(0);
		List<FilterItem> statusFilterItem = filterItemList.get(1);
		doFilterForOrderType(list, typeFilterItem, filterList);
		return doFilterForOrderStatus(statusFilterItem, filterList);
	}
	
	/**
	 * Keeps only the orders whose type key matches a checked item, adding them to filterList. A
	 * null list adds nothing.
	 */
	private void doFilterForOrderType(List<OrderInfo> list, List<FilterItem> filterItem, List<OrderInfo> filterList) {
		FilterItem firstItem = filterItem.get(0);
		if (!firstItem.isChecked() && list != null) {

			List<OrderInfo> tempFilterList = new ArrayList<OrderInfo>();
			for (OrderInfo info : list) {
				String orderType = info.getOrderType();
				for (FilterItem item : filterItem) {
					String key = item.getKey();
					// equals is called on the item key, so each key must be non-null. An order
					// whose type matches no checked key is dropped.
					if (key.equals(orderType)) {
						if (item.isChecked()) {
							tempFilterList.add(info);
						}
					}
				}

			}
			if (tempFilterList.size() > 0) {
				filterList.addAll(tempFilterList);
			}
		} else {
			if (list != null) {
				filterList.addAll(list);
			}
		}
	}

	/**
	 * Removes orders whose status matches an unchecked item. Key "5" also covers status "6", so
	 * unchecking it hides both. Returns the given filterList itself, not a copy.
	 */
	private List<OrderInfo> doFilterForOrderStatus(List<FilterItem> filterItem, List<OrderInfo> filterList) {
		FilterItem firstItem = filterItem.get(0);
		if (!firstItem.isChecked()) {

			List<OrderInfo> tempFilterList = new ArrayList<OrderInfo>();

			for (OrderInfo info : filterList) {

				String status = info.getStatus() + "";

				for (FilterItem item : filterItem) {
					String key = item.getKey();
					//已完成包含退单成功(6)
					if (key.equals("5")) {
						if (status.equals("6") || key.equals(status)) {
							if (!item.isChecked()) {
								tempFilterList.add(info);
							}

						}
						// continue keeps the key-5 item from also going through the plain match
						// below.
						continue;
					}

					if (key.equals(status)) {
						if (!item.isChecked()) {
							tempFilterList.add(info);
						}
					}
				}
			}
			if (tempFilterList.size() > 0) {
				// removeAll drops every element equal to one collected, so an order collected more
				// than once is still simply removed.
				filterList.removeAll(tempFilterList);
			}
			return filterList;
		} else {
			return filterList;
		}
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(OrderListActivity.this, OrderInfoActivity.class);
		OrderInfo info = null;
		if (filterList.size() > 0) {
			info = filterList.get(position);
		} else {
			info = list.get(position);
		}
		TextView tv = (TextView) view.findViewById(R.id.tv_order_status);
		// The check reads the row's status text, not the order. A row showing 供应商异常 gets a notice
		// instead of opening the details.
		if (tv.getText().toString().equals("供应商异常")) {
			showToast("供应商异常,详情请咨询客服");
		} else {
			intent.putExtra("orderInfo", info);
			startActivity(intent);
		}

	}
	
	
	private void showDeleteDialog(final OrderInfo info) {
		DialogUtils.showConfirmDialog(this, "删除订单", "确认删除此订单？", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteOrder(info);
			}
		});
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		OrderInfo info;
		if (filterList != null&&filterList.size()>0) {
			info = filterList.get(position);
		}else {
			info = list.get(position);
		}
		int status = info.getStatus();
		// Only status codes 5 and 8 may be deleted, and deletion still waits for confirmation in
		// the dialog.
		if (status == 5||status == 8) {
			showDeleteDialog(info);
		}else {
			showToast("只有\"已完成\"和\"交易关闭\"的订单才可以删除");
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	/**
	 * doInBackground runs getFilteInfos on a worker thread, and onPostExecute runs on the UI
	 * thread, where filterList is swapped and the adapter updated. An empty result shows the empty
	 * view and leaves the adapter's rows as they were.
	 */
	private class FilterTask extends AsyncTask<Void, Void, List<OrderInfo>> {

		@Override
		protected void onPostExecute(List<OrderInfo> result) {
			filterList = result;
			if (result.size() > 0) {
				srl_list.setVisibility(View.VISIBLE);
				rel_empty.setVisibility(View.GONE);
				orderAdapter.setList(result);
				// Scrolls back to the first row after the contents change.
				lv_order_list.setSelectionAfterHeaderView();
			} else {
				srl_list.setVisibility(View.GONE);
				rel_empty.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected List<OrderInfo> doInBackground(Void... params) {
			return getFilteInfos();
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the analytics event keyed "btn_order" when the screen is destroyed.
		MobclickAgent.onEventEnd(this, "btn_order");
	}
}
