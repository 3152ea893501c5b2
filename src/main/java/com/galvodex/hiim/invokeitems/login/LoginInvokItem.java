/*
 * Signs in with mobile and password over POST and parses the returned user with QYXUserSerializer.
 * On success, it passes that user's custid and token to QYXApplication.saveLogin.
 */
package com.galvodex.hiim.invokeitems.login;

import android.content.Context;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.serializations.QYXUserSerializer;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginInvokItem extends HttpInvokeItem {

	public LoginInvokItemResult getOutput() {
		return (LoginInvokItemResult) this.GetResultObject();
	}

	public LoginInvokItem(Context context, String account, String pwd, String aeskey) {
		String url = APIConfiguration.getBaseUrl() + "Cust/Cust/login";
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		// The account is sent under the key mobile, and aeskey is passed along unchanged beside
		// the password.
		mRequestParams.put("mobile", account);
		mRequestParams.put("password", pwd);
		mRequestParams.put("aeskey", aeskey);
		SetRequestParams(mRequestParams);
		SetMethod("POST");
		SetUrl(url);
	}

	/**
	 * Returns null when the body is not JSON. On status 0 the user's id and token are stored
	 * before the listener runs.
	 */
	@Override
	protected Object DeserializeResult(final String responseBody) {
		LoginInvokItemResult mReturn = new LoginInvokItemResult();
		try {
			JSONObject json = new JSONObject(responseBody);
			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
			JSONObject data = json.optJSONObject("data");
			// Without a data object, user stays null, and the save step below is skipped even when
			// status is 0.
			if (data != null) {
				mReturn.user = QYXUserSerializer.deserializeUser(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSONException returns null before anything is saved.
			return null;
		}
		// Both conditions must hold. For example, status 0 with a user whose custid is "42" saves
		// "42" and that user's token, while status 1 saves nothing.
		if (mReturn.status == 0 && mReturn.user != null) {
			QYXApplication.saveLogin(mReturn.user.custid, mReturn.user.token);
		}
		return mReturn;
	}

	public class LoginInvokItemResult {
		public int status;
		public String msg;
		public QYXUserEntity user;
	}
}
