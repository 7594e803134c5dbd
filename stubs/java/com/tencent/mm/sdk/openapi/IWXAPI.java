/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves: the app's handle on the WeChat client. Obtain one from WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();

	/** Hands a request to the client; false if the request is incomplete. */
	boolean sendReq(BaseReq req);

	/**
	 * Passes an answer carried by the intent to handler.onResp; false (and no call) if the
	 * intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
