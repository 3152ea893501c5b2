/*
 * Requests one page of detail for a single item identified by rpId at rp/query/single. The data
 * object is kept as a JSONObject in InquireRedInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.red;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;
import java.util.Map;

public class InquireRedInvokeItem extends BaseHttpInvokeItemNew {

	public InquireRedInvokeItem(String rpId, String pageNum) {

		String url = APIConfiguration.getBaseUrl() + "xm-prp/rp/query/single?"
						+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		mRequestParams.put("custName", QYXApplication.config.getUserName());
		mRequestParams.put("rpId", rpId);
		// pageNum arrives as a String and is put into the map untouched. Elsewhere in this
		// package, int page arguments go through String.valueOf instead.
		mRequestParams.put("pageNum", pageNum);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public InquireRedInvokeItemResult getOutput() {
		return (InquireRedInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("InquireRedInvokeItemResult", str);
		InquireRedInvokeItemResult result = new InquireRedInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// Success means result true and respCode 0. On failure respMsg holds the server text, but
		// unlike the sibling items no toast is shown, so the caller has to surface it.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "查询成功";
			result.data = json.getJSONObject("data");
		} else {
			result.respMsg = json.getString("respMsg");
		}
		return result;
	}

	public class InquireRedInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public JSONObject data;
	}
}
