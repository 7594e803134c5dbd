/*
 * Carries an order submission result as strings (an id, a total and a time) on the inherited
 * response fields, and is Serializable.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class OrderSubmitReturn extends B2CBaseResponse implements Serializable{
	private String o_id;
	private String total_prices;
	private String order_time;
	
	public String getO_id() {
		return o_id;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public String getTotal_prices() {
		return total_prices;
	}
	public void setTotal_prices(String total_prices) {
		this.total_prices = total_prices;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	/**
	 * Only the three fields declared here are printed, since super.toString is not called.
	 */
	@Override
	public String toString() {
		return "OrderSubmitReturn [o_id=" + o_id + ", total_prices="
				+ total_prices + ", order_time=" + order_time + "]";
	}
}
