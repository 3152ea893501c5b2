/*
 * Updates an org's name and introduce text through org/update and reads respCode and result from
 * the reply. The constructor hands URL and parameters to the base class, DeserializeResult builds
 * the result, and getOutput casts the stored result back to ChangeOrgDataInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeOrgDataInvokeItem extends BaseHttpInvokeItemNew {

	public ChangeOrgDataInvokeItem(String orgId,String orgName,String introduce)
	{
		String pattern = APIConfiguration.getBaseUrl() + "hiplus-api/org/update?" + APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("orgName", orgName);	
		mRequestParams.put("introduce", introduce);
		mRequestParams.put("orgId", orgId);
		// depSort is always sent as "0" whatever the org, so this call carries no sort value from
		// the caller.
		mRequestParams.put("depSort", "0");

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}
	/**
	 * Unparseable replies give null; missing respCode and result default to 0 and false, and
	 * respMsg is not read.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("SavePositionInvokeItemResult", response);
		ChangeOrgDataInvokeItemResult result = new ChangeOrgDataInvokeItemResult();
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
			
		}
		
		return result;
		
	}
	public class ChangeOrgDataInvokeItemResult extends HttpInvokeResultNew {
		public ChangeOrgDataInvokeItemResult() {
		}
	}
	@Override
	public ChangeOrgDataInvokeItemResult getOutput(){
		return (ChangeOrgDataInvokeItemResult)GetResultObject();
	}
}
