/*
 * Adds eight string fields to B2CBaseResponse, each with a plain getter and setter.
 */
package com.jalnotro.convenientmobile.entity;

public class B2CUser extends B2CBaseResponse
{
    private String acc_id;// 会员ID
    private String mobile;// 手机号码
    private String last_time;// 上次登录时间
    private String last_ip;// 上次登录IP
    private String regeist_time;// 注册时间
    private String uid;// 用户openID
    /**
     * Both this flag and isTrade are kept as strings, so callers must compare text values rather
     * than test a boolean.
     */
    private String is_c;// 是否C端用户
    private String isTrade;// 是否允许交易

    public String getAcc_id()
    {
	return acc_id;
    }

    public void setAcc_id(String acc_id)
    {
	this.acc_id = acc_id;
    }

    public String getMobile()
    {
	return mobile;
    }

    public void setMobile(String mobile)
    {
	this.mobile = mobile;
    }

    public String getLast_time()
    {
	return last_time;
    }

    public void setLast_time(String last_time)
    {
	this.last_time = last_time;
    }

    public String getLast_ip()
    {
	return last_ip;
    }

    public void setLast_ip(String last_ip)
    {
	this.last_ip = last_ip;
    }

    public String getRegeist_time()
    {
	return regeist_time;
    }

    public void setRegeist_time(String regeist_time)
    {
	this.regeist_time = regeist_time;
    }

    public String getUid()
    {
	return uid;
    }

    public void setUid(String uid)
    {
	this.uid = uid;
    }

    public String getIs_c()
    {
	return is_c;
    }

    public void setIs_c(String is_c)
    {
	this.is_c = is_c;
    }

    public String getIsTrade()
    {
	return isTrade;
    }

    public void setIsTrade(String isTrade)
    {
	this.isTrade = isTrade;
    }
}
