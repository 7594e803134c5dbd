/*
 * Response that carries two strings, orderid and smsconfirm, on top of B2CBaseResponse.
 */
package com.jalnotro.convenientmobile.entity;

public class BindCardResponse extends B2CBaseResponse
{
    /**
     * These fields are package-private, so code in the same package can also reach them without
     * the accessors.
     */
    String orderid;
    String smsconfirm;

    public String getOrderid()
    {
	return orderid;
    }

    public void setOrderid(String orderid)
    {
	this.orderid = orderid;
    }

    public String getSmsconfirm()
    {
	return smsconfirm;
    }

    public void setSmsconfirm(String smsconfirm)
    {
	this.smsconfirm = smsconfirm;
    }

}
