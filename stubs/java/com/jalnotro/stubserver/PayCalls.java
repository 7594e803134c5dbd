// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cash coupons, paying an order at once, and the orders kept for fast recharge; the same for
 * every order type.
 */
public class PayCalls {

	private final Store store;

	public PayCalls(Store store) {
		this.store = store;
	}

	/** The user's usable coupons (status 1). */
	public Map<String, Object> queryAvailableCashCoupon(Map<String, String> params) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Coupon coupon : store.coupons(params.get("acc_id"))) {
			if (coupon.status == 1) {
				list.add(couponReply(coupon));
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("coupon_lst", list);
		return reply;
	}

	/** All the user's coupons, whatever their status. */
	public Map<String, Object> queryCashCouponList(Map<String, String> params) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Coupon coupon : store.coupons(params.get("acc_id"))) {
			list.add(couponReply(coupon));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("coupon_lst", list);
		return reply;
	}

	static Map<String, Object> couponReply(Store.Coupon coupon) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("c_no", coupon.cNo);
		reply.put("name", coupon.name);
		reply.put("description", coupon.description);
		reply.put("v_start", coupon.vStart);
		reply.put("v_end", coupon.vEnd);
		reply.put("status", coupon.status);
		reply.put("amount", coupon.amount);
		return reply;
	}

	/**
	 * Pays the user's unpaid order at total_prices, which must be the order's total less the
	 * coupon c_no (empty for none); the coupon must be the user's and usable, and becomes used.
	 * The app reads any reply as paid, so a refusal is HTTP 403.
	 */
	public Map<String, Object> requestPayMock(Map<String, String> params) throws Failure {
		String accId = params.get("acc_id");
		Store.Order order = store.order(params.get("o_id"));
		if (order == null || !order.accId.equals(accId)) {
			throw new Failure(403, "3011", "订单不存在");
		}
		if (!"0".equals(order.isPay)) {
			throw new Failure(403, "106", "该订单不能重复支付");
		}
		String cNo = params.get("c_no");
		Store.Coupon coupon = null;
		BigDecimal total = new BigDecimal(Float.toString(order.totalPrice));
		if (cNo != null && !cNo.isEmpty()) {
			coupon = store.coupon(cNo);
			if (coupon == null || !coupon.accId.equals(accId) || coupon.status != 1) {
				throw new Failure(403, "10001", "优惠券不能使用");
			}
			total = total.subtract(new BigDecimal(coupon.amount));
		}
		if (new BigDecimal(params.get("total_prices")).compareTo(total) != 0) {
			throw new Failure(403, "1002", "支付金额和下订单支付总额不等");
		}
		if (coupon != null) {
			coupon.status = 3;
			order.cNo = coupon.cNo;
			order.dPrice = coupon.amount;
		}
		order.isPay = "1";
		order.status = 5;
		return new LinkedHashMap<String, Object>();
	}

	/** Keeps the user's order for fast recharge (is_fast "1") or drops it ("0"). */
	public Map<String, Object> requestAddToFast(Map<String, String> params) throws Failure {
		Store.Order order = store.order(params.get("o_id"));
		if (order == null || !order.accId.equals(params.get("acc_id"))) {
			throw new Failure("3011", "订单不存在");
		}
		order.fast = "1".equals(params.get("is_fast"));
		return new LinkedHashMap<String, Object>();
	}
}
