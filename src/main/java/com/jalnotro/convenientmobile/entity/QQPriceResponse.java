package com.jalnotro.convenientmobile.entity;

/**
 * Price of a Q币 count.
 */
public class QQPriceResponse extends B2CBaseResponse {

	/**
	 * 价格
	 */
	private String price;
	/**
	 * 商品数量
	 */
	private String goods_num;
	/**
	 * 商品编号
	 */
	private String goods_id;

	public String getPrice() {
		return price;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public String getGoods_id() {
		return goods_id;
	}

}
