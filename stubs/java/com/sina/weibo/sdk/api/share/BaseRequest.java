/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: base of the
 * requests handed to IWeiboShareAPI.sendRequest.
 */
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	/** Caller-chosen id, echoed back in the response. */
	public String transaction;
}
