package com.jalnotro.convenientmobile.entity;

import java.io.Serializable;

/**
 * Common part of every server response. ret is the result code, "0" meaning success (see
 * ResponseConstants); msg is the server's message for it.
 */
public class B2CBaseResponse implements Serializable {

	/**
	 * 返回码，"0"为成功
	 */
	private String ret;
	/**
	 * 返回信息
	 */
	private String msg;

	public B2CBaseResponse() {
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}

}
