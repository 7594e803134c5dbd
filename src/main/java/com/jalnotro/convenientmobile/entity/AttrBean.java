/*
 * Carries twelve string values as a Serializable bean, with a getter and a setter per field and a
 * toString that prints them all.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

/**
 * Being Serializable, an instance can travel as a Serializable extra in an Intent or Bundle; every
 * field is a String.
 */
public class AttrBean implements Serializable
{
    private String RCNO;
    private String PERVALUE;// 面值
    private String LXNAME;// 充值方式
    private String hidChargeType;// 充值类型
    private String gameSrv;// 游戏详细地址
    private String gameArea;// 游戏地区
    /**
     * Held as a String, unlike the int is_cardspwd in GameChargeType, so copying a value between
     * the two needs a conversion.
     */
    private String isCardspwd;// 充值步骤
    private String IP;
    private String hidGameArea;
    private String goodsSn;
    private String chargeType;
    private String hidGameSrv;

    public String getRCNO()
    {
	return RCNO;
    }

    /**
     * Setters store the value as given, with no trimming or null check, and getters return it
     * unchanged.
     */
    public void setRCNO(String rCNO)
    {
	RCNO = rCNO;
    }

    public String getPERVALUE()
    {
	return PERVALUE;
    }

    public void setPERVALUE(String pERVALUE)
    {
	PERVALUE = pERVALUE;
    }

    public String getLXNAME()
    {
	return LXNAME;
    }

    public void setLXNAME(String lXNAME)
    {
	LXNAME = lXNAME;
    }

    public String getHidChargeType()
    {
	return hidChargeType;
    }

    public void setHidChargeType(String hidChargeType)
    {
	this.hidChargeType = hidChargeType;
    }

    public String getGameSrv()
    {
	return gameSrv;
    }

    public void setGameSrv(String gameSrv)
    {
	this.gameSrv = gameSrv;
    }

    public String getGameArea()
    {
	return gameArea;
    }

    public void setGameArea(String gameArea)
    {
	this.gameArea = gameArea;
    }

    public String getIsCardspwd()
    {
	return isCardspwd;
    }

    public void setIsCardspwd(String isCardspwd)
    {
	this.isCardspwd = isCardspwd;
    }

    public String getIP()
    {
	return IP;
    }

    public void setIP(String iP)
    {
	IP = iP;
    }

    public String getHidGameArea()
    {
	return hidGameArea;
    }

    public void setHidGameArea(String hidGameArea)
    {
	this.hidGameArea = hidGameArea;
    }

    public String getGoodsSn()
    {
	return goodsSn;
    }

    public void setGoodsSn(String goodsSn)
    {
	this.goodsSn = goodsSn;
    }

    public String getChargeType()
    {
	return chargeType;
    }

    public void setChargeType(String chargeType)
    {
	this.chargeType = chargeType;
    }

    public String getHidGameSrv()
    {
	return hidGameSrv;
    }

    public void setHidGameSrv(String hidGameSrv)
    {
	this.hidGameSrv = hidGameSrv;
    }

    /**
     * Prints all twelve fields in declaration order, and a null field appears as the text null.
     */
    @Override
    public String toString()
    {
	return "AttrBean [RCNO=" + RCNO + ", PERVALUE=" + PERVALUE + ", LXNAME=" + LXNAME + ", hidChargeType=" + hidChargeType + ", gameSrv=" + gameSrv
		+ ", gameArea=" + gameArea + ", isCardspwd=" + isCardspwd + ", IP=" + IP + ", hidGameArea=" + hidGameArea + ", goodsSn=" + goodsSn
		+ ", chargeType=" + chargeType + ", hidGameSrv=" + hidGameSrv + "]";
    }

}
