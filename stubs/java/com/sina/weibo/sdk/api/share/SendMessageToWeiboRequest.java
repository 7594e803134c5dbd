/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: request to
 * post a WeiboMessage.
 */
package com.sina.weibo.sdk.api.share;

public class SendMessageToWeiboRequest extends BaseRequest {

	public WeiboMessage message;
}
