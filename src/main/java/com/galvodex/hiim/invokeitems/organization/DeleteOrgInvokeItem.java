/*
 * Builds a request that deletes an organization by id and parses the reply into a status code,
 * success flag and message. Unlike the query-string requests, this URL has nothing appended. The
 * map starts from APIConfiguration.getRequestBaseMap, and deviceInfo and delTopOrgId are added to
 * it.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteOrgInvokeItem extends BaseHttpInvokeItemNew {
	public DeleteOrgInvokeItem(String departId) {

		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/org/delete";
		// The map from getRequestBaseMap is filled in place, so any entries it already holds are
		// sent along with the two added here.
		HashMap<String, String> mRequestParams = APIConfiguration.getRequestBaseMap();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("delTopOrgId", departId); // 部门id
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public DeleteOrgInvokeItemResult getOutput() {
		return (DeleteOrgInvokeItemResult) GetResultObject();
	}

	public class DeleteOrgInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		DeleteOrgInvokeItemResult result = new DeleteOrgInvokeItemResult();
		JSONObject response = null;
		try {

			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A body that is not valid JSON returns null; absent keys give 0, false and "".
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			result.respMsg = response.optString("respMsg");
		}
		return result;
	}
}
