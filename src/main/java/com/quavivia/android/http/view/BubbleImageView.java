/*
 * Clips the image that MaskImageView draws to a chat bubble: a rounded rectangle with a triangular
 * arrow on one side. onDraw rebuilds the path from the current size on every draw, and subclasses
 * choose the side by overriding IsArrowRight.
 */
package com.quavivia.android.http.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.aswife.ui.MaskImageView;

/**
 * 聊天气泡形状的图片（收到的消息，箭头在左侧）
 */
public class BubbleImageView extends MaskImageView {
	private final Path mPath = new Path();

	public BubbleImageView(Context context) {
		super(context);
	}

	public BubbleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BubbleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 列表中复用的视图显示图片
	public void SetRecyclableUrl(String url, boolean refresh) {
		SetUrl(url, refresh);
	}

	// 箭头是否在右侧
	protected boolean IsArrowRight() {
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		float radius = 6 * density;
		float arrow = 6 * density;
		float top = 12 * density;
		float w = getWidth();
		float h = getHeight();
		mPath.reset();
		// The body is narrowed by the 6dp arrow on the arrow side. The triangle starts 12dp from
		// the top and is 12dp tall. At density 2 on a 200px-wide view, a left-arrow body runs from
		// x=12 to x=200.
		if (IsArrowRight()) {
			mPath.addRoundRect(0, 0, w - arrow, h, radius, radius, Path.Direction.CW);
			mPath.moveTo(w - arrow, top);
			mPath.lineTo(w, top + arrow);
			mPath.lineTo(w - arrow, top + 2 * arrow);
		} else {
			mPath.addRoundRect(arrow, 0, w, h, radius, radius, Path.Direction.CW);
			mPath.moveTo(arrow, top);
			mPath.lineTo(0, top + arrow);
			mPath.lineTo(arrow, top + 2 * arrow);
		}
		mPath.close();
		// save and restore keep the clip from affecting anything drawn after this view.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
