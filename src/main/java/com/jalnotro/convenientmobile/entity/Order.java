/*
 * Gathers what a recharge order carries: the phone number, the chosen goods id with its brand name
 * and picture, the game password, contact details and a serial number. It also holds the game-form
 * choices, such as account type, charge type, area, server and recharge kind, most kept as an id
 * and name pair. Each field is plain storage read and written through its accessors. Nothing here
 * derives one field from another or checks them against each other.
 */
package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

public class Order extends OrderBase implements Serializable{

	/**
	 * Unlike the other fields, phone_num keeps a snake_case name and is reached through
	 * getPhone_num and setPhone_num.
	 */
	private String phone_num;
	
	
	/**
	 * 选择的商品的id
	 */
	private String goodsId;
	/**
	 * 该商品对应的品牌的宣传图
	 */
	private String brandUrl;
	/**
	 * 该商品对应的品牌的名字
	 */
	private String brandName;
	/**
	 * 游戏密码
	 */
	private String pwdContent;
	private String contactName;
	private String contactPhone;
	/**
	 * 流水号
	 */
	private String tranNum;
	public String getPhone_num() {
		return phone_num;
	}
	public void setPhone_num(String phone_num) {
		this.phone_num = phone_num;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getBrandUrl() {
		return brandUrl;
	}
	public void setBrandUrl(String brandUrl) {
		this.brandUrl = brandUrl;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getPwdContent() {
		return pwdContent;
	}
	public void setPwdContent(String pwdContent) {
		this.pwdContent = pwdContent;
	}

	@Override
	public String getContactName() {
		return contactName;
	}
	@Override
	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	@Override
	public String getContactPhone() {
		return contactPhone;
	}
	@Override
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}

	/**
	 * tranNum stays null until a caller sets it; nothing in this class creates one.
	 */
	public String getTranNum() {
		return tranNum;
	}
	public void setTranNum(String tranNum) {
		this.tranNum = tranNum;
	}
	
	
	
	private String companyName;
	/**
	 * 角色类型id
	 */
	private String accountTypeId;
	/**
	 * 角色类型名称
	 */
	private String accountTypeName;
	/**
	 * 充值方式id
	 */
	private String chargeTypeId;
	/**
	 * 充值方式名称
	 */
	private String chargeTypeName;
	/**
	 * 游戏区id
	 */
	private String gameAreaId;
	/**
	 * 游戏区名字
	 */
	private String gameAreaName;
	/**
	 * 游戏服务器ID
	 */
	private String gameServId;
	/**
	 * 游戏服务器名字
	 */
	private String gameServName;
	/**
	 * 充值种类ID
	 */
	private String choosegemId;
	/**
	 * 充值种类名字
	 */
	private String choosegemName;
	/**
	 * 字段信息
	 */
	private String orderInfo;
	/**
	 * 角色类型
	 */
	private String accountType;
	
	/**
	 * 是否有密码
	 */
	private int isPws;
	
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getAccountTypeId() {
		return accountTypeId;
	}
	public void setAccountTypeId(String accountTypeId) {
		this.accountTypeId = accountTypeId;
	}
	public String getAccountTypeName() {
		return accountTypeName;
	}
	public void setAccountTypeName(String accountTypeName) {
		this.accountTypeName = accountTypeName;
	}
	public String getChargeTypeId() {
		return chargeTypeId;
	}
	public void setChargeTypeId(String chargeTypeId) {
		this.chargeTypeId = chargeTypeId;
	}
	public String getChargeTypeName() {
		return chargeTypeName;
	}
	public void setChargeTypeName(String chargeTypeName) {
		this.chargeTypeName = chargeTypeName;
	}
	public String getGameAreaId() {
		return gameAreaId;
	}
	public void setGameAreaId(String gameAreaId) {
		this.gameAreaId = gameAreaId;
	}
	public String getGameAreaName() {
		return gameAreaName;
	}
	public void setGameAreaName(String gameAreaName) {
		this.gameAreaName = gameAreaName;
	}
	public String getGameServId() {
		return gameServId;
	}
	public void setGameServId(String gameServId) {
		this.gameServId = gameServId;
	}
	public String getGameServName() {
		return gameServName;
	}
	public void setGameServName(String gameServName) {
		this.gameServName = gameServName;
	}
	public String getChoosegemId() {
		return choosegemId;
	}
	public void setChoosegemId(String choosegemId) {
		this.choosegemId = choosegemId;
	}
	public String getChoosegemName() {
		return choosegemName;
	}
	public void setChoosegemName(String choosegemName) {
		this.choosegemName = choosegemName;
	}
	/**
	 * orderInfo is kept as one string and returned exactly as set.
	 */
	public String getOrderInfo() {
		return orderInfo;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}
	/**
	 * accountType is separate from accountTypeId and accountTypeName, and setting one leaves the
	 * others unchanged.
	 */
	public String getAccountType() {
		return accountType;
	}
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}
	/**
	 * isPws is an int, so an order that never had it set reads 0.
	 */
	public int getIsPws() {
		return isPws;
	}
	public void setIsPws(int isPws) {
		this.isPws = isPws;
	}
}
