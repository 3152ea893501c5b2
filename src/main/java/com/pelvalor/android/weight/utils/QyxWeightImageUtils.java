/*
 * Sizes a chat image in pixels. It scales the image so its long side fits 120dp, then clamps each
 * side to the range 50dp–120dp.
 */
package com.pelvalor.android.weight.utils;

import android.content.Context;

/**
 * 聊天图片的显示尺寸
 */
public class QyxWeightImageUtils {
	/** 聊天中图片最长边（dp） */
	private static final int MAX_SIDE_DP = 120;
	/** 聊天中图片最短边（dp） */
	private static final int MIN_SIDE_DP = 50;

	/**
	 * 按原图宽高算出聊天气泡中图片的宽高（像素）：保持比例，最长边不超过 120dp，最短边不小于 50dp；
	 * 宽高未知（不大于 0）时显示为最长边的正方形。返回 {宽, 高}。
	 */
	public static int[] getImageWidthAndHeightToTalk(Context context, int width, int height) {
		int max = QyxWeightDensityUtils.dp2px(context, MAX_SIDE_DP);
		int min = QyxWeightDensityUtils.dp2px(context, MIN_SIDE_DP);
		if (width <= 0 || height <= 0) {
			return new int[] { max, max };
		}
		// The scale is capped at 1, so only the 50dp floor can enlarge an image. At density 1, a
		// 400×100 image scales to 120×30, and the floor then makes it 120×50, which changes its
		// ratio.
		float scale = Math.min(1f, (float) max / Math.max(width, height));
		int w = Math.round(width * scale);
		int h = Math.round(height * scale);
		return new int[] { Math.max(min, Math.min(max, w)), Math.max(min, Math.min(max, h)) };
	}
}
