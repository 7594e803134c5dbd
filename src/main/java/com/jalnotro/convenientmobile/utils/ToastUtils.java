/*
 * Shows short toasts, creating them directly on the main thread and otherwise posting the same
 * call to a Handler bound to the main looper.
 */
package com.jalnotro.convenientmobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts that can be shown from any thread.
 */
public class ToastUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * 显示短提示。在子线程中调用时转到主线程显示。
	 */
	public static void showToast(final Context context, final String msg) {
		// Looper.myLooper() is null on a thread with no looper, which also takes the posting
		// branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

}
