package com.jalnotro.convenientmobile.wxapi;

import android.content.Context;

import com.jalnotro.convenientmobile.weiboshare.Constants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

/**
 * Shares text through WeChat, registered with Constants.WX_APP_ID. WeChat answers to
 * WXEntryActivity in this package. Holds the application context only.
 */
public class ShareWeChatUtil {

	/** flag of WeChatSendReq: send to a chat. */
	public static final int FLAG_SESSION = 0;
	/** flag of WeChatSendReq: post to moments. */
	public static final int FLAG_TIMELINE = 1;

	private static ShareWeChatUtil instance;

	private final Context appContext;
	private final IWXAPI wxApi;

	private ShareWeChatUtil(Context appContext) {
		this.appContext = appContext;
		wxApi = WXAPIFactory.createWXAPI(appContext, Constants.WX_APP_ID, true);
		wxApi.registerApp(Constants.WX_APP_ID);
	}

	public static synchronized ShareWeChatUtil getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// A new application object (e.g. a new process) gets a new instance.
		if (instance == null || instance.appContext != appContext) {
			instance = new ShareWeChatUtil(appContext);
		}
		return instance;
	}

	public IWXAPI getWxApi() {
		return wxApi;
	}

	/**
	 * Sends text to a WeChat chat (flag 0) or to moments (flag 1). Returns false if WeChat did not
	 * take the request.
	 */
	public boolean WeChatSendReq(String text, int flag) {
		WXTextObject textObject = new WXTextObject();
		textObject.text = text;

		WXMediaMessage message = new WXMediaMessage();
		message.mediaObject = textObject;
		message.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "text" + System.currentTimeMillis();
		req.message = message;
		req.scene = flag == FLAG_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		return wxApi.sendReq(req);
	}
}
