/*
 * Reports whether the device has a connected active network and, if so, whether it is Wi-Fi; any
 * other connected type counts as mobile.
 */
package com.galvodex.hiim.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络类型
 */
public class NetWorkUtils {

	public enum NetState {
		/** 无网络 **/
		NET_NO,
		/** WIFI **/
		NET_WIFI,
		/** 移动网络 **/
		NET_MOBILE
	}

	public static NetState isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both end in NET_NO.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NetState.NET_NO;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetState.NET_WIFI;
		}
		return NetState.NET_MOBILE;
	}
}
