/*
 * Removes the user with the given custId from the caller's friends and reports only the server's
 * status and msg.
 */
package com.galvodex.hiim.invokeitems.contacts;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除好友
 */
public class DeleteFriendsInvokItem extends BaseHttpInvokeItem {
	public DeleteFriendsInvokItem(String custId) {
		// The target custId goes into the query unencoded, before the caller's own credentials
		// from APIConfiguration.
		String url = APIConfiguration.getBaseUrl() + "Friend/Friend/deleteFriend?custid=" + custId + "&"
				+ APIConfiguration.getCustIdAndToken();
		SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		DeleteFriendsInvokItemResult result = new DeleteFriendsInvokItemResult();
		// A body that fails to parse is logged and returns null, so getOutput is null in that
		// case.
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
	public DeleteFriendsInvokItemResult getOutput() {
		return (DeleteFriendsInvokItemResult) GetResultObject();
	}

	public class DeleteFriendsInvokItemResult extends HttpInvokeResult {
	}
}
