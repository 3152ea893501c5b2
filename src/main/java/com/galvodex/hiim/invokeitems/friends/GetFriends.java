/*
 * Downloads the caller's whole friend list in one request and converts each array element with
 * FriendSerializer into a FriendEntity.
 */
package com.galvodex.hiim.invokeitems.friends;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.serializations.FriendSerializer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 获取全部好友
 */
public class GetFriends extends BaseHttpInvokeItem {
	public GetFriends() {
		// Only the caller's credentials are sent; there is no paging parameter.
		String url = APIConfiguration.getBaseUrl() + "Friend/Friend/getFriends?" + APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		getAllFriendResult result = new getAllFriendResult();
		try {
			JSONObject json = new JSONObject(resultContent);
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
			JSONArray data = json.optJSONArray("data");
			// A missing data array yields an empty friends list rather than null.
			if (data != null) {
				for (int i = 0; i < data.length(); i++) {
					// Elements are read by index, so the friends keep the order of the server's
					// array.
					result.friends.add(FriendSerializer.DeserializeFriend(data.optJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			// If parsing throws a JSONException, the friends collected so far are dropped and null
			// is returned.
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	public getAllFriendResult getOutput() {
		return (getAllFriendResult) GetResultObject();
	}

	public class getAllFriendResult extends HttpInvokeResult {
		public ArrayList<FriendEntity> friends = new ArrayList<FriendEntity>();
	}
}
