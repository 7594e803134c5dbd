/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves: the message body of a SendMessageToWX.Req.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

	/** Content of a message; WXTextObject is the only kind the app sends. */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
