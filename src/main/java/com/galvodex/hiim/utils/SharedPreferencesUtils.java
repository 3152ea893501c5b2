/*
 * Strings are written to, and booleans read from, one private preferences file named by FILE_NAME.
 */
package com.galvodex.hiim.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的公共保存项（不分用户）
 */
public class SharedPreferencesUtils {
	private static final String FILE_NAME = "share_data";

	public static void saveString(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// commit writes synchronously on the calling thread; its success result is ignored.
		sp.edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defValue);
	}
}
