/*
 * Searches users by keyword with server-side paging and parses every hit with QYXUserSerializer
 * into a list kept in server order.
 */
package com.galvodex.hiim.invokeitems.contacts;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;
import com.galvodex.hiim.serializations.QYXUserSerializer;
import com.quavivia.android.http.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 按手机号或昵称查找用户
 */
public class SearchFriendsByPhoneNumInvokeItem extends BaseHttpInvokeItem {
	public SearchFriendsByPhoneNumInvokeItem(String phoneNum, int page) {
		// The keyword is passed through StringUtils.encodeParams before it joins the query, while
		// page is appended as a plain number. For example, page 2 adds "&page=2" ahead of the
		// caller's id and token.
		String url = APIConfiguration.getBaseUrl() + "Friend/Friend/searchFriend?keyword="
				+ StringUtils.encodeParams(phoneNum) + "&page=" + page + "&" + APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		SearchFriendsByPhoneNumInvokeItemResult result = new SearchFriendsByPhoneNumInvokeItemResult();
		try {
			JSONObject json = new JSONObject(resultContent);
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
			JSONArray data = json.optJSONArray("data");
			// Without a data array, users stays empty. Otherwise each element is converted in
			// turn, so list positions match the server's array.
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					result.users.add(QYXUserSerializer.deserializeUser(data.optJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			// On a JSONException the partial list is discarded and null is returned.
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	public SearchFriendsByPhoneNumInvokeItemResult getOutput() {
		return (SearchFriendsByPhoneNumInvokeItemResult) GetResultObject();
	}

	public class SearchFriendsByPhoneNumInvokeItemResult extends HttpInvokeResult {
		public ArrayList<QYXUserEntity> users = new ArrayList<QYXUserEntity>();
	}
}
