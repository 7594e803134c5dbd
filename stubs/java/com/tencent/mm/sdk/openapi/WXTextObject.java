/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves: plain-text content of a WXMediaMessage.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

	public WXTextObject() {
	}

	public WXTextObject(String text) {
		this.text = text;
	}
}
