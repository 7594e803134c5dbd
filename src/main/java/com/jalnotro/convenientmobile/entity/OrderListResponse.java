/*
 * Adds an OrderInfo list to the inherited response fields; the setter keeps the given list itself,
 * not a copy.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.ArrayList;

public class OrderListResponse extends B2CBaseResponse {

	private ArrayList<OrderInfo> order_lst;

	public ArrayList<OrderInfo> getOrder_lst() {
		return order_lst;
	}

	public void setOrder_lst(ArrayList<OrderInfo> order_lst) {
		this.order_lst = order_lst;
	}

}
