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
		/** Wrong pay passwords on payErrorDay (yyyy-MM-dd); an earlier day counts as none. */
		public int payErrors;
		public String payErrorDay;
	}

	/**
	 * An opinion a user sent from the feedback screen.
	 */
	public static class Feedback {
		public String accId;
		public String mobile;
		public String content;
		public String time;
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

	/** A bank card bound to a user. */
	public static class Card {
		public String bindid;
		public String accId;
		public String cardName;
		public String cardLast;
	}

	private final List<Card> cards = new ArrayList<Card>();

	/**
	 * Something the server sells, of one orderType (as Order's). brandName is the carrier for phone
	 * credit; perValue the face value ("50.00") and shopPrice the price the user pays ("49.90").
	 */
	public static class Goods {
		public String goodsId;
		public int appGoodsPricesId;
		public String orderType;
		public String brandName;
		public String goodsName;
		public String perValue;
		public String shopPrice;
	}

	private final List<Goods> goods = new ArrayList<Goods>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> codes = new LinkedHashMap<String, String>();
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private final List<Feedback> feedbacks = new ArrayList<Feedback>();
	private int nextId = 1000;
	private final Map<String, String> payTokens = new LinkedHashMap<String, String>();
	private final Map<String, String> payCoupons = new LinkedHashMap<String, String>();
	private boolean gatewayPays;
	private boolean gameFormsEmpty;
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

	/** The user's wrong pay passwords today. */
	public synchronized int payErrors(User user) {
		return today().equals(user.payErrorDay) ? user.payErrors : 0;
	}

	/** Counts one more wrong pay password today; returns today's count. */
	public synchronized int addPayError(User user) {
		user.payErrors = payErrors(user) + 1;
		user.payErrorDay = today();
		return user.payErrors;
	}

	public synchronized void clearPayErrors(User user) {
		user.payErrors = 0;
		user.payErrorDay = null;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public synchronized Feedback addFeedback(User user, String content) {
		Feedback feedback = new Feedback();
		feedback.accId = user.accId;
		feedback.mobile = user.mobile;
		feedback.content = content;
		feedback.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		feedbacks.add(feedback);
		return feedback;
	}

	/** All feedback, oldest first. */
	public synchronized List<Feedback> feedbacks() {
		return new ArrayList<Feedback>(feedbacks);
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

	/** The coupon with this number, or null. */
	public synchronized Coupon coupon(String cNo) {
		for (Coupon coupon : coupons) {
			if (coupon.cNo.equals(cNo)) {
				return coupon;
			}
		}
		return null;
	}

	public synchronized Goods addGoods(String orderType, String brandName, String goodsName,
			String perValue, String shopPrice) {
		Goods item = new Goods();
		item.appGoodsPricesId = nextId++;
		item.goodsId = orderType + item.appGoodsPricesId;
		item.orderType = orderType;
		item.brandName = brandName;
		item.goodsName = goodsName;
		item.perValue = perValue;
		item.shopPrice = shopPrice;
		goods.add(item);
		return item;
	}

	/** The goods of this type and brand, in the order they were added. */
	public synchronized List<Goods> goods(String orderType, String brandName) {
		List<Goods> list = new ArrayList<Goods>();
		for (Goods item : goods) {
			if (item.orderType.equals(orderType) && item.brandName.equals(brandName)) {
				list.add(item);
			}
		}
		return list;
	}

	/** The goods with this id, or null. */
	public synchronized Goods goods(String goodsId) {
		for (Goods item : goods) {
			if (item.goodsId.equals(goodsId)) {
				return item;
			}
		}
		return null;
	}

	/** The server's own address, ending with "/", for the addresses it hands out. */
	public synchronized String getUrl() {
		return url;
	}

	public synchronized void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A new token under which the payment gateway's page finds the order and the coupon (its
	 * number; empty or null for none) the payment uses.
	 */
	public synchronized String addPayToken(String tradeNo, String cNo) {
		String token = "T" + (nextId++);
		payTokens.put(token, tradeNo);
		payCoupons.put(token, cNo);
		return token;
	}

	/** The coupon's number a payment token uses, or null. */
	public synchronized String payCoupon(String token) {
		return payCoupons.get(token);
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

	/**
	 * Whether the forms of the online game goods come with no captions. They come with theirs
	 * until a test's own call empties them.
	 */
	public synchronized boolean gameFormsEmpty() {
		return gameFormsEmpty;
	}

	public synchronized void setGameFormsEmpty(boolean empty) {
		gameFormsEmpty = empty;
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

	/** The orders of this type charged to this number (rcno), of all users. */
	public synchronized List<Order> ordersTo(String orderType, String rcno) {
		List<Order> list = new ArrayList<Order>();
		for (Order order : orders) {
			if (order.orderType.equals(orderType) && rcno.equals(order.rcno)) {
				list.add(order);
			}
		}
		return list;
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

	/** Whether the user had the order, which is now deleted. */
	public synchronized boolean removeOrder(String accId, String tradeNo) {
		for (Order order : orders) {
			if (order.accId.equals(accId) && order.tradeNo.equals(tradeNo)) {
				return orders.remove(order);
			}
		}
		return false;
	}

	/** Binds a card to the user, as the payment gateway would. */
	public synchronized Card addCard(String accId, String cardName, String cardLast) {
		Card card = new Card();
		card.bindid = "B" + (nextId++);
		card.accId = accId;
		card.cardName = cardName;
		card.cardLast = cardLast;
		cards.add(card);
		return card;
	}

	public synchronized List<Card> cards(String accId) {
		List<Card> list = new ArrayList<Card>();
		for (Card card : cards) {
			if (card.accId.equals(accId)) {
				list.add(card);
			}
		}
		return list;
	}

	/** Whether the user had the card, which is now unbound. */
	public synchronized boolean removeCard(String accId, String bindid) {
		for (Card card : cards) {
			if (card.accId.equals(accId) && card.bindid.equals(bindid)) {
				return cards.remove(card);
			}
		}
		return false;
	}
}
