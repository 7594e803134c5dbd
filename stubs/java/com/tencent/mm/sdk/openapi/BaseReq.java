/*
 * Stand-in for the WeChat client SDK (old com.tencent.mm.sdk.openapi package), which no registry
 * serves: the base of every request the app hands to IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	/** Caller-chosen id, echoed back in the response. */
	public String transaction;
}
