/*
 * Builds a vertical bubble in code: a fixed map image on top and an address text below, both 160dp
 * wide and centered horizontally. Both constructors run the same init, and setAddress only changes
 * the text.
 */
package com.galvodex.hiim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvodex.hiim.R;

/**
 * 位置消息的气泡内容：地图图标和下方的地址
 */
public class LocationView extends LinearLayout {
	private TextView mAddress;

	public LocationView(Context context) {
		super(context);
		init(context);
	}

	public LocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		// dp sizes are multiplied by density and truncated to whole pixels, so 160dp is 480px at
		// density 3.
		float density = getResources().getDisplayMetrics().density;
		ImageView map = new ImageView(context);
		map.setImageResource(R.drawable.talk_location_map);
		map.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(map, new LayoutParams((int) (160 * density), (int) (90 * density)));
		mAddress = new TextView(context);
		mAddress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// Longer addresses are cut to two lines, so the bubble height stays bounded.
		mAddress.setMaxLines(2);
		mAddress.setPadding((int) (6 * density), (int) (4 * density), (int) (6 * density), (int) (4 * density));
		addView(mAddress, new LayoutParams((int) (160 * density), LayoutParams.WRAP_CONTENT));
	}

	/** 显示的地址 */
	public void setAddress(String address) {
		mAddress.setText(address);
	}
}
