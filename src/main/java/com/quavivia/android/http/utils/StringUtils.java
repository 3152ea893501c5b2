/*
 * URL-encodes a value with UTF-8 form encoding, so a space becomes "+". If UTF-8 is unsupported,
 * the raw value is returned.
 */
package com.quavivia.android.http.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {
	// 按UTF-8做URL编码，用于拼接到地址中的参数值
	public static String encodeParams(String val) {
		try {
			return URLEncoder.encode(val, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return val;
		}
	}
}
