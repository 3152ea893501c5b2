/*
 * Holds fixed string constants for version numbers and the device type.
 */
package com.galvodex.hiim;

public class Constants {

	public static final String VERSION = "11";
	public static final String RED_VERSION = "1";
	public static final String DEVICE_INFO = "1"; // 1:android 2:IOS 3:网页

}
