package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

/**
 * One order of order_lst, as shown in the order list, the order details and the fast recharge list.
 */
public class OrderInfo implements Serializable {

	/**
	 * 订单类型：M话费，Q Q币，G游戏，F流量
	 */
	private String orderType;
	/**
	 * 订单状态
	 */
	private int status;
	/**
	 * 是否支付："0"未支付，"1"已支付
	 */
	private String isPay;
	/**
	 * 商品名称
	 */
	private String goodsName;
	/**
	 * 商品数量
	 */
	private int goodsNum;
	/**
	 * 总价
	 */
	private float totalPrice;
	/**
	 * 优惠金额
	 */
	private float dPrice;
	/**
	 * 下单时间
	 */
	private String createDate;
	/**
	 * 充值账号(手机号、QQ号或游戏账号)
	 */
	private String rcno;
	/**
	 * 订单号
	 */
	private String tradeNo;
	/**
	 * 面值
	 */
	private String perValue;
	/**
	 * 商品编号
	 */
	private String goodsId;
	/**
	 * 品牌名称
	 */
	private String brandName;
	/**
	 * 联系人名称(URL编码)
	 */
	private String custName;

	public String getOrderType() {
		return orderType;
	}

	public int getStatus() {
		return status;
	}

	public String getIsPay() {
		return isPay;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public float getdPrice() {
		return dPrice;
	}

	public String getCreateDate() {
		return createDate;
	}

	public String getRcno() {
		return rcno;
	}

	public String getTradeNo() {
		return tradeNo;
	}

	public String getPerValue() {
		return perValue;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getBrandName() {
		return brandName;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

}
