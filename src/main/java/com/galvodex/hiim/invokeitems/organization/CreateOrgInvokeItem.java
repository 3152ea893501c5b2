/*
 * Builds a request that creates an organization under a parent id, then parses the reply into a
 * status code, success flag, message and data string. The name, the parent id and a fixed mcustId
 * go into every request, while type, industry and scale go in only when given. DeserializeResult's
 * return value is what getOutput hands back as CreateOrgInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrgInvokeItem extends BaseHttpInvokeItemNew {
	public CreateOrgInvokeItem(String orgName, String pid, String type, String industry, String scale) {
		Log.e("params","orgName:"+orgName+"pid:"+pid+"type:"+type+"industry:"+industry+"scale:"+scale);
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/org/add?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("orgName", orgName);
		mRequestParams.put("pid", pid);
		// mcustId is always sent as "0", whatever the arguments are.
		mRequestParams.put("mcustId", "0");
		// Null and empty strings are treated alike: either one leaves the key out of the map
		// rather than sending an empty value.
		if(type!=null&&!type.equals(""))		{
			mRequestParams.put("type", type);
		}
		if(industry!=null&&!industry.equals(""))		{
			mRequestParams.put("industry", industry);
		}
		if(scale!=null&&!scale.equals(""))		{
			mRequestParams.put("scale", scale);
		}

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public CreateOrgInvokeItemResult getOutput() {
		return (CreateOrgInvokeItemResult) GetResultObject();
	}

	public class CreateOrgInvokeItemResult extends HttpInvokeResultNew {
		/**
		 * Holds the reply's data value as text; optString yields "" when data is absent.
		 */
		public String data="";
	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		Log.e("CreateOrgInvokeItemResult",responseBody);
		CreateOrgInvokeItemResult result = new CreateOrgInvokeItemResult();
		JSONObject response = null;
		try {

			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Malformed JSON makes this method return null instead of a result object.
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			// A missing respMsg or data key becomes "" through optString.
			result.respMsg = response.optString("respMsg");
			result.data = response.optString("data");
		}
		return result;

	}
}
