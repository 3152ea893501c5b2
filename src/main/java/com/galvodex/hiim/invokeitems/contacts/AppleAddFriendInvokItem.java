/*
 * Sends a friend request to the user with the given custId. The result carries only the server's
 * status and msg.
 */
package com.galvodex.hiim.invokeitems.contacts;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请添加好友
 */
public class AppleAddFriendInvokItem extends BaseHttpInvokeItem {
	public AppleAddFriendInvokItem(String custId) {
		// custId is appended as is, without encoding, ahead of the caller's own id and token.
		String url = APIConfiguration.getBaseUrl() + "Friend/Friend/applyFriend?custid=" + custId + "&"
				+ APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		AppleAddFriendInvokItemResult result = new AppleAddFriendInvokItemResult();
		// Text that is not JSON is logged and yields null instead of a result, so callers must
		// check getOutput for null.
		try {
			JSONObject json = new JSONObject(resultContent);
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return result;
	}

	@Override
	public AppleAddFriendInvokItemResult getOutput() {
		return (AppleAddFriendInvokItemResult) GetResultObject();
	}

	public class AppleAddFriendInvokItemResult extends HttpInvokeResult {
	}
}
