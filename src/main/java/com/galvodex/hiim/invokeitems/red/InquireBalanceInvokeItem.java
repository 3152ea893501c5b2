/*
 * Looks up a recharge by its reqNo at trade/recharge/query and keeps only respCode and result from
 * the reply.
 */
package com.galvodex.hiim.invokeitems.red;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;
import java.util.Map;

public class InquireBalanceInvokeItem extends BaseHttpInvokeItemNew {

	public InquireBalanceInvokeItem(String reqNo) {

		String url = APIConfiguration.getBaseUrl() + "xm-prp/trade/recharge/query?"
						+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		mRequestParams.put("deviceInfo", 1 + "");
		// reqNo is the only parameter the caller supplies; version and deviceInfo are fixed at 1.
		mRequestParams.put("reqNo", reqNo);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public InquireBalanceInvokeItemResult getOutput() {
		return (InquireBalanceInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("InquireBalanceInvokeItem", str);
		InquireBalanceInvokeItemResult result = new InquireBalanceInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		// No message, data or toast is produced here, so callers decide what to show from respCode
		// and result alone.
		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		return result;
	}

	public class InquireBalanceInvokeItemResult extends HttpInvokeResultNew {
		public int respCode;
		public boolean result;
	}
}
