/*
 * Adds an enum value with a classify, sort and parent pid through ent/addEnum and reads respCode
 * and result from the JSON reply. The constructor passes URL and parameters to the base class,
 * DeserializeResult builds the result, and getOutput casts the stored result back to
 * AddEnumInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEnumInvokeItem extends BaseHttpInvokeItemNew {

	public AddEnumInvokeItem(String value,String classify,String sort,String pid)
	{
		String pattern = APIConfiguration.getBaseUrl() + "hiplus-api/ent/addEnum?" + APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("value", value);	
		mRequestParams.put("classify", classify);
		// sort is sent as the caller's string unchanged; no number conversion happens here.
		mRequestParams.put("sort", sort);
		mRequestParams.put("pid", pid);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}
	/**
	 * A reply that fails to parse yields null; otherwise missing respCode and result default to 0
	 * and false.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("AddEnumInvokeItem", response);
		AddEnumInvokeItemResult result = new AddEnumInvokeItemResult();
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
	public class AddEnumInvokeItemResult extends HttpInvokeResultNew {
		public AddEnumInvokeItemResult() {
		}
	}
	@Override
	public AddEnumInvokeItemResult getOutput(){
		return (AddEnumInvokeItemResult)GetResultObject();
	}
}
