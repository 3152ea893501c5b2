/*
 * Builds the request URL that sends a contact's remark name, phone numbers and memo to the server
 * as query parameters, and parses the JSON reply into a status and a message. getOutPut casts what
 * GetResultObject returns to the nested result type.
 */
package com.galvodex.hiim.activity.remark;

import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFriendMemoInvokeItem extends BaseHttpInvokeItem {
	public SetFriendMemoInvokeItemResult getOutPut() {
		return ((SetFriendMemoInvokeItemResult) GetResultObject());
	}

	public SetFriendMemoInvokeItem(String custId, String nickname, String phonenumber, String memo) {
		// The three free-text values go through StringUtils.encodeParams before they are joined,
		// while custId and the custid/token pair are appended as they are.
		String url = APIConfiguration.getBaseUrl() +
				"Friend/Friend/setFriendMemo?custid=" + custId + "&" + "nickname=" +
				StringUtils.encodeParams(nickname) + "&" +
				"phonenumber=" + StringUtils.encodeParams(phonenumber) + "&" + "memo=" + StringUtils.encodeParams(memo) + "&" + APIConfiguration.getCustIdAndToken();
		this.SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		SetFriendMemoInvokeItemResult result = new SetFriendMemoInvokeItemResult();
		JSONObject json = null;
		try {
			json = new JSONObject(resultContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unparseable JSON makes DeserializeResult return null, and a parsed reply without
		// "status" reads as 0.
		if (json == null) {
			result = null;
		} else {
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
		}
		return result;
	}

	public class SetFriendMemoInvokeItemResult extends HttpInvokeResult {
		public SetFriendMemoInvokeItemResult() {
		}
	}
}
