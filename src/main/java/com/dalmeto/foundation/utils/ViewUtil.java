/*
 * Converts density-independent pixels to whole device pixels.
 */
package com.dalmeto.foundation.utils;

import android.content.Context;

/**
 * @描述：视图尺寸工具。
 */
public class ViewUtil {

	/** dp 转 px */
	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest value: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}
}
