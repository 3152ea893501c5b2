/*
 * Loads the friend requests addressed to the caller and maps each JSON entry into a
 * UserRequestEntity by hand. The response's field names are kept, except type and status, which
 * land in request_type and request_status.
 */
package com.galvodex.hiim.invokeitems.contacts;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;
import com.pelvalor.android.entity.UserRequestEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 获取发给我的好友请求
 */
public class GetFriendRequestsInvokItem extends BaseHttpInvokeItem {
	public GetFriendRequestsInvokItem() {
		String url = APIConfiguration.getBaseUrl() + "Friend/Friend/getFriendRequests?"
				+ APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		GetFriendRequestsInvokItemResult result = new GetFriendRequestsInvokItemResult();
		try {
			JSONObject json = new JSONObject(resultContent);
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
			JSONArray data = json.optJSONArray("data");
			// A missing data array leaves requests as the empty list the result starts with, not
			// null.
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					UserRequestEntity e = new UserRequestEntity();
					// Missing numeric keys read as 0 and missing strings as empty text, through
					// optLong and optString.
					e.notice_id = o.optLong("notice_id");
					e.from_cust_id = o.optLong("from_cust_id");
					e.from_cust_name = o.optString("from_cust_name");
					e.content = o.optString("content");
					// request_time is scaled next: a value of 90 becomes the string "90000".
					e.request_type = o.optString("type");
					// 秒转为毫秒，与推送来的请求一致
					e.request_time = String.valueOf(o.optLong("request_time") * 1000L);
					e.request_status = o.optString("status");
					result.requests.add(e);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSONException drops all entries read so far and returns null.
			return null;
		}
		return result;
	}

	@Override
	public GetFriendRequestsInvokItemResult getOutput() {
		return (GetFriendRequestsInvokItemResult) GetResultObject();
	}

	public class GetFriendRequestsInvokItemResult extends HttpInvokeResult {
		public ArrayList<UserRequestEntity> requests = new ArrayList<UserRequestEntity>();
	}
}
