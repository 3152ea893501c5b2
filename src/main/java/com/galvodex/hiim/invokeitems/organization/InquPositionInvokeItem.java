/*
 * Builds a query for an enterprise's posts by entId and reduces the reply to its status code and
 * success flag, held in an InquPositionInvokeItemResult that has no fields of its own. Parameters
 * go in the map, and the id-and-token string goes in the URL.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InquPositionInvokeItem extends BaseHttpInvokeItemNew {
	public InquPositionInvokeItem( String entId) {
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/ent/entPost?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("entId", entId);

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public InquPositionInvokeItemResult getOutput() {
		return (InquPositionInvokeItemResult) GetResultObject();
	}

	public class InquPositionInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		Log.e("InquPositionInvokeItem",responseBody);
		InquPositionInvokeItemResult result = new InquPositionInvokeItemResult();
		JSONObject response = null;
		try {
			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Invalid JSON returns null; otherwise a missing respCode or result defaults to 0 or
		// false.
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			// respMsg is not copied, so it keeps the value HttpInvokeResultNew gives it.
			result.result = response.optBoolean("result");
		}
		return result;
	}
}
