/*
 * Carries an order result as strings (id, time, total, price and the qq value) on the inherited
 * response fields; it is Serializable and prints its own fields for logging.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class QQOrderResponse extends B2CBaseResponse implements Serializable{
	private String o_id;
	private String order_time;
	private String total_prices;
	private String price;
	private String qq;
	
	public String getO_id() {
		return o_id;
	}
	public void setO_id(String o_id) {
		this.o_id = o_id;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getTotal_prices() {
		return total_prices;
	}
	public void setTotal_prices(String total_prices) {
		this.total_prices = total_prices;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getQq() {
		return qq;
	}
	public void setQq(String qq) {
		this.qq = qq;
	}
	/**
	 * Only the five fields declared here appear, since super.toString is not called; null fields
	 * print as "null".
	 */
	@Override
	public String toString() {
		return "QQOrderResponse [o_id=" + o_id + ", order_time=" + order_time
				+ ", total_prices=" + total_prices + ", price=" + price
				+ ", qq=" + qq + "]";
	}	
}
