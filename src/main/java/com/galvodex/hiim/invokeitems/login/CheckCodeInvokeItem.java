/*
 * Asks the server to verify an SMS code for a mobile number and reports only status and msg.
 * Unlike most items, it appends no caller id or token.
 */
package com.galvodex.hiim.invokeitems.login;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校验短信验证码
 */
public class CheckCodeInvokeItem extends HttpInvokeItem {

	public CheckCodeInvokeItemResult getOutput() {
		return (CheckCodeInvokeItemResult) this.GetResultObject();
	}

	public CheckCodeInvokeItem(String mobile, String code) {
		// Both mobile and code go through StringUtils.encodeParams and are joined with '&', giving
		// a query of the form checkCaptcha?mobile=...&vercode=....
		StringBuilder urlBuilder = new StringBuilder(APIConfiguration.getBaseUrl());
		urlBuilder.append("Cust/Cust/checkCaptcha?");
		urlBuilder.append("mobile=" + StringUtils.encodeParams(mobile)).append("&");
		urlBuilder.append("vercode=" + StringUtils.encodeParams(code));
		SetUrl(urlBuilder.toString());
	}

	/**
	 * Returns null when the body is not JSON.
	 */
	@Override
	protected Object DeserializeResult(final String responseBody) {
		CheckCodeInvokeItemResult mReturn = new CheckCodeInvokeItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			// Status and msg are the only fields read; any data object in the body is ignored.
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mReturn;
	}

	public class CheckCodeInvokeItemResult {
		public int status;
		public String msg;
	}
}
