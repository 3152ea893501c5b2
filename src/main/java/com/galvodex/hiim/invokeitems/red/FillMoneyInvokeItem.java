/*
 * Submits a recharge to trade/recharge with an amount, a request number, a channel and the user
 * name, then maps the reply to FillMoneyInvokeItemResult. The caller supplies reqNo, and the same
 * kind of string is what InquireBalanceInvokeItem sends to trade/recharge/query.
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

public class FillMoneyInvokeItem extends BaseHttpInvokeItemNew {

	public FillMoneyInvokeItem(String amount, String bankAccountIdForPlay, String reqNo, int txnChannel) {
		Log.e("vvvvv",amount+"/////////"+bankAccountIdForPlay+txnChannel);
		String url = APIConfiguration.getBaseUrl() + "xm-prp/trade/recharge?"
						+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		mRequestParams.put("deviceInfo", 1 + "");
		mRequestParams.put("custName", QYXApplication.config.getUserName());
		mRequestParams.put("amount", amount);
		mRequestParams.put("reqNo", reqNo);
		// txnChannel is an int rendered as decimal text, so 2 becomes "2".
		mRequestParams.put("txnChannel", String.valueOf(txnChannel));
		// The bankAccountIdForPlay argument is the value sent under the reason key.
		mRequestParams.put("reason", bankAccountIdForPlay);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public FillMoneyInvokeItemResult getOutput() {
		return (FillMoneyInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("FillMoneyInvokeItem", str + "/////////");
		FillMoneyInvokeItemResult result = new FillMoneyInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// Success needs result true and respCode 0, and then data holds the reply's data field as
		// text. Otherwise the server's respMsg is toasted and data stays null.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "成功";
			result.data = json.getString("data");
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}

	public class FillMoneyInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public String data;
	}
}
