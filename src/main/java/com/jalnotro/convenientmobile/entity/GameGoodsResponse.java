/*
 * Holds a list of game goods beside the inherited B2CBaseResponse fields; the list stays null
 * until set.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.ArrayList;

public class GameGoodsResponse extends B2CBaseResponse {

	public ArrayList<GameGood> goods_list;

	public ArrayList<GameGood> getGoods_list() {
		return goods_list;
	}

	public void setGoods_list(ArrayList<GameGood> goods_list) {
		this.goods_list = goods_list;
	}

}
