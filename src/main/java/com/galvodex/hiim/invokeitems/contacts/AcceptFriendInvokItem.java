/*
 * Accepts a pending friend request identified by its notice id. When the server sends the new
 * friend, it is parsed with FriendSerializer into the result.
 */
package com.galvodex.hiim.invokeitems.contacts;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.serializations.FriendSerializer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同意好友请求
 */
public class AcceptFriendInvokItem extends BaseHttpInvokeItem {
	public AcceptFriendInvokItem(long noticeId) {
		// noticeId is the notice_id of a request, such as GetFriendRequestsInvokItem returns. The
		// caller's id and token are appended after it.
		String url = APIConfiguration.getBaseUrl() + "Friend/Friend/acceptFriend?noticeid=" + noticeId + "&"
				+ APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		AcceptFriendInvokItemResult result = new AcceptFriendInvokItemResult();
		// Any JSONException raised while parsing is logged and turns the whole result into null,
		// so getOutput must be checked for null.
		try {
			JSONObject json = new JSONObject(resultContent);
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
			JSONObject data = json.optJSONObject("data");
			if (data != null) {
				result.friend = FriendSerializer.DeserializeFriend(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	public AcceptFriendInvokItemResult getOutput() {
		return (AcceptFriendInvokItemResult) GetResultObject();
	}

	public class AcceptFriendInvokItemResult extends HttpInvokeResult {
		/** 新好友的资料，没有时为null */
		public FriendEntity friend;
	}
}
