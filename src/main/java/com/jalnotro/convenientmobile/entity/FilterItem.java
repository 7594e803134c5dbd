package com.jalnotro.convenientmobile.entity;

/**
 * One entry of the order filter: a shown name, the key it matches (order type or status, "-1" for
 * the "no limit" entry) and whether it is checked.
 */
public class FilterItem {

	private String name;
	private String key;
	private boolean checked;

	private FilterItem() {
	}

	/**
	 * Copies every field, so the copy can be changed without touching the original.
	 */
	public FilterItem(FilterItem other) {
		this.name = other.name;
		this.key = other.key;
		this.checked = other.checked;
	}

	// 订单类型筛选项
	public static FilterItem CreateOrderTypeFilterItem() {
		return new FilterItem();
	}

	// 订单状态筛选项
	public static FilterItem CreateOrderStatusFilterItem() {
		return new FilterItem();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
