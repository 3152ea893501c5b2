/*
 * Converts dp to pixels with the screen density, rounding half up: 10dp at density 1.5 gives 15.
 */
package com.pelvalor.android.weight.utils;

import android.content.Context;

/**
 * 屏幕密度换算
 */
public class QyxWeightDensityUtils {

	/** dp 换算为像素（四舍五入） */
	public static int dp2px(Context context, int dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
