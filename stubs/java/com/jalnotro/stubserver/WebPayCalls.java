// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Payment through the gateway's web page: the signed request the app loads in its WebView, and
 * the gateway's SMS code for a payment.
 */
public class WebPayCalls {

	/** Wrong pay-password tries a day before the pay password is frozen until the next day. */

	private final Store store;
	private final PayPswCalls payPsw;

	public WebPayCalls(Store store, PayPswCalls payPsw) {
		this.payPsw = payPsw;
		this.store = store;
	}

	/**
	 * Checks the order, its total less the coupon c_no (empty for none), which must be the user's
	 * and usable, and, when the user's pay password is on or one was typed for a pay password
	 * that is set, the pay password (a user without one has none to check); then hands out the
	 * gateway page's address (PU) and a token (PDATA) under which that page finds the order and
	 * the coupon. The order is paid, and the coupon used, only when the gateway takes the payment.
	 */
	public Map<String, Object> requestPaySign(Map<String, String> params) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		Store.Order order = unpaidOrder(user, params.get("o_id"));
		BigDecimal due = new BigDecimal(String.valueOf(order.totalPrice)).subtract(new BigDecimal(String.valueOf(order.dPrice)));
		String cNo = params.get("c_no");
		if (cNo != null && !cNo.isEmpty()) {
			Store.Coupon coupon = store.coupon(cNo);
			if (coupon == null || !coupon.accId.equals(user.accId) || coupon.status != 1) {
				throw new Failure("10001", "优惠券不能使用");
			}
			due = due.subtract(new BigDecimal(coupon.amount));
		}
		if (!isAmount(params.get("total_prices")) || new BigDecimal(params.get("total_prices")).compareTo(due) != 0) {
			throw new Failure("1002", "支付金额和下订单支付总额不等");
		}
		String tpd = params.get("tpd");
		if ("1".equals(user.isTrade) || !tpd.isEmpty() && !"0".equals(user.isTrade)) {
			payPsw.checkPayPwd(user, tpd);
		}
		Map<String, Object> payInfo = new LinkedHashMap<String, Object>();
		payInfo.put("PU", store.getUrl() + "paymobile/api/pay/request");
		payInfo.put("PDATA", store.addPayToken(order.tradeNo, cNo));
		payInfo.put("PEK", "stub-key");
		payInfo.put("PMCA", "10000418926");
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("req_v", payInfo);
		return reply;
	}

	/**
	 * The gateway's SMS code for paying the order; there is no SMS gateway, so nothing is sent.
	 */
	public Map<String, Object> questYBCode(Map<String, String> params) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		unpaidOrder(user, params.get("o_id"));
		return new LinkedHashMap<String, Object>();
	}

	private Store.Order unpaidOrder(Store.User user, String tradeNo) throws Failure {
		Store.Order order = store.order(tradeNo);
		if (order == null || !order.accId.equals(user.accId)) {
			throw new Failure("3011", "订单不存在");
		}
		if ("1".equals(order.isPay)) {
			throw new Failure("106", "该订单不能重复支付");
		}
		return order;
	}

	private static boolean isAmount(String s) {
		try {
			new BigDecimal(s);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
