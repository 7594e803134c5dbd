/*
 * Describes a failed request by a string code, a message and any related object;
 * B2CListener.onErrorResponse receives it in place of a parsed response.
 */
package com.jalnotro.convenientmobile.http;

public class B2CError {

	/**
	 * exception code for common error
	 */
	public static final int CODE_COMMON = 1;

	/**
	 * CODE_COMMON is an int while this is a String, so a match needs a conversion such as
	 * String.valueOf(CODE_COMMON), giving "1".
	 */
	private String errorCode;
	private String errorMsg;
	private Object errorEntity;

	public B2CError(String errorCode, String errorMsg, Object errorEntity) {
		this.errorCode = errorCode;
		this.errorMsg = errorMsg;
		this.errorEntity = errorEntity;
	}
	public String getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public Object getErrorEntity() {
		return errorEntity;
	}
	public void setErrorEntity(Object errorEntity) {
		this.errorEntity = errorEntity;
	}
	@Override
	public String toString() {
		return "B2CError [errorCode=" + errorCode + ", errorMsg=" + errorMsg
				+ ", errorEntity=" + errorEntity + "]";
	}
}
