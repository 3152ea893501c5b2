/*
 * Asks the addAdminOrChief endpoint to apply a post type to the given customer ids and ocIds
 * within an org, then reads its JSON reply into an AddAdminInvokeItemResult. The constructor fills
 * the URL and parameters for the base class; DeserializeResult parses the reply and getOutput
 * casts the base class's stored result back to this type.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAdminInvokeItem extends BaseHttpInvokeItemNew {
	public AddAdminInvokeItem(String postType, String custids, String ocIds,
			String entId) {

		Log.e("AddAdminInvokeItem", postType + "/"
				+ custids + "/" + ocIds + "/" + entId);
		// The text from getRedCustIdAndToken is appended straight after the ? in the path.
		String pattern = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/addAdminOrChief?"
				+ APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("postType", postType);
		mRequestParams.put("custIds", custids);
        mRequestParams.put("ocIds", ocIds);
		mRequestParams.put("orgId", entId);
		Log.e("addAdminOrChief", mRequestParams.toString());
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}

	/**
	 * A reply that is not valid JSON yields null, because the JSONException is only printed;
	 * otherwise missing fields default to 0, false and "" through optInt, optBoolean and
	 * optString.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("AddAdminInvokeItem", response+",,,,,,,");
		AddAdminInvokeItemResult result = new AddAdminInvokeItemResult();
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json == null) {
			result = null;
		} else {
			result.respCode = json.optInt("respCode");
			result.result = json.optBoolean("result");
			result.respMsg = json.optString("respMsg");
			
		}
		return result;
	}

	public class AddAdminInvokeItemResult extends HttpInvokeResultNew {
		public AddAdminInvokeItemResult() {
		}
	}

	@Override
	public AddAdminInvokeItemResult getOutput() {
		return (AddAdminInvokeItemResult) GetResultObject();
	}

}
