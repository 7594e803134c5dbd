/*
 * Serializable response wrapping order_lst, a list of OrderInfo that its getter and setter pass by
 * reference.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FastRechargeResponse extends B2CBaseResponse implements Serializable
{
    private ArrayList<OrderInfo> order_lst;

    public ArrayList<OrderInfo> getOrder_lst()
    {
	return order_lst;
    }

    public void setOrder_lst(ArrayList<OrderInfo> order_lst)
    {
	this.order_lst = order_lst;
    }
}
