/*
 * Resets the password for a mobile number using an SMS code. Mobile, code and new password are
 * sent as POST parameters, and only status and msg are read back.
 */
package com.galvodex.hiim.invokeitems.login;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用短信验证码重置密码
 */
public class ForgetPwdInvokeItem extends HttpInvokeItem {

	public ForgetPwdInvokeItemResult getOutput() {
		return (ForgetPwdInvokeItemResult) this.GetResultObject();
	}

	public ForgetPwdInvokeItem(String mobile, String code, String newPwd) {
		String url = APIConfiguration.getBaseUrl() + "Cust/Cust/resetPwd";
		// The three values travel as request parameters rather than in the URL, and no caller id
		// or token is added.
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("mobile", mobile);
		mRequestParams.put("vercode", code);
		mRequestParams.put("password", newPwd);
		SetRequestParams(mRequestParams);
		SetMethod("POST");
		SetUrl(url);
	}

	/**
	 * Returns null when the body is not JSON.
	 */
	@Override
	protected Object DeserializeResult(final String responseBody) {
		ForgetPwdInvokeItemResult mReturn = new ForgetPwdInvokeItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			// Only status and msg are read; a data object, if present, is ignored.
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return mReturn;
	}

	public class ForgetPwdInvokeItemResult {
		public int status;
		public String msg;
	}
}
