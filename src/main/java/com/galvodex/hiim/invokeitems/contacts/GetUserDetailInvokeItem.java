/*
 * Fetches the profile of the user with the given custId as the caller sees it. The data object is
 * parsed with QYXUserSerializer, which fills is_friend and the remark fields among others.
 */
package com.galvodex.hiim.invokeitems.contacts;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;
import com.galvodex.hiim.serializations.QYXUserSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户详细资料（含与我的好友关系和备注）
 */
public class GetUserDetailInvokeItem extends BaseHttpInvokeItem {
	public GetUserDetailInvokeItem(String custId) {
		// custId is inserted unencoded, followed by the caller's credentials.
		String url = APIConfiguration.getBaseUrl() + "Cust/Cust/getCustDetail?custid=" + custId + "&"
				+ APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		GetUserDetailInvokeItemResult result = new GetUserDetailInvokeItemResult();
		try {
			// Unparseable text is logged and null is returned. Callers therefore need a null check
			// on getOutput as well as on user.
			JSONObject json = new JSONObject(resultContent);
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				result.user = QYXUserSerializer.deserializeUser(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	public GetUserDetailInvokeItemResult getOutput() {
		return (GetUserDetailInvokeItemResult) GetResultObject();
	}

	public class GetUserDetailInvokeItemResult extends HttpInvokeResult {
		/** 没有data时为null */
		public QYXUserEntity user;
	}
}
