/*
 * Requests that an SMS code be sent to a phone number. When the server includes the code in its
 * reply, it is returned in vercode.
 */
package com.galvodex.hiim.invokeitems.login;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class ResendCaptchaInvokeItem extends HttpInvokeItem {

	public ResendCaptchaResult getOutput() {
		return (ResendCaptchaResult) this.GetResultObject();
	}

	public ResendCaptchaInvokeItem(String phone) {
		StringBuilder urlBuilder = new StringBuilder(APIConfiguration.getBaseUrl());
		urlBuilder.append("Cust/Cust/sendCaptcha?");
		// The number is passed through StringUtils.encodeParams, and no caller credentials are
		// added.
		urlBuilder.append("mobile=" + StringUtils.encodeParams(phone));
		SetUrl(urlBuilder.toString());
	}

	/**
	 * Returns null when the body is not JSON.
	 */
	@Override
	protected Object DeserializeResult(final String responseBody) {
		ResendCaptchaResult mReturn = new ResendCaptchaResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
			// data is optional; when it is absent the result still carries status and msg.
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				mReturn.vercode = data.optString("vercode");
			}
		} catch (JSONException e) {
			// Unparseable text is logged and yields null.
			e.printStackTrace();
			return null;
		}
		return mReturn;
	}

	public class ResendCaptchaResult {
		public int status;
		public String msg;
		/**
		 * Starts as empty text, so callers get "" rather than null when the reply has no data or
		 * no vercode.
		 */
		public String vercode = "";
	}
}
