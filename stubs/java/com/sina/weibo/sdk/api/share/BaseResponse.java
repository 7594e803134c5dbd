/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: the answer
 * passed to IWeiboHandler.Response.onResponse.
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {

	/** One of WBConstants.ErrorCode. */
	public int errCode;
	public String errMsg;
	/** The transaction of the request this answers. */
	public String transaction;
}
