/*
 * Draws the MaskImageView image clipped to a rounded rectangle covering the whole view. It can
 * then stroke a rounded border inside it, with corner radius, width and colour read from layout
 * attributes.
 */
package com.aswife.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.example.qyxhttputilsnew.R;

/**
 * 圆角图片：按corner_radius裁剪，border_width大于0时画边框
 */
public class RoundedImageView extends MaskImageView {
	private float mCornerRadius = 0;
	private float mBorderWidth = 0;
	private int mBorderColor = 0xFF000000;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RoundedImageView(Context context) {
		super(context);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.RoundImageView, defStyle, 0);
		mCornerRadius = a.getDimension(R.styleable.RoundImageView_corner_radius, 0);
		mBorderWidth = a.getDimension(R.styleable.RoundImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.RoundImageView_border_color, mBorderColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// mRect is reset from the view size on every draw, so the inset below never builds up
		// across frames.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			float half = mBorderWidth / 2;
			// Insetting by half the stroke width keeps the centred stroke inside the view: a
			// 100x100 view with width 4 gives a rect from 2 to 98.
			mRect.inset(half, half);
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mBorderPaint);
		}
	}
}
