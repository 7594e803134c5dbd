package com.jalnotro.convenientmobile.entity;

/**
 * One Q币 count choice and whether it is selected.
 */
public class QQBean {

	/**
	 * 数量
	 */
	private String num;
	/**
	 * 是否选中
	 */
	private boolean is_selected;

	public String getNum() {
		return num;
	}

	public boolean isIs_selected() {
		return is_selected;
	}

	public void setIs_selected(boolean is_selected) {
		this.is_selected = is_selected;
	}

}
