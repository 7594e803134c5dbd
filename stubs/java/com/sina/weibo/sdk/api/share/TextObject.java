/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: plain-text
 * content of a WeiboMessage.
 */
package com.sina.weibo.sdk.api.share;

public class TextObject {

	public String text;
}
