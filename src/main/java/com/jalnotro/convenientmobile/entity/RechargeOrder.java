/*
 * Pairs a left and a right string in a Serializable object that prints both through toString.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class RechargeOrder implements Serializable{
	private String rechargeLeft;
	private String rechargeRight;
	
	/**
	 * The only constructor takes both values, so there is no no-argument way to build one; nulls
	 * are stored as given.
	 */
	public RechargeOrder(String rechargeLeft, String rechargeRight){
		this.rechargeLeft = rechargeLeft;
		this.rechargeRight = rechargeRight;
	}
	
	public String getRechargeLeft() {
		return rechargeLeft;
	}

	public void setRechargeLeft(String rechargeLeft) {
		this.rechargeLeft = rechargeLeft;
	}

	public String getRechargeRight() {
		return rechargeRight;
	}

	public void setRechargeRight(String rechargeRight) {
		this.rechargeRight = rechargeRight;
	}

	@Override
	public String toString() {
		return "RechargeOrder [rechargeLeft=" + rechargeLeft
				+ ", rechargeRight=" + rechargeRight + "]";
	}
}
