/*
 * Builds a request for one organization's summary and turns the JSON reply into a result holding
 * its leaders, sub-organizations, members, org object, staff count, admin flag and org lists. The
 * constructor puts deviceInfo and orgId into a parameter map and hands the map and the URL to the
 * base class. DeserializeResult later parses the response body, and getOutput returns the stored
 * result typed as CheckOrgDetailInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrgDetailInvokeItem extends BaseHttpInvokeItemNew {
	public CheckOrgDetailInvokeItem(String departId, int members) {

		// The string from getRedCustIdAndToken is appended after the "?", so it travels in the URL
		// and not in the parameter map.
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/org/querySumInfo?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		mRequestParams.put("orgId", departId); // 部门id
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public CheckOrgDetailInvokeItemResult getOutput() {
		// A null result passes through the cast unchanged, while an object of another type would
		// throw ClassCastException.
		return (CheckOrgDetailInvokeItemResult) GetResultObject();
	}

	/**
	 * Every field starts as an empty array, object or string, so a consumer can read any of them
	 * without a null check even when the reply omits the key.
	 */
	public class CheckOrgDetailInvokeItemResult extends HttpInvokeResultNew {
		public JSONArray adminlist = new JSONArray();
		public JSONArray childdepartlist = new JSONArray();
		public JSONArray normalCustList = new JSONArray();
		public JSONObject depart = new JSONObject();
		public String staffNum = "";
		public String isCurrOrgAdmin = "";
		public JSONArray myOrgList=new JSONArray();
		public JSONArray manageList=new JSONArray();
	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		CheckOrgDetailInvokeItemResult result = new CheckOrgDetailInvokeItemResult();
		JSONObject response = null;
		try {

			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A body that is not valid JSON leaves response null, and the method then returns null
		// instead of a result object.
		if (response == null) {
			result = null;
		} else {
			// When respCode or result is missing, optInt gives 0 and optBoolean gives false.
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			JSONObject jsonObject = response.optJSONObject("data");
			if (jsonObject != null) {
				// Each key is read only when present with a usable value, so a missing key leaves
				// just its own field at the empty default.
				try {
					// Reply keys and field names differ: chieforList fills adminlist, subOrgList
					// fills childdepartlist, and adminList fills manageList.
					if (jsonObject.optJSONArray("chieforList") != null) result.adminlist = jsonObject.getJSONArray("chieforList");
					if (jsonObject.optJSONArray("subOrgList") != null) result.childdepartlist = jsonObject.getJSONArray("subOrgList");
					if (jsonObject.optJSONArray("normalCustList") != null) result.normalCustList=jsonObject.getJSONArray("normalCustList");
					if (jsonObject.optJSONObject("org") != null) result.depart = jsonObject.getJSONObject("org");
					// One try covers every read, so a JSONException skips all reads after it; for
					// example, if reading staffNum throws, isCurrOrgAdmin, myOrgList and
					// manageList keep their empty defaults.
					if (jsonObject.has("staffNum")) result.staffNum=jsonObject.getString("staffNum");
					if (jsonObject.has("isCurrOrgAdmin")) result.isCurrOrgAdmin=jsonObject.getString("isCurrOrgAdmin");
					if (jsonObject.optJSONArray("myOrgList") != null) result.myOrgList=jsonObject.getJSONArray("myOrgList");
					if (jsonObject.optJSONArray("adminList") != null) result.manageList=jsonObject.getJSONArray("adminList");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
		return result;

	}
}
