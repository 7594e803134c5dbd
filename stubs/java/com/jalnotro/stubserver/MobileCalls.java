// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Phone credit (order type "M"): the goods for a number and its orders.
 */
public class MobileCalls {

	/** The carriers and the first three digits of their numbers. */
	private static final String[][] CARRIERS = {
			{ "中国移动", "134 135 136 137 138 139 147 150 151 152 157 158 159 178 182 183 184 187 188 198" },
			{ "中国联通", "130 131 132 145 155 156 166 175 176 185 186" },
			{ "中国电信", "133 149 153 173 177 180 181 189 199" } };

	/** A number's area, by its fourth digit: the server has no real segment table. */
	private static final String[] AREAS = { "北京", "上海", "广东", "江苏", "浙江", "四川", "湖北", "山东",
			"河南", "福建" };

	/** The face values sold for every carrier, and what each carrier charges for 100 yuan. */
	private static final int[] VALUES = { 10, 20, 30, 50, 100, 200, 300 };
	private static final String[] RATES = { "99.80", "99.50", "99.60" };

	private final Store store;

	public MobileCalls(Store store) {
		this.store = store;
		for (int i = 0; i < CARRIERS.length; i++) {
			String brand = CARRIERS[i][0];
			for (int value : VALUES) {
				String price = new BigDecimal(RATES[i]).multiply(new BigDecimal(value)).movePointLeft(2)
						.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
				store.addGoods("M", brand, brand.substring(2) + "话费" + value + "元", value + ".00", price);
			}
		}
	}

	/** The carrier of the number, from its first three digits, or null. */
	static String carrier(String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return null;
		}
		for (String[] carrier : CARRIERS) {
			if ((" " + carrier[1] + " ").contains(" " + mobile.substring(0, 3) + " ")) {
				return carrier[0];
			}
		}
		return null;
	}

	/** The area of a number that has a carrier. */
	static String area(String mobile) {
		return AREAS[mobile.charAt(3) - '0'];
	}

	/**
	 * The number's area and carrier ("广东", "移动"), and the phone credit sold for it.
	 */
	public Map<String, Object> requestMobileNum(Map<String, String> params) throws Failure {
		return numberGoods(store, params.get("mobile"), "M", "goods_lst");
	}

	/**
	 * An unpaid order of the user for the goods, charged to the number at the server's own price;
	 * cust_name is the contact's name, or empty.
	 */
	public Map<String, Object> requestMobileOrder(Map<String, String> params) throws Failure {
		return order(store, params, "M");
	}

	/**
	 * The number's area and carrier, and the goods of this order type its carrier sells, under
	 * listKey.
	 */
	static Map<String, Object> numberGoods(Store store, String mobile, String orderType, String listKey)
			throws Failure {
		String brand = carrier(mobile);
		if (brand == null) {
			throw new Failure("301", "号码错误");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Goods item : store.goods(orderType, brand)) {
			Map<String, Object> goods = new LinkedHashMap<String, Object>();
			goods.put("GOODS_ID", item.goodsId);
			goods.put("APP_GOODS_PRICES_ID", item.appGoodsPricesId);
			goods.put("GOODS_NAME", item.goodsName);
			goods.put("BRAND_NAME", item.brandName);
			goods.put("PERVALUE", item.perValue);
			goods.put("SHOP_PRICE", item.shopPrice);
			list.add(goods);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("mobile_area", area(mobile));
		reply.put("mobile_crop", brand.substring(2));
		reply.put(listKey, list);
		return reply;
	}

	/**
	 * An unpaid order of the user for goods of this order type, charged to the number at the
	 * server's own price; cust_name is the contact's name, or empty.
	 */
	static Map<String, Object> order(Store store, Map<String, String> params, String orderType) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		String mobile = params.get("mobile");
		Store.Goods goods = store.goods(params.get("goods_id"));
		if (goods == null || !orderType.equals(goods.orderType) || !goods.brandName.equals(carrier(mobile))) {
			throw new Failure("501", "充值商品不存在");
		}
		Store.Order order = store.addOrder(user.accId, orderType);
		order.goodsId = goods.goodsId;
		order.goodsName = goods.goodsName;
		order.brandName = goods.brandName;
		order.perValue = goods.perValue;
		order.rcno = mobile;
		order.custName = params.get("cust_name");
		order.totalPrice = Float.parseFloat(goods.shopPrice);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("o_id", order.tradeNo);
		reply.put("order_time", order.createDate);
		reply.put("total_prices", goods.shopPrice);
		return reply;
	}
}
