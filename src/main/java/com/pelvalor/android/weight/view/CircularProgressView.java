/*
 * Draws a progress ring. With a progress value, it draws an arc from the top covering that
 * percent; with a negative value, it draws a 270° arc that turns 30° every 100ms. The mTurn
 * runnable drives the spin and reposts itself only while the view is indeterminate and shown.
 * setProgress, onVisibilityChanged and onDetachedFromWindow each remove it before anything else,
 * so no more than one copy is queued.
 */
package com.pelvalor.android.weight.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：未设进度时是转动的圆弧（等待中），setProgress 后画出完成的比例。
 */
public class CircularProgressView extends View {
	/** 等待时每次重画转过的角度 */
	private static final float TURN_STEP = 30f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	/** 0-100；小于 0 表示不确定的等待 */
	private int mProgress = -1;
	private float mStart = -90;
	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			mStart = (mStart + TURN_STEP) % 360;
			invalidate();
			if (mProgress < 0 && isShown()) {
				postDelayed(this, 100);
			}
		}
	};

	public CircularProgressView(Context context) {
		super(context);
		init();
	}

	public CircularProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.parseColor("#FF2196F3"));
		mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	/** 设置完成的百分比（0-100），小于 0 恢复为等待的转动 */
	public void setProgress(int progress) {
		// Values above 100 are clamped to 100, while negative values are kept and mean
		// indeterminate.
		mProgress = Math.min(progress, 100);
		removeCallbacks(mTurn);
		if (mProgress < 0 && isShown()) {
			postDelayed(mTurn, 100);
		}
		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		removeCallbacks(mTurn);
		if (mProgress < 0 && isShown()) {
			postDelayed(mTurn, 100);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = mPaint.getStrokeWidth();
		// The oval is inset by the stroke width so the stroke stays inside the view's bounds.
		mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		if (mProgress >= 0) {
			// The sweep is 3.6° per percent, so a progress of 25 draws a 90° arc from 12 o'clock
			// to 3 o'clock.
			canvas.drawArc(mOval, -90, 360f * mProgress / 100, false, mPaint);
		} else {
			canvas.drawArc(mOval, mStart, 270, false, mPaint);
		}
	}
}
