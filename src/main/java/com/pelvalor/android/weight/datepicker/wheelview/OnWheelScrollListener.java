package com.pelvalor.android.weight.datepicker.wheelview;

/**
 * Told when the wheel starts moving (drag or fling) and when it has settled on an item.
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	/**
	 * Called once the wheel rests on an item; getCurrentItem() then gives that item.
	 */
	void onScrollingFinished(WheelView wheel);
}
