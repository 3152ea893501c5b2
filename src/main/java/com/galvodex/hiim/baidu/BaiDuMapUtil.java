/*
 * Converts a BD-09 coordinate to GCJ-02 by removing a fixed offset and then undoing a small sine
 * and cosine distortion of the polar radius and angle. The result is a {latitude, longitude}
 * array.
 */
package com.galvodex.hiim.baidu;

/**
 * 百度坐标（BD-09）与高德/国测局坐标（GCJ-02）的换算
 */
public class BaiDuMapUtil {
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	/** BD-09 的纬度、经度换算为 GCJ-02，返回 {纬度, 经度} */
	public static double[] baiduToGaode(double lat, double lng) {
		double x = lng - 0.0065;
		double y = lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
		return new double[] { z * Math.sin(theta), z * Math.cos(theta) };
	}
}
