/*
 * Sends a departId to the lastdepartchoose endpoint and parses the reply's status code and success
 * flag into a LastestChooseInvokeItemResult with no fields of its own. The constructor fills the
 * map and URL, and DeserializeResult supplies what getOutput returns.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LastestChooseInvokeItem extends BaseHttpInvokeItemNew {
	public LastestChooseInvokeItem( String departId) {
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/ent/lastdepartchoose?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		// The only argument goes out under the key departId, next to deviceInfo.
		mRequestParams.put("departId", departId);

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public LastestChooseInvokeItemResult getOutput() {
		return (LastestChooseInvokeItemResult) GetResultObject();
	}

	public class LastestChooseInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		Log.e("LastestChooseInvokeItem",responseBody);
		LastestChooseInvokeItemResult result = new LastestChooseInvokeItemResult();
		JSONObject response = null;
		try {
			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A body that is not valid JSON returns null; absent keys give 0 and false through optInt
		// and optBoolean.
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			response.optJSONArray("data");
		}
		return result;
	}
}
