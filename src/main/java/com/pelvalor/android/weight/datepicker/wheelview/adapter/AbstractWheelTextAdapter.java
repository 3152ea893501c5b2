package com.pelvalor.android.weight.datepicker.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters whose items are one line of text: subclasses give the count and the
 * text of each item, this class makes the TextViews.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	// sp
	private static final int TEXT_SIZE = 18;
	// dp above and below the text
	private static final int TEXT_PADDING = 8;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	/**
	 * The text of item index, or null for none.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view;
		if (convertView instanceof TextView) {
			view = (TextView) convertView;
		} else {
			view = new TextView(context);
			view.setGravity(Gravity.CENTER);
			view.setSingleLine(true);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE);
			int padding = (int) (TEXT_PADDING * context.getResources().getDisplayMetrics().density);
			view.setPadding(0, padding, 0, padding);
		}
		view.setTextColor(textColor);
		CharSequence text = getItemText(index);
		view.setText(text == null ? "" : text);
		return view;
	}
}
