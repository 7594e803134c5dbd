/*
 * Returns the goods offered for a phone number, together with that number's carrier and area text,
 * beside the B2CBaseResponse fields.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.ArrayList;

public class MonbileInfoResponse extends B2CBaseResponse {

	private ArrayList<GoodsList> goods_lst;
	/**
	 * 手机号码运营商
	 */
	
	private String mobile_crop;
	/**
	 * 手机号码地区
	 */
	
	private String mobile_area;
	

	public ArrayList<GoodsList> getGoods_lst() {
		return goods_lst;
	}

	public void setGoods_lst(ArrayList<GoodsList> goodsLst) {
		this.goods_lst = goodsLst;
	}
	
	public String getMobile_crop() {
		return mobile_crop;
	}

	public void setMobile_crop(String mOBILECROP) {
		mobile_crop = mOBILECROP;
	}
	
	public String getMobile_area() {
		return mobile_area;
	}

	public void setMobile_area(String mOBILEAREA) {
		mobile_area = mOBILEAREA;
	}

	@Override
	public String toString() {
		// goods_lst is printed through ArrayList.toString, which calls GoodsList.toString for each
		// entry inside brackets, or prints null if the list is unset.
		return "MonbileInfoResponse [goods_lst=" + goods_lst + ", mobile_crop="
				+ mobile_crop + ", mobile_area=" + mobile_area + "]";
	}
	


}
