/*
 * Response holding charge_list, the list of GameChargeType entries, which its getter returns by
 * reference.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.ArrayList;

public class GameChargeTypeResponse extends B2CBaseResponse
{
    private ArrayList<GameChargeType> charge_list;

    public ArrayList<GameChargeType> getCharge_list()
    {
	return charge_list;
    }

    public void setCharge_list(ArrayList<GameChargeType> charge_list)
    {
	this.charge_list = charge_list;
    }
}
