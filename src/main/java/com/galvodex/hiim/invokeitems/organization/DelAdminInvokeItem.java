/*
 * Builds a request that removes an administrator post from an organization member, then reads back
 * only the status code, success flag and message. The constructor sends postType, ocId and orgId
 * in the map, with the id-and-token string appended to the URL. DeserializeResult turns the body
 * into a DelAdminInvokeItemResult, or into null when the body is not JSON.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DelAdminInvokeItem extends BaseHttpInvokeItemNew {
	public DelAdminInvokeItem(String postType, String ocId, String orgId) {
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/deleteAdmin?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("postType", postType);
		mRequestParams.put("ocId", ocId);
		mRequestParams.put("orgId", orgId);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public DelAdminInvokeItemResult getOutput() {
		return (DelAdminInvokeItemResult) GetResultObject();
	}

	/**
	 * Adds no fields of its own; the status members it receives are inherited from
	 * HttpInvokeResultNew.
	 */
	public class DelAdminInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		Log.e("DelAdminInvokeItem",responseBody);
		DelAdminInvokeItemResult result = new DelAdminInvokeItemResult();
		JSONObject response = null;
		try {

			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Unparseable JSON yields null; otherwise any missing key falls back to 0, false or ""
		// through the opt readers.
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
