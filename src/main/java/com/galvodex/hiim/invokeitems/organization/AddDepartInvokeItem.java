/*
 * Creates a sub-organization under parent pid through the org/addSub endpoint, passing the
 * isCreateGroup flag as text, and reads only respCode and result from the JSON reply. The
 * constructor hands the URL and parameters to the base class; DeserializeResult builds the result
 * and getOutput casts the stored result back to AddDepartInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDepartInvokeItem extends BaseHttpInvokeItemNew {
	public AddDepartInvokeItem(String departName,String ocids,String custids,String pid,int is_create_group) {
		String pattern = APIConfiguration.getBaseUrl() + "hiplus-api/org/addSub?" + APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("orgName", departName);
		mRequestParams.put("ocIds", ocids);
		mRequestParams.put("custIds", custids);
		mRequestParams.put("pid", pid);
		// The int flag is sent as its decimal text, e.g. 1 becomes "1" and 0 becomes "0".
		mRequestParams.put("isCreateGroup", String.valueOf(is_create_group));
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}
	

	/**
	 * Unparseable replies give null; respMsg is not read here, so it keeps whatever value the base
	 * result type starts with.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		AddDepartInvokeItemResult result = new AddDepartInvokeItemResult();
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

	public class AddDepartInvokeItemResult extends HttpInvokeResultNew {
	}
	@Override
	public AddDepartInvokeItemResult getOutput(){
		return (AddDepartInvokeItemResult)GetResultObject();
	}
}
