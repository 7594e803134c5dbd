/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves: receiver of what IWXAPI.handleIntent finds in an intent.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
