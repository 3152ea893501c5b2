/*
 * A bubble image with the arrow on the right. Only IsArrowRight changes, so the rounded body spans
 * from the left edge to the width minus 6dp.
 */
package com.quavivia.android.http.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 聊天气泡形状的图片（发出的消息，箭头在右侧）
 */
public class BubbleRightImageView extends BubbleImageView {
	public BubbleRightImageView(Context context) {
		super(context);
	}

	public BubbleRightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleRightImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected boolean IsArrowRight() {
		return true;
	}
}
