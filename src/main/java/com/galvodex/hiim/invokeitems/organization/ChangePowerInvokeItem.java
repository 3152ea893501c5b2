/*
 * Moves the admin role in an org from the logged-in customer to another customer id through
 * orgCust/transfer, reading respCode, result and respMsg from the reply. The constructor hands URL
 * and parameters to the base class; getOutput casts the stored result back to
 * ChangePowerInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePowerInvokeItem extends BaseHttpInvokeItemNew {
	public ChangePowerInvokeItem(String custids, String entId) {

		String pattern = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/transfer?"
				+ APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		// custids is sent as newAdminId, while oldAdminId comes from QYXApplication.getCustId() at
		// construction time, so it reflects whoever is logged in when the item is built.
		mRequestParams.put("newAdminId", custids);
		mRequestParams.put("oldAdminId", QYXApplication.getCustId());
		mRequestParams.put("orgId", entId);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}

	/**
	 * Unparseable replies give null; absent fields fall back to 0, false and "".
	 */
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("ChangePowerInvokeItem", response);
		ChangePowerInvokeItemResult result = new ChangePowerInvokeItemResult();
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
			result.respMsg = json.optString("respMsg");
			
		}
		
		return result;
	}

	public class ChangePowerInvokeItemResult extends HttpInvokeResultNew {
		public ChangePowerInvokeItemResult() {
		}
	}
	@Override
	public ChangePowerInvokeItemResult getOutput(){
		return (ChangePowerInvokeItemResult)GetResultObject();
	}
	
}
