// A stand-in for the app's backend, which cannot be had: written from what the app sends and reads.
package com.jalnotro.stubserver;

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
		return MobileCalls.numberGoods(store, params.get("mobile"), "F", "all_G_lst");
	}

	/**
	 * An unpaid order of the user for the pack, charged to the number at the server's own price;
	 * cust_name is the contact's name, or empty.
	 */
	public Map<String, Object> requestDateStreamOrder(Map<String, String> params) throws Failure {
		return MobileCalls.order(store, params, "F");
	}
}
