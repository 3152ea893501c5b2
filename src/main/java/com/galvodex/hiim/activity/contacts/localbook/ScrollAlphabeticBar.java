/*
 * A vertical index bar that draws "#" and A–Z in equal bands. Touching or dragging over a band
 * shows that letter in a hint view and scrolls a ScrollView to the row stored for it. Callers
 * supply the hint view through init, the letter-to-row map through setAlphaIndexer, and the
 * ScrollView, ListView and row height through setListView. Any piece still missing just skips its
 * part. Lifting the finger, or touching below the last band, hides the hint.
 */
package com.galvodex.hiim.activity.contacts.localbook;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvodex.hiim.R;

import java.util.HashMap;

/**
 * 右侧字母导航条：按下某个字母时，把ScrollView滚到列表中该字母的行
 */
public class ScrollAlphabeticBar extends View {
	private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
			"M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

	/**
	 * Maps a letter to a row index in the list; the scroll offset is that index times rowHeight.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ScrollView scrollView;
	private ListView listView;
	/**
	 * The offset math treats every list row as exactly this many pixels tall.
	 */
	private int rowHeight;
	/**
	 * Fallback bar height, used while getHeight() is still 0 before layout.
	 */
	private int height;
	private TextView letterView;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ScrollAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
	}

	/** 找到显示当前字母的提示框（在根视图中） */
	public void init(View root) {
		letterView = (TextView) root.findViewById(R.id.fast_position);
	}

	public void init(Activity activity) {
		letterView = (TextView) activity.findViewById(R.id.fast_position);
	}

	public void setAlphaIndexer(HashMap<String, Integer> alphaIndexer) {
		this.alphaIndexer = alphaIndexer;
	}

	public void setListView(ScrollView scrollView, ListView listView, int rowHeight) {
		this.scrollView = scrollView;
		this.listView = listView;
		this.rowHeight = rowHeight;
	}

	/** 字母条的高度（布局前为0时由调用方给出） */
	public void setHight(int height) {
		this.height = height;
	}

	/**
	 * Band height is the view height, or the fallback before layout, divided by the 27 letters,
	 * and never below 1, so touch math never divides by zero. Example: 540 px / 27 = 20 px per
	 * band.
	 */
	private int letterHeight() {
		int h = getHeight() > 0 ? getHeight() : height;
		return Math.max(h / LETTERS.length, 1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lh = letterHeight();
		// Text is 80% of the band, leaving a gap between letters.
		paint.setTextSize(lh * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits at the bottom of band i. With 20 px bands, "A" (i = 1) is drawn
			// with its baseline at y = 40.
			canvas.drawText(LETTERS[i], x, lh * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Example: with 20 px bands, y = 65 gives i = 3, which is "C". A y slightly above the top,
		// such as −5, truncates toward zero and gives i = 0, which is "#".
		int i = (int) (event.getY() / letterHeight());
		if (i >= 0 && i < LETTERS.length && event.getAction() != MotionEvent.ACTION_UP) {
			scrollTo(LETTERS[i]);
		} else if (letterView != null) {
			letterView.setVisibility(View.GONE);
		}
		// Consuming the whole gesture keeps move and up events coming to this view.
		return true;
	}

	/** 滚到该字母所在行；没有该字母的好友时不动 */
	public void scrollTo(String letter) {
		// The hint updates even when no row has this letter, so the letter under the finger is
		// still shown.
		if (letterView != null) {
			letterView.setText(letter);
			letterView.setVisibility(View.VISIBLE);
		}
		if (alphaIndexer == null || scrollView == null || !alphaIndexer.containsKey(letter)) {
			return;
		}
		// The offset is the ListView's top inside the scroll content plus the row offset. Example:
		// top 300, index 4 and rowHeight 60 scroll to y = 540.
		scrollView.scrollTo(0, listView.getTop() + alphaIndexer.get(letter) * rowHeight);
	}
}
