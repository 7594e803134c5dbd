/*
 * Builds filter-option lists from string-array resources, pairing each name array index by index
 * with a tag array that supplies the item key. parseFilterItem returns the order-type and
 * order-status lists together, while parseTypeItem and parseStatusItem each return one of them.
 * Every item starts checked, and each call creates new FilterItem objects.
 */
package com.jalnotro.convenientmobile.utils;

import android.content.Context;

import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.entity.FilterItem;

import java.util.ArrayList;
import java.util.List;

public class ParseData {
	/** 解析列表生成筛选条件栏 */
	public static List<List<FilterItem>> parseFilterItem(Context context) {
		// 订单类型，订单状态，类型标签，状态标签
		String[] arrOrderType = context.getResources().getStringArray(
				R.array.order_type);
		String[] arrOrderStatus = context.getResources().getStringArray(
				R.array.order_status);
		String[] arrTypeTag = context.getResources().getStringArray(
				R.array.order_type_tag);
		String[] arrStatusTag = context.getResources().getStringArray(
				R.array.order_status_tag);

		// 订单类型集合
		List<FilterItem> orderTypeFilterList = new ArrayList<FilterItem>();
		// The tag array is read at the same index as the name, so it must be at least as long as
		// order_type; a shorter one throws ArrayIndexOutOfBoundsException, and extra tags are
		// ignored.
		for (int i = 0; i < arrOrderType.length; i++) {
			FilterItem type = FilterItem.CreateOrderTypeFilterItem();
			type.setName(arrOrderType[i]);
			type.setChecked(true);
			type.setKey(arrTypeTag[i]);
			orderTypeFilterList.add(type);
		}

		// 订单状态集合
		List<FilterItem> orderStatusFilterList = new ArrayList<FilterItem>();
		for (int i = 0; i < arrOrderStatus.length; i++) {
			FilterItem status = FilterItem.CreateOrderStatusFilterItem();
			status.setName(arrOrderStatus[i]);
			status.setChecked(true);
			status.setKey(arrStatusTag[i]);
			orderStatusFilterList.add(status);
		}

		// Callers find the type list at index 0 and the status list at index 1.
		List<List<FilterItem>> filterLists = new ArrayList<List<FilterItem>>();
		filterLists.add(orderTypeFilterList);
		filterLists.add(orderStatusFilterList);

		return filterLists;
	}
	
	//根据数组资源文件返回订单类型列表
	public static ArrayList<FilterItem> parseTypeItem(Context context) {
		String[] arrOrderType = context.getResources().getStringArray(
				R.array.order_type);
		String[] arrTypeTag = context.getResources().getStringArray(
				R.array.order_type_tag);

		ArrayList<FilterItem> orderTypeFilterList = new ArrayList<FilterItem>();
		// Uses the same name-to-tag pairing as parseFilterItem, but returns the type list as an
		// ArrayList on its own.
		for (int i = 0; i < arrOrderType.length; i++) {
			FilterItem type = FilterItem.CreateOrderTypeFilterItem();
			type.setName(arrOrderType[i]);
			type.setChecked(true);
			type.setKey(arrTypeTag[i]);
			orderTypeFilterList.add(type);
		}

		return orderTypeFilterList;
	}
	
	
	//根据数组资源文件返回订单状态列表
	public static ArrayList<FilterItem> parseStatusItem(Context context) {
		String[] arrOrderStatus = context.getResources().getStringArray(
				R.array.order_status);
		String[] arrStatusTag = context.getResources().getStringArray(
				R.array.order_status_tag);
		
		ArrayList<FilterItem> orderStatusFilterList = new ArrayList<FilterItem>();
		// Keys come from order_status_tag at the same index as each name, and every item is set
		// checked.
		for (int i = 0; i < arrOrderStatus.length; i++) {
			FilterItem status = FilterItem.CreateOrderStatusFilterItem();
			status.setName(arrOrderStatus[i]);
			status.setChecked(true);
			status.setKey(arrStatusTag[i]);
			orderStatusFilterList.add(status);
		}
		
		return orderStatusFilterList;
	}
}
