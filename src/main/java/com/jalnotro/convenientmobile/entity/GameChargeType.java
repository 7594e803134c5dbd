/*
 * Serializable pair of an int is_cardspwd and a string is_cardspwdname, each with a getter and
 * setter.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class GameChargeType implements Serializable
{
    /**
     * Primitive int, so it reads 0 until it is set.
     */
    private int is_cardspwd;
    private String is_cardspwdname;

    public int getIs_cardspwd()
    {
	return is_cardspwd;
    }

    public void setIs_cardspwd(int is_cardspwd)
    {
	this.is_cardspwd = is_cardspwd;
    }

    public String getIs_cardspwdname()
    {
	return is_cardspwdname;
    }

    public void setIs_cardspwdname(String is_cardspwdname)
    {
	this.is_cardspwdname = is_cardspwdname;
    }
}
