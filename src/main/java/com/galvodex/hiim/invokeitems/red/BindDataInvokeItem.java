/*
 * Queries the user's bound external accounts. The request carries only version 1 plus the customer
 * id and token query string, and the reply's data is kept as a JSONArray in
 * BindDataInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.red;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;
import java.util.Map;

public class BindDataInvokeItem extends BaseHttpInvokeItemNew {

	public BindDataInvokeItem() {
		String url = APIConfiguration.getBaseUrl()
				+ "xm-prp/outacct/bind/query?"
				+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public BindDataInvokeItemResult getOutput() {
		return (BindDataInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("BindDataInvokeItem", str);
		BindDataInvokeItemResult result = new BindDataInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// On success, data is read with getJSONArray, so each element stays a raw JSON value for
		// the caller to pick apart. On failure data stays null and the server message is shown as
		// a toast.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "成功";
			result.data = json.getJSONArray("data");
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}

	/**
	 * respCode and result are copied on both branches, so callers can test them even when data is
	 * null.
	 */
	public class BindDataInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public JSONArray data;
	}
}
