/*
 * Serializable record of one order: seven strings, an int ORDER_ID and a float TOTAL_PRICE, with
 * accessors and a toString that prints all nine.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class FastRechargeInfo implements Serializable
{
    private String CREATE_DATE;
    private String STATUS;
    /**
     * Primitive int, so it reads 0 rather than null until it is set.
     */
    private int ORDER_ID;
    private String GOODS_NAME;
    private String TRADE_NO;
    /**
     * A float keeps about seven significant decimal digits: 12.5 is stored exactly, while 0.1 is
     * stored as the nearest binary value.
     */
    private float TOTAL_PRICE;
    private String ATTR_VALUE_SETS;
    private String ORDER_TYPE;
    /**
     * Kept as a String while ORDER_ID is an int, so a count must be parsed before any arithmetic.
     */
    private String GOODS_NUM;

    public String getCREATE_DATE()
    {
	return CREATE_DATE;
    }

    public void setCREATE_DATE(String cREATE_DATE)
    {
	CREATE_DATE = cREATE_DATE;
    }

    public String getSTATUS()
    {
	return STATUS;
    }

    public void setSTATUS(String sTATUS)
    {
	STATUS = sTATUS;
    }

    public int getORDER_ID()
    {
	return ORDER_ID;
    }

    public void setORDER_ID(int oRDER_ID)
    {
	ORDER_ID = oRDER_ID;
    }

    public String getGOODS_NAME()
    {
	return GOODS_NAME;
    }

    public void setGOODS_NAME(String gOODS_NAME)
    {
	GOODS_NAME = gOODS_NAME;
    }

    public String getTRADE_NO()
    {
	return TRADE_NO;
    }

    public void setTRADE_NO(String tRADE_NO)
    {
	TRADE_NO = tRADE_NO;
    }

    public float getTOTAL_PRICE()
    {
	return TOTAL_PRICE;
    }

    public void setTOTAL_PRICE(float tOTAL_PRICE)
    {
	TOTAL_PRICE = tOTAL_PRICE;
    }

    public String getATTR_VALUE_SETS()
    {
	return ATTR_VALUE_SETS;
    }

    public void setATTR_VALUE_SETS(String aTTR_VALUE_SETS)
    {
	ATTR_VALUE_SETS = aTTR_VALUE_SETS;
    }

    public String getORDER_TYPE()
    {
	return ORDER_TYPE;
    }

    public void setORDER_TYPE(String oRDER_TYPE)
    {
	ORDER_TYPE = oRDER_TYPE;
    }

    public String getGOODS_NUM()
    {
	return GOODS_NUM;
    }

    public void setGOODS_NUM(String gOODS_NUM)
    {
	GOODS_NUM = gOODS_NUM;
    }

    /**
     * Prints ORDER_TYPE and GOODS_NUM first, then the other fields in declaration order. The float
     * uses Java's default formatting, so 10 prints as 10.0.
     */
    @Override
    public String toString()
    {
	return "FastRechargeInfo [ORDER_TYPE=" + ORDER_TYPE + ", GOODS_NUM=" + GOODS_NUM + ", CREATE_DATE=" + CREATE_DATE + ", STATUS=" + STATUS
		+ ", ORDER_ID=" + ORDER_ID + ", GOODS_NAME=" + GOODS_NAME + ", TRADE_NO=" + TRADE_NO + ", TOTAL_PRICE=" + TOTAL_PRICE + ", ATTR_VALUE_SETS="
		+ ATTR_VALUE_SETS + "]";
    }
}
