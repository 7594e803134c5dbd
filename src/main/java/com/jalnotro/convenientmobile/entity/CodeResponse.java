package com.jalnotro.convenientmobile.entity;

/**
 * Verification code request result; the server returns the SMS code itself.
 */
public class CodeResponse extends B2CBaseResponse {

	/**
	 * 短信验证码
	 */
	private String sms_code;

	public String getSms_code() {
		return sms_code;
	}

}
