/*
 * A WebView subclass whose three constructors pass straight to WebView, so layouts and code can
 * create it the same ways as a plain WebView.
 */
package com.aswife.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示网页的WebView
 */
public class ASWWebView extends WebView {
	public ASWWebView(Context context) {
		super(context);
	}

	public ASWWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ASWWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
