/*
 * Wraps one GameUIInfoEntity recharge form beside the B2CBaseResponse fields; it is null until
 * set.
 */
package com.jalnotro.convenientmobile.entity;

public class GameUIResponse extends B2CBaseResponse{

	private GameUIInfoEntity gameui;
	
	
	public GameUIInfoEntity getGameui() {
		return gameui;
	}

	public void setGameui(GameUIInfoEntity gameui) {
		this.gameui = gameui;
	}
	
	
}
