/*
 * Asks the server whether a mobile number can still be used to register. The number goes in the
 * query string, no caller credentials are sent, and only status and msg come back.
 */
package com.galvodex.hiim.invokeitems.login;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查手机号是否可以注册
 */
public class CheckMobileInvokeItem extends HttpInvokeItem {

	public CheckMobileInvokeItemResult getOutput() {
		return (CheckMobileInvokeItemResult) this.GetResultObject();
	}

	public CheckMobileInvokeItem(String mobile) {
		StringBuilder urlBuilder = new StringBuilder(APIConfiguration.getBaseUrl());
		urlBuilder.append("Cust/Cust/checkMobile?");
		// The number is passed through StringUtils.encodeParams before it is appended.
		urlBuilder.append("mobile=" + StringUtils.encodeParams(mobile));
		SetUrl(urlBuilder.toString());
	}

	/**
	 * Returns null when the body is not JSON.
	 */
	@Override
	protected Object DeserializeResult(final String responseBody) {
		CheckMobileInvokeItemResult mReturn = new CheckMobileInvokeItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			// optInt yields 0 when status is absent, and optString yields an empty msg.
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mReturn;
	}

	public class CheckMobileInvokeItemResult {
		public int status;
		public String msg;
	}
}
