/*
 * Draws a pie from a list of ChartData. Slices start at 12 o'clock and each sweeps percent × 360
 * degrees clockwise. Each slice's rounded percent label is centred at 60% of the radius along the
 * slice's middle angle. setData swaps in a new list and asks for a redraw.
 */
package com.galvodex.hiim.activity.organization.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼图：按ChartData的比例从12点方向顺时针画各块，比例文字写在块的中间
 */
public class JerryChartView extends View {

	private List<ChartData> mDatas = new ArrayList<ChartData>();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	public JerryChartView(Context context) {
		this(context, null);
	}

	public JerryChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// A 12 sp label size, converted to pixels with the screen's scaled density.
		mTextPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setData(List<ChartData> datas) {
		mDatas = datas;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The circle fits the smaller padded side; a size of zero or less draws nothing.
		float radius = Math.min(w, h) / 2f;
		if (radius <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Canvas arcs put 0 degrees at 3 o'clock and grow clockwise, so −90 is 12 o'clock.
		float start = -90;
		for (ChartData d : mDatas) {
			// Percents are not normalised: shares summing below 1 leave a gap, and above 1 they
			// overlap. Example: 0.25 sweeps 90 degrees.
			float sweep = d.percent * 360;
			mPaint.setColor(d.color);
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			// Slices with no share, or marked hideText, get no label.
			if (!d.hideText && d.percent > 0) {
				double mid = Math.toRadians(start + sweep / 2);
				float tx = cx + (float) (Math.cos(mid) * radius * 0.6);
				// drawText uses y as the baseline, so subtracting half of ascent plus descent
				// centres the text vertically on the point.
				float ty = cy + (float) (Math.sin(mid) * radius * 0.6) - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
				mTextPaint.setColor(d.textColor);
				// Example: 0.333 is drawn as "33%".
				canvas.drawText(Math.round(d.percent * 100) + "%", tx, ty, mTextPaint);
			}
			start += sweep;
		}
	}
}
