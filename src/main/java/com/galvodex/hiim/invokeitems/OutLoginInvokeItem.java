/*
 * Tells the server this client is going offline. It posts fixed logintype and version values with
 * the credential query string, then logs the reply and reads it into status and message.
 */
package com.galvodex.hiim.invokeitems;

import android.util.Log;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知服务器下线
 */
public class OutLoginInvokeItem extends HttpInvokeItem {

	public OutLoginInvokeItemResult getOutput() {
		return (OutLoginInvokeItemResult) this.GetResultObject();
	}

	public OutLoginInvokeItem() {
		String url = APIConfiguration.getBaseUrl() + "Chat/Chat/offline?"
				+ APIConfiguration.getCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("logintype", "1");
		mRequestParams.put("version", "1");
		SetRequestParams(mRequestParams);
		// Set explicitly because this class extends HttpInvokeItem directly and does not go
		// through RequestHttpInvokeItem.
		SetMethod("POST");
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(final String responseBody) {

		// Logs the raw body at error level before parsing, including bodies that then fail to
		// parse.
		Log.e("OutLogin", responseBody);
		OutLoginInvokeItemResult mReturn = new OutLoginInvokeItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);

			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mReturn;

	}

	public class OutLoginInvokeItemResult {
		public int status;
		public String msg;
	}
}
