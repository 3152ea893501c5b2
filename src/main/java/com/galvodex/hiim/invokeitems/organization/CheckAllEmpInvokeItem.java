/*
 * Fetches the sameOrgCust customer lists and keeps the array keyed by the current enterprise id in
 * the reply's data. No parameters beyond deviceInfo are sent; the constructor hands them and the
 * URL to the base class, and getOutput casts the stored result back to
 * CheckAllEmpInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAllEmpInvokeItem extends BaseHttpInvokeItemNew {
	public CheckAllEmpInvokeItem() {
		String pattern = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/sameOrgCust?"
				+ APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}

	/**
	 * Unparseable replies give null; respMsg is not read.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("cc", response);
		CheckAllEmpInvokeItemResult result = new CheckAllEmpInvokeItemResult();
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

			JSONObject jsonObject = json.optJSONObject("data");
			// If data has no array under that key, or the config id is null (turning the key into
			// "null"), allEmplist keeps its empty default.
			if (jsonObject != null) {
				try {
					// 员工列表以企业 ID 为键
					result.allEmplist = jsonObject.getJSONArray(QYXApplication
							.config.getEntId() + "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Only allEmplist is filled by DeserializeResult; depart and staffNum keep their initial empty
	 * values.
	 */
	public class CheckAllEmpInvokeItemResult extends HttpInvokeResultNew {
		public JSONArray allEmplist = new JSONArray();
		public JSONObject depart = new JSONObject();
		public String staffNum = new String();

		public CheckAllEmpInvokeItemResult() {
		}
	}

	@Override
	public CheckAllEmpInvokeItemResult getOutput() {
		return (CheckAllEmpInvokeItemResult) GetResultObject();
	}

}
