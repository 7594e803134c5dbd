/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: the post
 * carried by a SendMessageToWeiboRequest.
 */
package com.sina.weibo.sdk.api.share;

public class WeiboMessage {

	public TextObject textObject;
}
