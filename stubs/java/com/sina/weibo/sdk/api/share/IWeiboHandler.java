/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: callbacks an
 * activity implements to receive the client's answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse response);
	}
}
