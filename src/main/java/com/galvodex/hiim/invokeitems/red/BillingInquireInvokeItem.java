/*
 * Requests one page of account bill records for the logged-in user and turns the JSON reply into a
 * BillingInquireInvokeItemResult. The constructor builds the URL and the form parameters and hands
 * both to BaseHttpInvokeItemNew. DeserializeResult parses the raw reply, and getOutput casts the
 * stored result object back to this type.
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

public class BillingInquireInvokeItem extends BaseHttpInvokeItemNew {

	public BillingInquireInvokeItem(int pageNum, int type ) {

		// The path ends in "?", so the customer id and token string from APIConfiguration becomes
		// the query string, while the other fields travel in the parameter map.
		String url = APIConfiguration.getBaseUrl() + "xm-prp/acct/bill?"
				+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		// custName is read from the shared application config when the item is built, so it
		// reflects whoever is logged in at that moment.
		mRequestParams.put("custName", QYXApplication.config.getUserName());
		mRequestParams.put("pageNum", String.valueOf(pageNum));
		mRequestParams.put("type", String.valueOf(type));
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public BillingInquireInvokeItemResult getOutput() {
		return (BillingInquireInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("BillingInquireInvokeItemResult", str);
		BillingInquireInvokeItemResult result = new BillingInquireInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// Success needs both result true and respCode 0. For example, result true with respCode 5
		// takes the else branch, where the server's respMsg is kept and shown as a toast.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "查询成功";
			result.data = json.getJSONObject("data");
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}



	public class BillingInquireInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public JSONObject data;
	}
}
