/*
 * Submits a picToken to regist/picToken with loginType "10" and reads respMsg and result from the
 * JSON reply. The constructor hands URL and parameters to the base class; getOutput casts the
 * stored result back to CaptureLoginInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptureLoginInvokeItem extends BaseHttpInvokeItemNew {

	public CaptureLoginInvokeItem(String picToken) {
		String pattern = APIConfiguration.getBaseUrl() + "hiplus-api/regist/picToken?" + APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		// loginType is fixed; only picToken varies per call.
		mRequestParams.put("loginType", "10");
		mRequestParams.put("picToken", picToken);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}
	/**
	 * Unlike the other items here, respCode is not read, so callers get only respMsg ("" when
	 * absent) and result (false when absent); unparseable replies give null.
	 */
	@Override
	protected Object DeserializeResult(String response) {
		CaptureLoginInvokeItemResult result = new CaptureLoginInvokeItemResult();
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
			result.respMsg = json.optString("respMsg");
			result.result = json.optBoolean("result");
		}
		
		return result;
		
	}
	public class CaptureLoginInvokeItemResult extends HttpInvokeResultNew {
		public CaptureLoginInvokeItemResult() {
		}
	}
	@Override
	public CaptureLoginInvokeItemResult getOutput(){
		return (CaptureLoginInvokeItemResult)GetResultObject();
	}
}
