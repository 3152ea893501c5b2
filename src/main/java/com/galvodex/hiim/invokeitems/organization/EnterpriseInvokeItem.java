/*
 * Requests the organization list from the ownOrg endpoint and turns the reply into a list of
 * OrgData.OrgBasicData plus the selected organization's id and name. The constructor puts only
 * deviceInfo in the map and appends the id-and-token string to the URL. DeserializeResult does the
 * parsing, and getOutput returns its value cast to EnterpriseInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseInvokeItem extends BaseHttpInvokeItemNew {
	public EnterpriseInvokeItem(String departId, String departName,
								String pid) {

		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/org/ownOrg?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public EnterpriseInvokeItemResult getOutput() {
		return (EnterpriseInvokeItemResult) GetResultObject();
	}

	public class EnterpriseInvokeItemResult extends HttpInvokeResultNew {
		public List<OrgData.OrgBasicData> listOrgBasicDatas = new ArrayList<>();
		/**
		 * These stay null when the reply has no data object, unlike listOrgBasicDatas, which
		 * starts as an empty list.
		 */
		public String selectedOrgId,selectedOrgName;
	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		EnterpriseInvokeItemResult result = new EnterpriseInvokeItemResult();
		JSONObject response = null;
		try {
			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			// A missing respMsg is stored as "", so callers get an empty string rather than the
			// inherited value.
			if(response.has("respMsg")){
				result.respMsg =response.optString("respMsg");
			}else{
				result.respMsg ="";
			}

			JSONObject data = response.optJSONObject("data");
			if(data != null){
				JSONArray arrays = data.optJSONArray("orgList");
				// When data is present, optString gives "" for a missing selection, so a null here
				// means that data itself was absent.
				result.selectedOrgId = data.optString("selectedOrgId");
				result.selectedOrgName = data.optString("selectedOrgName");
				// Without orgList the empty-list default is kept; turning each entry into
				// OrgBasicData is done by OrgData.OrgBasicData.getOrgBasicDatas.
				if(arrays != null){
					result.listOrgBasicDatas = OrgData.OrgBasicData.getOrgBasicDatas(arrays);
				}
			}

		}
		return result;
	}
}
