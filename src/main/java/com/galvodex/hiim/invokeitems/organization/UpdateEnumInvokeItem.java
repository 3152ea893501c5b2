/*
 * Builds one hiplus-api enum request and parses its reply. The constructor assembles the base URL,
 * the addEnum path and the red-cust id/token query. It stores six form fields through
 * SetRequestParams, calls RequestHttpInvokeItem(true) and then sets the URL. The base class later
 * passes the response body to DeserializeResult, and getOutput casts the stored result back to the
 * nested type.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEnumInvokeItem extends BaseHttpInvokeItemNew {

	public UpdateEnumInvokeItem(String value,String classify,String sort,String id,String pid) {
		StringBuilder urlSpec = new StringBuilder(String.valueOf(APIConfiguration.getBaseUrl()));
		urlSpec.append("hiplus-api/ent/addEnum?");
		urlSpec.append(APIConfiguration.getRedCustIdAndToken());

		// deviceInfo is always "1". The other five arguments go in exactly as given, so a null
		// argument becomes a null map value.
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("value", value);
		mRequestParams.put("classify", classify);
		mRequestParams.put("sort", sort);
		mRequestParams.put("pid", pid);
		mRequestParams.put("id", id);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(urlSpec.toString());
		
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("UpdateEnumInvokeItem", str);
		UpdateEnumInvokeItemResult result = new UpdateEnumInvokeItemResult();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Text that is not valid JSON leaves jsonObject null, so the method returns null and
		// getOutput can yield null. Valid JSON without the keys gives respCode 0 and result false
		// through optInt and optBoolean.
		if (jsonObject == null) {
			result = null;
		} else {
			result.respCode = jsonObject.optInt("respCode");
			result.result = jsonObject.optBoolean("result");
		}
		return result;
	}

	public class UpdateEnumInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	public UpdateEnumInvokeItemResult getOutput() {
		return (UpdateEnumInvokeItemResult) this.GetResultObject();
	}
}
