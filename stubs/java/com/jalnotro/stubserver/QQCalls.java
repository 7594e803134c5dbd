// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * QQ coins (order type "Q"): one goods, sold by the coin; the price of a count and its orders.
 */
public class QQCalls {

	/** The most coins in one order, and for one QQ number in a day. */
	static final int MAX_ONCE = 500, MAX_DAY = 5000;

	private final Store store;
	private final Store.Goods coin;

	public QQCalls(Store store) {
		this.store = store;
		coin = store.addGoods("Q", "腾讯", "腾讯Q币", "1.00", "0.98");
	}

	/** The price of goods_num coins: the unit price times the count. */
	public Map<String, Object> queryQQPrice(Map<String, String> params) throws Failure {
		int count = count(params.get("goods_num"));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("price", price(count).toPlainString());
		reply.put("goods_num", String.valueOf(count));
		reply.put("goods_id", coin.goodsId);
		return reply;
	}

	/**
	 * An unpaid order of the user for goods_num coins to the QQ number, at the server's own price;
	 * refused when the number's orders of today would pass the daily limit.
	 */
	public Map<String, Object> qqOrder(Map<String, String> params) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		String qq = params.get("qq");
		if (qq == null || !qq.matches("\\d{5,12}")) {
			throw new Failure("504", "没有可充的账户或账户错误等");
		}
		if (!coin.goodsId.equals(params.get("goods_id"))) {
			throw new Failure("501", "充值商品不存在");
		}
		int count = count(params.get("goods_num"));
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		int todays = 0;
		for (Store.Order order : store.ordersTo("Q", qq)) {
			if (order.createDate.startsWith(today)) {
				todays += order.goodsNum;
			}
		}
		if (todays + count > MAX_DAY) {
			throw new Failure("3002", "每天同一个QQ号码充QQ币的总数量不能超过5000");
		}
		BigDecimal total = price(count);
		Store.Order order = store.addOrder(user.accId, "Q");
		order.goodsId = coin.goodsId;
		order.goodsName = coin.goodsName;
		order.brandName = coin.brandName;
		order.goodsNum = count;
		order.perValue = coin.perValue;
		order.rcno = qq;
		order.totalPrice = total.floatValue();
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("o_id", order.tradeNo);
		reply.put("order_time", order.createDate);
		reply.put("total_prices", total.toPlainString());
		return reply;
	}

	/** The count asked for, from 1 to MAX_ONCE. */
	private static int count(String goodsNum) throws Failure {
		int count;
		try {
			count = Integer.parseInt(goodsNum);
		} catch (NumberFormatException e) {
			throw new Failure("3", "参数错误");
		}
		if (count > MAX_ONCE) {
			throw new Failure("3001", "一次QQ币充值数量不能大于500");
		}
		if (count < 1) {
			throw new Failure("3", "参数错误");
		}
		return count;
	}

	private BigDecimal price(int count) {
		return new BigDecimal(coin.shopPrice).multiply(new BigDecimal(count)).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
