package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

/**
 * One cash coupon of coupon_lst. checked is a UI flag only; it is kept in serialization because the
 * pay screens set it before handing the list to the pick screen.
 */
public class CashCouponEntity implements Serializable {

	/**
	 * 现金券编号
	 */
	private String c_no;
	/**
	 * 名称
	 */
	private String name;
	/**
	 * 描述
	 */
	private String description;
	/**
	 * 有效期开始
	 */
	private String v_start;
	/**
	 * 有效期结束
	 */
	private String v_end;
	/**
	 * 状态：1可用，2过期，3、4已使用
	 */
	private int status;
	/**
	 * 金额(元)
	 */
	private int amount;
	/**
	 * 是否选中
	 */
	private boolean checked;

	public String getC_no() {
		return c_no;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getV_start() {
		return v_start;
	}

	public String getV_end() {
		return v_end;
	}

	public int getStatus() {
		return status;
	}

	public int getAmount() {
		return amount;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
