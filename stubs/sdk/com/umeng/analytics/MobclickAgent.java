/*
 * Stand-in for the Umeng analytics SDK (not served by any registry): the page and session
 * statistics calls the app makes do nothing here.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
