/*
 * Queries the customers of one org through orgCust/query, with nickName sent as an empty string,
 * and returns the custList array from the reply's data. The constructor hands URL and parameters
 * to the base class; DeserializeResult parses the reply and getOutput casts the stored result back
 * to AllPerInfoInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllPerInfoInvokeItem extends BaseHttpInvokeItemNew {
	public AllPerInfoInvokeItem(String departId) {
		String pattern = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/query?"
				+ APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("nickName", "");
		mRequestParams.put("orgId", departId);

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}

	/**
	 * Unparseable replies yield null rather than a result object.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("AllPerInfoInvoke", response);
		AllPerInfoInvokeItemResult result = new AllPerInfoInvokeItemResult();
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

			// If data is missing, or custList is absent or not an array, custList keeps its empty
			// JSONArray default instead of becoming null.
			JSONObject jsonObject = json.optJSONObject("data");
			if (jsonObject != null) {
				try {
					result.custList = jsonObject.getJSONArray("custList");

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public class AllPerInfoInvokeItemResult extends HttpInvokeResultNew {
		public JSONArray custList = new JSONArray();

	}

	@Override
	public AllPerInfoInvokeItemResult getOutput() {
		return (AllPerInfoInvokeItemResult) GetResultObject();
	}
}
