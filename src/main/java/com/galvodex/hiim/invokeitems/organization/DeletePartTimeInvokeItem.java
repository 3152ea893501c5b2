/*
 * Builds a request that removes a part-time post, identified by ocpId, from a member of a given
 * organization, then reads back the status code, success flag and message. departId is sent under
 * the key orgId. The result object carries nothing beyond the fields inherited from
 * HttpInvokeResultNew.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DeletePartTimeInvokeItem extends BaseHttpInvokeItemNew {
	public DeletePartTimeInvokeItem(String ocpId, String departId) {
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/deletePartTimeJob?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("ocpId", ocpId);
		// The server key is orgId even though the argument is named departId.
		mRequestParams.put("orgId", departId);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public DeletePartTimeInvokeItemResult getOutput() {
		return (DeletePartTimeInvokeItemResult) GetResultObject();
	}

	public class DeletePartTimeInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		Log.e("DeletePartTimeInvokeItem",responseBody);
		DeletePartTimeInvokeItemResult result = new DeletePartTimeInvokeItemResult();
		JSONObject response = null;
		try {

			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An invalid JSON body returns null; with valid JSON, absent keys fall back to 0, false
		// and "".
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
