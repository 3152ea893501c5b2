/*
 * Draws the map_point drawable centered in the view. The bitmap and the last drawn offsets are
 * static, so all instances share them.
 */
package com.galvodex.hiim.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.galvodex.hiim.R;

/**
 * 定位点
 *
 */
public class MapViewPoint extends View {
	public static Bitmap mBitmap;
	public static int w,h;
	public MapViewPoint(Context context) {
		super(context);
		mBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.map_point);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: a width of 100 and a bitmap 30 wide give 50 - 15 = 35.
		w = (getWidth() / 2 - mBitmap.getWidth() / 2);
		h = (getHeight() / 2 - mBitmap.getHeight() / 2);
		canvas.drawBitmap(mBitmap, w, h, null);
	}
}
