/*
 * Plain holder for six string values of one goods entry, with lower-case accessors over upper-case
 * fields.
 */
package com.jalnotro.convenientmobile.entity;

public class B2CGoods
{
    private String GOODS_ID;
    private String GOODS_NAME;
    private String BRAND_ID;
    private String BRAND_NAME;
    private String SHOP_PRICE;
    /**
     * PERVALUE is public while the other five fields are private, so it can be read or written
     * directly as well as through getPervalue and setPervalue.
     */
    public String PERVALUE;

    /**
     * The accessor names differ from the field names, and each accessor only reads or writes its
     * field.
     */
    public String getBrand_id()
    {
	return BRAND_ID;
    }

    public void setBrand_id(String brand_id)
    {
	this.BRAND_ID = brand_id;
    }

    public String getBrand_name()
    {
	return BRAND_NAME;
    }

    public void setBrand_name(String brand_name)
    {
	this.BRAND_NAME = brand_name;
    }

    public String getGoods_name()
    {
	return GOODS_NAME;
    }

    public void setGoods_name(String goods_name)
    {
	this.GOODS_NAME = goods_name;
    }

    public String getGoods_id()
    {
	return GOODS_ID;
    }

    public void setGoods_id(String goods_id)
    {
	this.GOODS_ID = goods_id;
    }

    public String getShop_price()
    {
	return SHOP_PRICE;
    }

    public void setShop_price(String shop_price)
    {
	this.SHOP_PRICE = shop_price;
    }

    public String getPervalue()
    {
	return PERVALUE;
    }

    public void setPervalue(String pervalue)
    {
	PERVALUE = pervalue;
    }

}
