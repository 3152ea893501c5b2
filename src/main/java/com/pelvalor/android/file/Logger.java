package com.pelvalor.android.file;

import android.util.Log;

/**
 * The chat library's log, written to the Android log.
 */
public class Logger {
	private static final String TAG = "QuaviVia";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
