/*
 * Holds one lazily created, shared global object for the network library. The app must set its
 * mContext before any cache file path is built.
 */
package com.quavivia.android.http;

import android.content.Context;

/**
 * 网络库的全局对象，持有应用的Context（读取assets中的证书、缓存目录）
 */
public class QuaviViaHttpApplication {
	private static QuaviViaHttpApplication mInstance;
	// 由应用在onCreate中设置
	public Context mContext;

	public static synchronized QuaviViaHttpApplication getInstance() {
		if (mInstance == null)
			mInstance = new QuaviViaHttpApplication();
		return mInstance;
	}
}
