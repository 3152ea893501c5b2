/*
 * Adds no behavior of its own: each of the three constructors passes its arguments straight to the
 * parent class.
 */
package com.galvodex.hiim.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 组织界面用的展开列表，同 com.pelvalor.android.weight.view.MyListView
 */
public class MyListView extends com.pelvalor.android.weight.view.MyListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
