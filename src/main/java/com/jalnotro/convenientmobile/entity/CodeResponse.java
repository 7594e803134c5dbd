package com.jalnotro.convenientmobile.entity;

/**
 * Verification code request result; the server sends the SMS code to the phone.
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
