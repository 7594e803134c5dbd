/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: the app's
 * handle on the Weibo client. Obtain one from WeiboShareSDK.createWeiboAPI.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	/**
	 * Hands a request to the client, which answers to the sending app (see
	 * WeiboShareSDK). False if the request is incomplete.
	 */
	boolean sendRequest(Activity activity, BaseRequest request);

	/**
	 * Passes an answer carried by the intent to handler.onResponse; false (and no call) if the
	 * intent carries none.
	 */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
