// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's orders as the order list and the fast recharge list show them, of every type.
 */
public class OrderCalls {

	private final Store store;

	public OrderCalls(Store store) {
		this.store = store;
	}

	/** All the user's orders, newest first. */
	public Map<String, Object> requestOrder(Map<String, String> params) {
		return orderList(store.orders(params.get("acc_id")), false);
	}

	/** Deletes one of the user's orders. */
	public Map<String, Object> requestDeleteOrder(Map<String, String> params) throws Failure {
		if (!store.removeOrder(params.get("acc_id"), params.get("o_id"))) {
			throw new Failure("3011", "订单不存在");
		}
		return new LinkedHashMap<String, Object>();
	}

	/** The user's orders kept for fast recharge (is_fast "1"), newest first. */
	public Map<String, Object> requestFastRechargeList(Map<String, String> params) {
		return orderList(store.orders(params.get("acc_id")), true);
	}

	/**
	 * A new unpaid order like the user's given one: the same goods, account, count, contact and
	 * price.
	 */
	public Map<String, Object> requestFastRechargeOrder(Map<String, String> params) throws Failure {
		Store.Order old = own(params);
		Store.Order order = store.addOrder(old.accId, old.orderType);
		order.goodsId = old.goodsId;
		order.goodsName = old.goodsName;
		order.brandName = old.brandName;
		order.goodsNum = old.goodsNum;
		order.perValue = old.perValue;
		order.rcno = old.rcno;
		order.custName = old.custName;
		order.totalPrice = old.totalPrice;
		order.gameForm.putAll(old.gameForm);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("o_id", order.tradeNo);
		reply.put("order_time", order.createDate);
		reply.put("total_prices", new BigDecimal(Float.toString(order.totalPrice)).setScale(2).toPlainString());
		return reply;
	}

	/** Renames the contact of the user's order. */
	public Map<String, Object> updateContactName(Map<String, String> params) throws Failure {
		own(params).custName = params.get("cust_name");
		return new LinkedHashMap<String, Object>();
	}

	private Store.Order own(Map<String, String> params) throws Failure {
		Store.Order order = store.order(params.get("o_id"));
		if (order == null || !order.accId.equals(params.get("acc_id"))) {
			throw new Failure("3011", "订单不存在");
		}
		return order;
	}

	/**
	 * order_lst of the orders, or of those kept for fast recharge, left out when there are none;
	 * contact names URL-encoded.
	 */
	private static Map<String, Object> orderList(List<Store.Order> orders, boolean fastOnly) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Order order : orders) {
			if (fastOnly && !order.fast) {
				continue;
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("tradeNo", order.tradeNo);
			info.put("orderType", order.orderType);
			info.put("goodsId", order.goodsId);
			info.put("goodsName", order.goodsName);
			info.put("brandName", order.brandName);
			info.put("goodsNum", order.goodsNum);
			info.put("perValue", order.perValue);
			info.put("rcno", order.rcno);
			info.put("custName", encode(order.custName));
			info.put("totalPrice", order.totalPrice);
			info.put("dPrice", order.dPrice);
			info.put("createDate", order.createDate);
			info.put("status", order.status);
			info.put("isPay", order.isPay);
			list.add(info);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		if (!list.isEmpty()) {
			reply.put("order_lst", list);
		}
		return reply;
	}

	private static String encode(String name) {
		try {
			return name == null ? "" : URLEncoder.encode(name, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
