/*
 * Creates an account from mobile, password and SMS code over POST and parses the returned user.
 * Like LoginInvokItem, it saves that user's custid and token through QYXApplication.saveLogin when
 * the server reports success.
 */
package com.galvodex.hiim.invokeitems.login;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.serializations.QYXUserSerializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 */
public class RegisterInvokeItme extends HttpInvokeItem {

	public RegisterInvokeItmeResult getOutput() {
		return (RegisterInvokeItmeResult) this.GetResultObject();
	}

	public RegisterInvokeItme(String mobile, String pwd, String code, String aeskey) {
		String url = APIConfiguration.getBaseUrl() + "Cust/Cust/register";
		// aeskey travels with the other three fields as a POST parameter; none of them is put in
		// the URL.
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("mobile", mobile);
		mRequestParams.put("password", pwd);
		mRequestParams.put("vercode", code);
		mRequestParams.put("aeskey", aeskey);
		SetRequestParams(mRequestParams);
		SetMethod("POST");
		SetUrl(url);
	}

	/**
	 * Returns null when the body is not JSON. On status 0 the new user's id and token are stored
	 * before the listener runs.
	 */
	@Override
	protected Object DeserializeResult(final String responseBody) {
		RegisterInvokeItmeResult mReturn = new RegisterInvokeItmeResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
			JSONObject data = json.optJSONObject("data");
			// The parsed user is kept in mQYXUserEntity, which stays null when there is no data
			// object.
			if (data != null) {
				mReturn.mQYXUserEntity = QYXUserSerializer.deserializeUser(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// On a JSONException nothing is saved and the result is null.
			return null;
		}
		// A status of 0 alone is not enough: a reply with status 0 but no data object leaves the
		// saved login untouched.
		if (mReturn.status == 0 && mReturn.mQYXUserEntity != null) {
			QYXApplication.saveLogin(mReturn.mQYXUserEntity.custid, mReturn.mQYXUserEntity.token);
		}
		return mReturn;
	}

	public class RegisterInvokeItmeResult {
		public int status;
		public String msg;
		public QYXUserEntity mQYXUserEntity;
	}
}
