/*
 * Response with three strings and two lists of GoodsList, each exposed through a getter and a
 * setter. The list getters and setters hand over the stored list object itself, not a copy, so a
 * caller's changes to a returned list show in this response.
 */
package com.jalnotro.convenientmobile.entity;

import java.util.ArrayList;

public class DataStreamInfoResponse extends B2CBaseResponse
{
    private String mobile_area;
    private String mobile_crop;
    private String country;
    /**
     * goods_lst and all_G_lst are separate lists and are set independently.
     */
    private ArrayList<GoodsList> goods_lst;
    private ArrayList<GoodsList> all_G_lst;

    public String getMobile_area()
    {
	return mobile_area;
    }

    public void setMobile_area(String mobile_area)
    {
	this.mobile_area = mobile_area;
    }

    public String getMobile_crop()
    {
	return mobile_crop;
    }

    public void setMobile_crop(String mobile_crop)
    {
	this.mobile_crop = mobile_crop;
    }

    public String getCountry()
    {
	return country;
    }

    public void setCountry(String country)
    {
	this.country = country;
    }

    public ArrayList<GoodsList> getGoods_lst()
    {
	return goods_lst;
    }

    public void setGoods_lst(ArrayList<GoodsList> goods_lst)
    {
	this.goods_lst = goods_lst;
    }

    public ArrayList<GoodsList> getAll_G_lst()
    {
	return all_G_lst;
    }

    public void setAll_G_lst(ArrayList<GoodsList> all_G_lst)
    {
	this.all_G_lst = all_G_lst;
    }
}
