/*
 * Response holding coupon_lst, a list of CashCouponEntity; its getter and setter hand over the
 * same list object.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.ArrayList;

public class CashCouponEntityResponse extends B2CBaseResponse
{
    private ArrayList<CashCouponEntity> coupon_lst;

    public ArrayList<CashCouponEntity> getCoupon_lst()
    {
	return coupon_lst;
    }

    public void setCoupon_lst(ArrayList<CashCouponEntity> coupon_lst)
    {
	this.coupon_lst = coupon_lst;
    }
}
