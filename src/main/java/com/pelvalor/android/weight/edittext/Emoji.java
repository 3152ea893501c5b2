/*
 * Replaces emoji tags in a string with inline images, using the tag and resource-id arrays held by
 * the application object. texts[i] is paired with resourceIds[i]; each occurrence of a tag is
 * covered by an ImageSpan, so the tag characters remain in the returned text underneath the image.
 */
package com.pelvalor.android.weight.edittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.pelvalor.android.weight.QuaviViaWeightApplication;
import com.pelvalor.android.weight.utils.QyxWeightDensityUtils;

/**
 * 文字中的表情文字（如“[微笑]”）换成表情图片。表情表由 QuaviViaWeightApplication.initData 给出。
 */
public class Emoji {

	/**
	 * 返回可直接 setText 的文字：表情表中的每个表情文字显示为它的图片，图片边长为 rate × 10dp。
	 * 表情表未给出时原样返回。
	 */
	public CharSequence getSpannedRate(String text, Context context, int rate) {
		if (TextUtils.isEmpty(text)) {
			return "";
		}
		QuaviViaWeightApplication app = QuaviViaWeightApplication.getInstance();
		String[] texts = app._texts;
		int[] resourceIds = app._resourceId;
		if (texts == null || resourceIds == null) {
			return text;
		}
		// The image is square; rate 2 on a density-1.5 screen gives dp2px(20) = 30 pixels per
		// side.
		int size = QyxWeightDensityUtils.dp2px(context, 10 * rate);
		SpannableString spannable = new SpannableString(text);
		// Only indexes present in both arrays are used, so tags or ids past the shorter array's
		// length are ignored.
		for (int i = 0; i < texts.length && i < resourceIds.length; i++) {
			int from = text.indexOf(texts[i]);
			while (from >= 0) {
				Drawable drawable = context.getResources().getDrawable(resourceIds[i]);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable), from, from + texts[i].length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				from = text.indexOf(texts[i], from + texts[i].length());
			}
		}
		return spannable;
	}
}
