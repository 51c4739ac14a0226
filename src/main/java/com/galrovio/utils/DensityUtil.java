/*
 * Converts dp to pixels using the display density of the given context.
 */
package com.galrovio.utils;

import android.content.Context;

/**
 * dp与像素的换算
 */
public class DensityUtil {

	/**
	 * 把 dp 换算成当前屏幕的像素
	 */
	public static int dipToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 is 4.5
		// + 0.5 = 5px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 同 dipToPx
	 */
	public static int dpToPx(Context context, float dp) {
		return dipToPx(context, dp);
	}
}
