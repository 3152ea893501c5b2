/*
 * Draws the MaskImageView image clipped to a circle centred in the view, with a radius of half the
 * shorter side. It can also stroke a border ring whose width and colour are read from layout
 * attributes in the constructor.
 */
package com.aswife.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.example.qyxhttputilsnew.R;

/**
 * 圆形图片：按较短边裁成圆，border_width_1大于0时画边框
 */
public class CircleImageView extends MaskImageView {
	private float mBorderWidth = 0;
	private int mBorderColor = 0xFF000000;
	private final Path mPath = new Path();
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		// Both attributes are optional: without them the width is 0, so no border is drawn, and
		// the colour stays opaque black.
		mBorderWidth = a.getDimension(R.styleable.CircleImageView_border_width_1, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color_1, mBorderColor);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// For example, a 200x100 view gives cx 100, cy 50 and radius 50, so the circle touches the
		// top and bottom edges.
		float radius = Math.min(cx, cy);
		mPath.reset();
		mPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// The stroke is centred on the path, so shrinking the radius by half the width keeps
			// the ring inside the clip: width 4 and radius 50 give a ring from 46 to 50.
			canvas.drawCircle(cx, cy, radius - mBorderWidth / 2, mBorderPaint);
		}
	}
}
