// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server holds, in memory only. One store is shared by all the calls of a server,
 * so its methods are synchronized.
 */
public class Store {

	/**
	 * A user of the app. Passwords, login and pay, are kept as the MD5 hex the app sends.
	 */
	public static class User {
		public String accId;
		public String mobile;
		public String pwd;
		/** "0" no pay password yet, "1" set and on, "2" set and off. */
		public String isTrade = "0";
		public String payPwd;
		public String idCard;
		public String realName;
		/** Wrong pay-password tries on payPwdErrorDay (yyyy-MM-dd). */
		public int payPwdErrors;
		public String payPwdErrorDay;

		/** The wrong pay-password tries made today; five freeze the pay password until tomorrow. */
		public synchronized int payPwdErrorsToday() {
			return today().equals(payPwdErrorDay) ? payPwdErrors : 0;
		}

		/** Counts one more wrong pay-password try today and returns today's count. */
		public synchronized int addPayPwdError() {
			payPwdErrors = payPwdErrorsToday() + 1;
			payPwdErrorDay = today();
			return payPwdErrors;
		}

		private static String today() {
			return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		}
	}

	/**
	 * A cash coupon of one user. status: 1 usable, 2 expired, 3 and 4 used.
	 */
	public static class Coupon {
		public String cNo;
		public String accId;
		public String name;
		public String description;
		public String vStart;
		public String vEnd;
		public int status = 1;
		public int amount;
	}

	/**
	 * An order of one user. orderType: M phone credit, Q QQ coins, G game, F mobile data. status:
	 * 1 waiting for payment, 2 processing, 5 done, 6 charged back, 7 refunded, 8 closed; isPay "0"
	 * unpaid, "1" paid. dPrice is the amount a coupon took off totalPrice.
	 */
	public static class Order {
		public String tradeNo;
		public String accId;
		public String orderType;
		public String goodsId;
		public String goodsName;
		public String brandName;
		public int goodsNum = 1;
		public String perValue;
		public String rcno;
		public String custName;
		public float totalPrice;
		public float dPrice;
		public String cNo;
		public String createDate;
		public int status = 1;
		public String isPay = "0";
		public boolean fast;
		/** A game order's choices on the online form, by the parameter names the app sends. */
		public Map<String, String> gameForm = new LinkedHashMap<String, String>();
	}

	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private int nextId = 1000;
	private final Map<String, String> payTokens = new LinkedHashMap<String, String>();
	private boolean gatewayPays;
	private String url;

	private int versionCode = 1;
	private String appUrl = "";
	private String releaseNotes = "";

	/**
	 * Makes a version of the app available. Until a call to this the server offers version code
	 * 1, with no download address, which is never newer than the app.
	 */
	public synchronized void publish(int versionCode, String url, String notes) {
		this.versionCode = versionCode;
		this.appUrl = url;
		this.releaseNotes = notes;
	}

	public synchronized int getVersionCode() {
		return versionCode;
	}

	public synchronized String getAppUrl() {
		return appUrl;
	}

	public synchronized String getReleaseNotes() {
		return releaseNotes;
	}

	public synchronized User addUser(String mobile, String pwd) {
		User user = new User();
		user.accId = String.valueOf(nextId++);
		user.mobile = mobile;
		user.pwd = pwd;
		users.put(mobile, user);
		return user;
	}

	/** The user with this phone number, or null. */
	public synchronized User user(String mobile) {
		return users.get(mobile);
	}

	/** The user with this account id, or null. */
	public synchronized User userById(String accId) {
		for (User user : users.values()) {
			if (user.accId.equals(accId)) {
				return user;
			}
		}
		return null;
	}

	/** Keeps the code last sent to this phone, which a later call checks. */
	public synchronized void putCode(String mobile, String code) {
		codes.put(mobile, code);
	}

	public synchronized String code(String mobile) {
		return codes.get(mobile);
	}

	public synchronized Coupon addCoupon(String accId, int amount, String name, String description,
			String vStart, String vEnd) {
		Coupon coupon = new Coupon();
		coupon.cNo = "C" + (nextId++);
		coupon.accId = accId;
		coupon.amount = amount;
		coupon.name = name;
		coupon.description = description;
		coupon.vStart = vStart;
		coupon.vEnd = vEnd;
		coupons.add(coupon);
		return coupon;
	}

	/** The user's coupons, in the order they were granted. */
	public synchronized List<Coupon> coupons(String accId) {
		List<Coupon> list = new ArrayList<Coupon>();
		for (Coupon coupon : coupons) {
			if (coupon.accId.equals(accId)) {
				list.add(coupon);
			}
		}
		return list;
	}

	/** The server's own address, ending with "/", for the addresses it hands out. */
	public synchronized String getUrl() {
		return url;
	}

	public synchronized void setUrl(String url) {
		this.url = url;
	}

	/** A new token under which the payment gateway's page finds the order. */
	public synchronized String addPayToken(String tradeNo) {
		String token = "T" + (nextId++);
		payTokens.put(token, tradeNo);
		return token;
	}

	/** The order number a payment token stands for, or null. */
	public synchronized String payToken(String token) {
		return payTokens.get(token);
	}

	/**
	 * Whether the payment gateway takes the payments confirmed on its page. It answers unpaid
	 * until a test's own call sets it to pay.
	 */
	public synchronized boolean gatewayPays() {
		return gatewayPays;
	}

	public synchronized void setGatewayPays(boolean pays) {
		gatewayPays = pays;
	}

	/** A new unpaid order of the user, numbered and dated now. */
	public synchronized Order addOrder(String accId, String orderType) {
		Order order = new Order();
		order.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (nextId++);
		order.accId = accId;
		order.orderType = orderType;
		order.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		orders.add(order);
		return order;
	}

	/** The order with this number, or null. */
	public synchronized Order order(String tradeNo) {
		for (Order order : orders) {
			if (order.tradeNo.equals(tradeNo)) {
				return order;
			}
		}
		return null;
	}

	/** The user's orders, newest first. */
	public synchronized List<Order> orders(String accId) {
		List<Order> list = new ArrayList<Order>();
		for (Order order : orders) {
			if (order.accId.equals(accId)) {
				list.add(0, order);
			}
		}
		return list;
	}
}
