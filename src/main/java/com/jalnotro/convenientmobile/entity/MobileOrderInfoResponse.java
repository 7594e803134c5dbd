/*
 * Holds an order reply beside the B2CBaseResponse fields. It carries the order number, time, total
 * price, face value and phone number, all as strings.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class MobileOrderInfoResponse extends B2CBaseResponse implements
		Serializable {

	/**
	 * 订单号
	 */
	private String o_id;
	/**
	 * 订单时间
	 */
	private String order_time;
	
	/**
	 * 总价格
	 */
	
	private String total_prices;
	/**
	 * 面额
	 */
	private String price;
	/**
	 * 手机号码
	 */
	private String phone;
	
	
	
	public String getO_id() {
		return o_id;
	}

	/**
	 * The parameter names differ from the fields, so each unqualified assignment writes the field.
	 */
	public void setO_id(String oID) {
		o_id = oID;
	}

	public String getOrder_time() {
		return order_time;
	}

	public void setOrder_time(String oRDERTIME) {
		order_time = oRDERTIME;
	}
	public String getTotal_prices() {
		return total_prices;
	}

	public void setTotal_prices(String tOTALPRICES) {
		total_prices = tOTALPRICES;
	}
	public String getPrice() {
		return price;
	}

	public void setPrice(String pRICE) {
		price = pRICE;
	}
	
	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String pHONE) {
		phone = pHONE;
	}
	@Override
	public String toString() {
		// Prints only these five fields; values inherited from B2CBaseResponse are not included.
		return "MobileOrderInfoResponse [o_id=" + o_id + ", order_time="
				+ order_time + ", total_prices=" + total_prices +", price="
				+ price+ ", phone=" + phone + "]";
	}
	

}
