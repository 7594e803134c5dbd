package com.jalnotro.convenientmobile.weiboshare;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.TextObject;
import com.sina.weibo.sdk.api.share.WeiboMessage;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

/**
 * Shares text through Weibo with Constants.APP_KEY. The request is sent from the given activity,
 * and the Weibo client answers to that activity's onNewIntent, where
 * IWeiboShareAPI.handleWeiboResponse delivers it to IWeiboHandler.Response.onResponse.
 */
public class ShareWeiboUtil {

	private final Activity activity;
	private final IWeiboShareAPI weiboShareAPI;

	private ShareWeiboUtil(Activity activity) {
		this.activity = activity;
		weiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, Constants.APP_KEY);
		weiboShareAPI.registerApp();
	}

	/**
	 * Returns a sharer bound to the activity. A fresh one per call, so that no activity is held
	 * after it is gone.
	 */
	public static ShareWeiboUtil getInstance(Activity activity) {
		return new ShareWeiboUtil(activity);
	}

	/** Posts the text. Returns false if Weibo did not take the request. */
	public boolean sendMessage(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;

		WeiboMessage message = new WeiboMessage();
		message.textObject = textObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = message;
		return weiboShareAPI.sendRequest(activity, request);
	}
}
