/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: factory of
 * IWeiboShareAPI. The returned object plays the client itself: it accepts a complete
 * SendMessageToWeiboRequest and answers as the client does: it starts an intent with the SDK's
 * response action ACTION_SDK_REQ_ACTIVITY and category DEFAULT, addressed to the activity that
 * sent the request, with a successful response in the extras. That activity, declaring the
 * intent-filter with launchMode singleTask, gets it in onNewIntent.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class WeiboShareSDK {

	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ClientApi(appKey);
	}

	private static final class ClientApi implements IWeiboShareAPI {
		private static final String TAG = "WeiboShare";
		private static final String ACTION_RESPONSE = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
		private static final String EXTRA_RESP = "weibo_stand_in.resp";
		private static final String EXTRA_ERR_CODE = "weibo_stand_in.err_code";
		private static final String EXTRA_ERR_MSG = "weibo_stand_in.err_msg";
		private static final String EXTRA_TRANSACTION = "weibo_stand_in.transaction";

		private final String appKey;

		ClientApi(String appKey) {
			this.appKey = appKey;
		}

		@Override
		public boolean registerApp() {
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, BaseRequest request) {
			if (activity == null || !(request instanceof SendMessageToWeiboRequest)) {
				return false;
			}
			WeiboMessage message = ((SendMessageToWeiboRequest) request).message;
			if (message == null || message.textObject == null || message.textObject.text == null) {
				return false;
			}
			Log.d(TAG, "app " + appKey + " posts: " + message.textObject.text);

			Intent answer = new Intent(ACTION_RESPONSE);
			answer.addCategory(Intent.CATEGORY_DEFAULT);
			answer.setClassName(activity, activity.getClass().getName());
			answer.putExtra(EXTRA_RESP, true);
			answer.putExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
			answer.putExtra(EXTRA_TRANSACTION, request.transaction);
			activity.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || handler == null || !intent.getBooleanExtra(EXTRA_RESP, false)) {
				return false;
			}
			BaseResponse response = new BaseResponse();
			response.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
			response.errMsg = intent.getStringExtra(EXTRA_ERR_MSG);
			response.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResponse(response);
			return true;
		}
	}
}
