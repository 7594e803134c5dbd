package com.jalnotro.convenientmobile.utils;

import android.content.Context;

/**
 * Screen size and unit conversion.
 */
public class DisplayUtils {

	/**
	 * dp 转 px，四舍五入。例如密度为3时 6dp 为 18px。
	 */
	public static int dp2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 屏幕宽度(px)
	 */
	public static int getScreenWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

}
