/*
 * Stand-in for the Umeng analytics MobclickAgent: the served analytics jars lack onEventBegin /
 * onEventEnd. Analytics has no backend here, so every call is only logged.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public final class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	private MobclickAgent() {
	}

	public static void onResume(Context context) {
		log(context, "resume", null, null);
	}

	public static void onPause(Context context) {
		log(context, "pause", null, null);
	}

	public static void onEventBegin(Context context, String eventId) {
		log(context, "event begin", eventId, null);
	}

	public static void onEventEnd(Context context, String eventId) {
		log(context, "event end", eventId, null);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		log(context, "event end", eventId, label);
	}

	private static void log(Context context, String what, String eventId, String label) {
		String source = context == null ? "null" : context.getClass().getSimpleName();
		Log.d(TAG, what + " " + source + (eventId == null ? "" : " " + eventId)
				+ (label == null ? "" : " (" + label + ")"));
	}
}
