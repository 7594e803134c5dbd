/*
 * Decodes a drawable resource in two passes: the first reads only the bounds into options,
 * calculateInSampleSize turns them into a power-of-two sample size, and the second decodes the
 * pixels at that size.
 */
package com.jalnotro.convenientmobile.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap loading.
 */
public class ImageUtils {

	/**
	 * 按目标宽高缩小采样解码资源图片，图片不会小于目标尺寸，也不放大。
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res,
			int resId, int reqWidth, int reqHeight) {
		// 先只读取图片尺寸
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * 最大的2的幂采样率，使缩小后的宽高仍都不小于目标宽高。
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			int halfHeight = height / 2;
			int halfWidth = width / 2;
			// Example: a 2000x1000 image for 500x250 gives halves of 1000x500. The loop doubles 1
			// to 2 to 4 and stops at 500/4 = 125, so 4 decodes it to 500x250.
			while ((halfHeight / inSampleSize) >= reqHeight
					&& (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

}
