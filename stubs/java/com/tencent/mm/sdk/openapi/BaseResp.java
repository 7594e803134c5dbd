/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves: the base of every answer delivered to IWXAPIEventHandler.onResp.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp {

	/** Result codes used by wxapi.WXEntryActivity. */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -1;
		int ERR_AUTH_DENIED = -2;
	}

	public int errCode;
	public String errStr;
	/** The transaction of the request this answers. */
	public String transaction;
}
