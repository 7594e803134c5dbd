/*
 * Stand-in for the Weibo share SDK and its client, which no registry serves: result codes
 * carried by a BaseResponse (0 shared, 1 cancelled, 2 failed, as the app's onResponse reads them).
 */
package com.sina.weibo.sdk.api.share;

public final class WBConstants {

	private WBConstants() {
	}

	public static final class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;

		private ErrorCode() {
		}
	}
}
