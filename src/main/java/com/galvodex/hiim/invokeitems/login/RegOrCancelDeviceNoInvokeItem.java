/*
 * Registers or unregisters this device with the chat backend. It POSTs the device's ANDROID_ID and
 * a version field, with the caller's id and token in the URL, and the reply carries only status
 * and msg.
 */
package com.galvodex.hiim.invokeitems.login;

import android.provider.Settings;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向业务系统注册或注销本机的设备号
 */
public class RegOrCancelDeviceNoInvokeItem extends HttpInvokeItem {

	public RegOrCancelDeviceNoInvokeItemResult getOutput() {
		return (RegOrCancelDeviceNoInvokeItemResult) this.GetResultObject();
	}

	/**
	 * cancel picks unregDeviceNo, otherwise regDeviceNo. The device number is the device's
	 * ANDROID_ID.
	 */
	public RegOrCancelDeviceNoInvokeItem(boolean cancel) {
		String url;
		// Both endpoints take the same parameters, so only the path differs between the two modes.
		if (cancel) {
			url = APIConfiguration.getBaseUrl() + "Chat/Chat/unregDeviceNo?" + APIConfiguration.getCustIdAndToken();
		} else {
			url = APIConfiguration.getBaseUrl() + "Chat/Chat/regDeviceNo?" + APIConfiguration.getCustIdAndToken();
		}
		// The id is read through the application context, so the constructor needs no Context
		// argument.
		String deviceNo = Settings.Secure.getString(QYXApplication.getAppContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceno", deviceNo);
		mRequestParams.put("version", "1");
		SetRequestParams(mRequestParams);
		SetMethod("POST");
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(final String responseBody) {
		RegOrCancelDeviceNoInvokeItemResult mReturn = new RegOrCancelDeviceNoInvokeItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
		} catch (JSONException e) {
			// A body that is not JSON is logged and null is returned.
			e.printStackTrace();
			return null;
		}
		return mReturn;
	}

	public class RegOrCancelDeviceNoInvokeItemResult {
		public int status;
		public String msg;
	}
}
