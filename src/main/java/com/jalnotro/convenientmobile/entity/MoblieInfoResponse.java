/*
 * Carries a list of B2CGoods on top of the B2CBaseResponse fields; the list stays null until set.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.List;

public class MoblieInfoResponse extends B2CBaseResponse {

	private List<B2CGoods> goods_lst;

	public List<B2CGoods> getGoods_lst() {
		return goods_lst;
	}

	public void setGoods_lst(List<B2CGoods> goodsLst) {
		this.goods_lst = goodsLst;
	}

}
