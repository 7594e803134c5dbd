/*
 * Receives results from the WeChat SDK. onCreate creates the IWXAPI for WX_APP_ID and passes the
 * launching intent to it with this activity as the handler, so the SDK can call onReq or onResp.
 * onResp shows a toast for the outcome and closes the activity.
 */
package com.jalnotro.convenientmobile.wxapi;

import android.os.Bundle;

import com.jalnotro.convenientmobile.BaseActivity;
import com.jalnotro.convenientmobile.R;
import com.jalnotro.convenientmobile.weiboshare.Constants;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private IWXAPI api;
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
    	api.handleIntent(getIntent(), this);
        super.onCreate(savedInstanceState);
    }
    
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;
		
		// Success, cancel and auth denial each get their own message, and every other code falls
		// back to errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}
		
        showToast(getResources().getString(result));
        // The activity finishes whatever the result, so it never stays open after a response.
        finish();
	}

	
}
