/*
 * Sends a message to the android.util.Log method that matches a priority level, and the
 * two-argument form logs at INFO.
 */
package com.jalnotro.convenientmobile.utils;

import android.util.Log;

public class LogUtils {
	public static void show(String TAG,String msg) {
		show(TAG,msg,Log.INFO);
	}
	
	public static void show(String TAG,String msg,int level) {
		switch (level) {
		case Log.VERBOSE:
			Log.v(TAG, msg);
			break;
		case Log.DEBUG:
			Log.d(TAG, msg);
			break;
		case Log.INFO:
			Log.i(TAG, msg);
			break;
		case Log.WARN:
			Log.w(TAG, msg);
			break;
		case Log.ERROR:
			Log.e(TAG, msg);
			break;
		// Any value outside VERBOSE through ERROR, such as Log.ASSERT, falls back to INFO.
		default:
			Log.i(TAG, msg);
			break;
		}
	}
}
