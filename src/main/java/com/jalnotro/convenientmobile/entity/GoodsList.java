/*
 * Describes one goods entry: brand id and name, goods name and id, original price, face value and
 * a price-record id. The fields use upper-case names, and toString prints all seven.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class GoodsList implements Serializable{

	/**
	 * 品牌id
	 */
	private int BRAND_ID;
	
	/**
	 * 品牌名
	 */
	private String BRAND_NAME;
	
	/**
	 * 商品名
	 */
	private String GOODS_NAME;
	/**
	 * 商品id
	 */
	private String GOODS_ID;
	/**
	 * 商品原价
	 */
	
	private String SHOP_PRICE;
	/**
	 * 商品面额
	 */
	private String PERVALUE;
	/**
	 * 商品id
	 */
	private int APP_GOODS_PRICES_ID;
	
	public int getBRAND_ID() {
		return BRAND_ID;
	}

	/**
	 * Each parameter name is the field name with its first letter lowercased and the underscore
	 * dropped, so it does not shadow the field.
	 */
	public void setBRAND_ID(int bRANDID) {
		BRAND_ID = bRANDID;
	}

	public String getBRAND_NAME() {
		return BRAND_NAME;
	}

	public void setBRAND_NAME(String bRANDNAME) {
		BRAND_NAME = bRANDNAME;
	}
	public String getGOODS_NAME() {
		return GOODS_NAME;
	}

	public void setGOODS_NAME(String gOODSNAME) {
		GOODS_NAME = gOODSNAME;
	}
	public String getGOODS_ID() {
		return GOODS_ID;
	}

	public void setGOODS_ID(String gOODSID) {
		GOODS_ID =gOODSID;
	}
	public String getSHOP_PRICE() {
		return SHOP_PRICE;
	}

	public void setSHOP_PRICE(String sHOPPRICE) {
		SHOP_PRICE = sHOPPRICE;
	}
	public String getPERVALUE() {
		return PERVALUE;
	}

	public void setPERVALUE(String pERVALUE) {
		PERVALUE = pERVALUE;
	}
	/**
	 * APP_GOODS_PRICES_ID and BRAND_ID are ints, so they read 0 when never set, while the String
	 * fields read null.
	 */
	public int getAPP_GOODS_PRICES_ID() {
		return APP_GOODS_PRICES_ID;
	}

	public void setAPP_GOODS_PRICES_ID(int aPPGOODSPRICESID) {
		APP_GOODS_PRICES_ID = aPPGOODSPRICESID;
	}
	@Override
	public String toString() {
		// String concatenation prints unset strings as null, for example "GOODS_NAME=null", and
		// unset ints as 0.
		return "GoodsList [BRAND_ID=" + BRAND_ID + ", BRAND_NAME="
				+ BRAND_NAME + ", GOODS_NAME=" + GOODS_NAME
				+ ", GOODS_ID=" + GOODS_ID +", SHOP_PRICE="
				+ SHOP_PRICE+ ", PERVALUE=" + PERVALUE + ", APP_GOODS_PRICES_ID="
				+ APP_GOODS_PRICES_ID + "]";
	}
	

}
