// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mobile data (order type "F"): the packs sold for a number's carrier and their orders.
 */
public class DataStreamCalls {

	/** Each carrier's packs, "MB:price". */
	private static final String[][] PACKS = {
			{ "中国移动", "10:2.85 30:4.75 70:9.50 150:19.00 500:28.50 1024:47.50" },
			{ "中国联通", "50:5.76 100:9.60 200:14.40 500:28.80 1024:48.00" },
			{ "中国电信", "10:1.96 30:4.90 50:6.86 100:9.80 200:14.70 500:29.40 1024:49.00" } };

	private final Store store;

	public DataStreamCalls(Store store) {
		this.store = store;
		for (String[] carrier : PACKS) {
			String brand = carrier[0];
			for (String pack : carrier[1].split(" ")) {
				int mb = Integer.parseInt(pack.split(":")[0]);
				String size = mb == 1024 ? "1G" : mb + "M";
				store.addGoods("F", brand, brand.substring(2) + "流量" + size, mb + ".00", pack.split(":")[1]);
			}
		}
	}

	/**
	 * The number's area and carrier, and the packs its carrier sells in all_G_lst, PERVALUE in MB
	 * ("1024.00").
	 */
	public Map<String, Object> requestDataStreamNum(Map<String, String> params) throws Failure {
		String mobile = params.get("mobile");
		String brand = MobileCalls.carrier(mobile);
		if (brand == null) {
			throw new Failure("301", "号码错误");
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Store.Goods item : store.goods("F", brand)) {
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
		reply.put("mobile_area", MobileCalls.area(mobile));
		reply.put("mobile_crop", brand.substring(2));
		reply.put("all_G_lst", list);
		return reply;
	}

	/**
	 * An unpaid order of the user for the pack, charged to the number at the server's own price;
	 * cust_name is the contact's name, or empty.
	 */
	public Map<String, Object> requestDateStreamOrder(Map<String, String> params) throws Failure {
		Store.User user = store.userById(params.get("acc_id"));
		if (user == null) {
			throw new Failure("2", "会员账号不存在");
		}
		String mobile = params.get("mobile");
		Store.Goods goods = store.goods(params.get("goods_id"));
		if (goods == null || !"F".equals(goods.orderType) || !goods.brandName.equals(MobileCalls.carrier(mobile))) {
			throw new Failure("501", "充值商品不存在");
		}
		Store.Order order = store.addOrder(user.accId, "F");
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
