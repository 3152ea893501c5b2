/*
 * Requests activation counts for the current enterprise through orgCust/activationCount and turns
 * the reply's data into an OrgData.OrgCheck. The org id is read from the app config when the item
 * is built; getOutput casts the stored result back to CheckOrgDataInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckOrgDataInvokeItem extends BaseHttpInvokeItemNew {
	
	public CheckOrgDataInvokeItem() {
		String pattern = APIConfiguration.getBaseUrl() + "hiplus-api/orgCust/activationCount?" + APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("orgId", QYXApplication.config.getEntId());

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}
	/**
	 * Unparseable replies give null instead of a result.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("CheckOrgDataInvokeItem", response);
		CheckOrgDataInvokeItemResult result = new CheckOrgDataInvokeItemResult();
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}
		if (json == null) {
			result = null;
		}
		else {
			result.respCode = json.optInt("respCode");
			result.result = json.optBoolean("result");
			// optJSONObject passes null when data is absent or not an object, and whatever
			// getOrgData returns then replaces the empty default, so data may not be the initial
			// OrgCheck.
			result.data = OrgData.OrgCheck.getOrgData(json.optJSONObject("data"));
		}
		
		return result;
		
	}
	public class CheckOrgDataInvokeItemResult extends HttpInvokeResultNew {
		public OrgData.OrgCheck data = new OrgData.OrgCheck();
		public CheckOrgDataInvokeItemResult() {
		}
	}
	@Override
	public CheckOrgDataInvokeItemResult getOutput(){
		return (CheckOrgDataInvokeItemResult)GetResultObject();
	}
}
