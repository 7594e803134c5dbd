/*
 * Holds one game product's brand, name, serial number and price, all as strings. Setters exist for
 * the first three fields.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

/**
 * One game product of goods_list.
 */
public class GameGood implements Serializable {

	/**
	 * 品牌名称
	 */
	private String brand_name;
	/**
	 * 商品名称
	 */
	private String goods_name;
	/**
	 * 商品编号
	 */
	private String goods_sn;
	/**
	 * 单价，可能为空
	 */
	private String price;

	public GameGood() {
	}

	public String getBrand_name() {
		return brand_name;
	}

	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_sn() {
		return goods_sn;
	}

	public void setGoods_sn(String goods_sn) {
		this.goods_sn = goods_sn;
	}

	/**
	 * price has no setter, so it can only get its value from a parsed goods_list entry.
	 */
	public String getPrice() {
		return price;
	}

}
