/*
 * Carries a full list and a hot list of game brand entries beside the B2CBaseResponse fields;
 * either list is null until set.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.List;

public class GameInfoEntitys extends B2CBaseResponse{

	List< GameInfoEntity> game_list;
	List< GameInfoEntity> hot_list;
	
	public List<GameInfoEntity> getGame_list() {
		return game_list;
	}
	public void setGame_list(List<GameInfoEntity> game_list) {
		this.game_list = game_list;
	}
	public List<GameInfoEntity> getHot_list() {
		return hot_list;
	}
	public void setHot_list(List<GameInfoEntity> hot_list) {
		this.hot_list = hot_list;
	}
	
	
}
