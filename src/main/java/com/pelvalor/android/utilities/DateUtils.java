/*
 * Reads the wall clock in milliseconds, or in whole seconds with the fraction dropped.
 */
package com.pelvalor.android.utilities;

public class DateUtils {

	public static long getCurrentMills() {
		return System.currentTimeMillis();
	}

	public static long getCurrentSeconds() {
		return System.currentTimeMillis() / 1000;
	}
}
