/*
 * Returns the external storage root path with a trailing separator, ready for file names to be
 * appended.
 */
package com.quavivia.android.http.common;

import android.os.Environment;

import java.io.File;

public class SystemUtil {
	// 外部存储根目录，以分隔符结尾
	public static String GetExternalStorageDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator;
	}
}
