/*
 * Lists the charge styles for a game. Each ChargeType pairs a display name with an int flag
 * telling whether a card password is needed.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.List;

public class GameRechagerStyle extends B2CBaseResponse{

	
	private List<ChargeType> charge_lst;
	
	public List<ChargeType> getCharge_lst() {
		return charge_lst;
	}

	public void setCharge_lst(List<ChargeType> charge_lst) {
		this.charge_lst = charge_lst;
	}

	/**
	 * This is an inner, non-static class, so each ChargeType instance is bound to an enclosing
	 * GameRechagerStyle object.
	 */
	public class ChargeType{

		/**
		 *是否需要密码
		 */
		private int is_cardspwd;
		/**
		 * 密码名字
		 */
		private String is_cardspwdname;
		public  String getStyleName(){
			return is_cardspwdname;
		}
		public void setStyleName(String styleName){
			this.is_cardspwdname=styleName;
		}
		public  int getStylePws(){
			return is_cardspwd;
		}
		public void setStylePws(int stylePws){
			this.is_cardspwd=stylePws;
		}
	}
	
}
