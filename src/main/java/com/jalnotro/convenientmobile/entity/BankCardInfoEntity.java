package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

/**
 * One bound bank card from ret_json.
 */
public class BankCardInfoEntity implements Serializable {

	/**
	 * 银行卡名称
	 */
	private String card_name;
	/**
	 * 卡号后几位
	 */
	private String card_last;
	/**
	 * 绑卡编号
	 */
	private String bindid;

	public String getCard_name() {
		return card_name;
	}

	public String getCard_last() {
		return card_last;
	}

	public String getBindid() {
		return bindid;
	}

}
