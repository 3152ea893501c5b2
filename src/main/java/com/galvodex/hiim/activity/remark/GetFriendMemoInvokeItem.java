/*
 * Builds the request URL that asks the server for the remark stored about one contact, and turns
 * the JSON reply into a result with status, message and a QYXUserEntity. getOutPut casts whatever
 * GetResultObject returns to the nested result type.
 */
package com.galvodex.hiim.activity.remark;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFriendMemoInvokeItem extends BaseHttpInvokeItem {
	public GetFriendMemoInvokeItemResult getOutPut() {
		return ((GetFriendMemoInvokeItemResult) GetResultObject());
	}

	public GetFriendMemoInvokeItem(String custId) {
		String url = APIConfiguration.getBaseUrl() +
				"Friend/Friend/getFriendMemo?custid=" + custId + "&" + APIConfiguration.getCustIdAndToken();
		this.SetUrl(url);
	}

	@Override
	protected Object DeserializeResult(String resultContent) {
		GetFriendMemoInvokeItemResult result = new GetFriendMemoInvokeItemResult();
		JSONObject json = null;
		try {
			json = new JSONObject(resultContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Text that is not valid JSON makes DeserializeResult return null, so callers must check
		// getOutPut for null.
		if (json == null) {
			result = null;
		} else {
			// optInt and optString fall back to 0 and "" for missing keys, so a reply without
			// "status" reads as status 0.
			result.status = json.optInt("status");
			result.msg = json.optString("msg");
			JSONObject dataJson = json.optJSONObject("data");
			// Without a "data" object the result keeps the empty entity from its field
			// initialiser, so it is never null.
			if (dataJson != null) {
				result.qyxUserEntity = desQYXUserEntity(dataJson);
			}
		}
		return result;
	}

	private QYXUserEntity desQYXUserEntity(JSONObject json) {
		QYXUserEntity mQYXUserEntity = new QYXUserEntity();
		mQYXUserEntity.custid = json.optString("custid");
		// The reply's "nickname" key is stored as remarkname.
		mQYXUserEntity.remarkname = json.optString("nickname");
		mQYXUserEntity.remarkPhonenumber = json.optString("phonenumber");
		mQYXUserEntity.remarkMemo = json.optString("memo");
		return mQYXUserEntity;
	}

	public class GetFriendMemoInvokeItemResult extends HttpInvokeResult {
		public QYXUserEntity qyxUserEntity = new QYXUserEntity();

		public GetFriendMemoInvokeItemResult() {
		}
	}
}
