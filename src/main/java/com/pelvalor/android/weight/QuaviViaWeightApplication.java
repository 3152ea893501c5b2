/*
 * Keeps the texts, resource ids and key passed to initData on the instance, and stores the given
 * context in a static field that getAppContext returns; getAppContext returns null until initData
 * has run.
 */
package com.pelvalor.android.weight;

import android.app.Application;
import android.content.Context;

public class QuaviViaWeightApplication extends Application {
	protected static Context appContext;
	private static QuaviViaWeightApplication mApplication = null;
	public String[] _texts = null;
	public int[] _resourceId = null;
	public String key = null;

	public static QuaviViaWeightApplication getInstance() {
		// On the first call this constructs an instance with new, and later calls return that same
		// object.
		if (mApplication == null) {
			mApplication = new QuaviViaWeightApplication();
		}
		return mApplication;
	}

	public static Context getAppContext() {
		return appContext;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	public void initData(Context _appContext, String[] texts, // 文字数组
			int[] resourceId,// 资源数组
			String key) // 唯一标识的key
	{
		this._texts = texts;
		this._resourceId = resourceId;
		appContext = _appContext;
		this.key = key;
	}

}
