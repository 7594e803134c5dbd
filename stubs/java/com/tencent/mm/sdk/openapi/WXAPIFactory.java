/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves. The returned IWXAPI plays the WeChat client itself: it reports itself installed and
 * supported, accepts a complete SendMessageToWX.Req and answers as the client does, by starting
 * <context package>.wxapi.WXEntryActivity with a successful response in the extras.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, true);
	}

	/**
	 * checkSignature is ignored in this stub, while the real SDK uses it to decide whether to
	 * verify the WeChat client's signing certificate before talking to it.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new ClientApi(context, appId);
	}

	private static final class ClientApi implements IWXAPI {
		private static final String TAG = "WXAPI";
		private static final String EXTRA_RESP = "wxapi_stand_in.resp";
		private static final String EXTRA_ERR_CODE = "wxapi_stand_in.err_code";
		private static final String EXTRA_ERR_STR = "wxapi_stand_in.err_str";
		private static final String EXTRA_TRANSACTION = "wxapi_stand_in.transaction";

		private final Context context;
		private String appId;

		ClientApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			if (appId != null) {
				this.appId = appId;
			}
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return true;
		}

		@Override
		public boolean isWXAppSupportAPI() {
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!(req instanceof SendMessageToWX.Req)) {
				return false;
			}
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			if (send.message == null || !(send.message.mediaObject instanceof WXTextObject)
					|| ((WXTextObject) send.message.mediaObject).text == null) {
				return false;
			}
			Log.d(TAG, "app " + appId + " shares to scene " + send.scene + ": "
					+ ((WXTextObject) send.message.mediaObject).text);

			String pkg = context.getPackageName();
			Intent answer = new Intent();
			answer.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
			answer.putExtra(EXTRA_RESP, true);
			answer.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			answer.putExtra(EXTRA_TRANSACTION, req.transaction);
			if (!(context instanceof Activity)) {
				answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(answer);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			// Only intents built by this stub's sendReq carry these extras, so an intent from the
			// real WeChat client gives false here.
			if (intent == null || handler == null || !intent.getBooleanExtra(EXTRA_RESP, false)) {
				return false;
			}
			SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
			resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
			resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
			resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
			handler.onResp(resp);
			return true;
		}
	}
}
