/*
 * Submits a withdrawal to trade/withdraw with an amount, a bound-account id, password text and a
 * reason string. The reply is mapped to MoneyGetOutInvokeItemResult, with data kept as a
 * JSONObject. Unlike FillMoneyInvokeItem, the request number is generated here rather than passed
 * in.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;
import java.util.Map;

public class MoneyGetOutInvokeItem extends BaseHttpInvokeItemNew {

	public MoneyGetOutInvokeItem(String amount, String bankAccountIdGetOut,
								String pay_psw, String tipStr) {
		
		String url = APIConfiguration.getBaseUrl() + "xm-prp/trade/withdraw?"
				+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		mRequestParams.put("custName", QYXApplication.config.getUserName());
		mRequestParams.put("amount", amount);
		// reqNo is the customer id followed directly by the current millisecond clock, with no
		// separator. For custId 42 and a clock reading of 1000 it is "421000".
		mRequestParams.put("reqNo", String.valueOf(QYXApplication.getCustId())+String.valueOf(System.currentTimeMillis()));
		// bankAccountIdGetOut is sent under bindId, the same key CancelBindInvokeItem uses.
		mRequestParams.put("bindId", bankAccountIdGetOut);
		mRequestParams.put("textPwd", pay_psw);
		mRequestParams.put("reason", tipStr);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public MoneyGetOutInvokeItemResult getOutput() {
		return (MoneyGetOutInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		MoneyGetOutInvokeItemResult result = new MoneyGetOutInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// When result is true and respCode is 0, respMsg is a fixed local text and data is the
		// reply's data object. Otherwise the server's respMsg is shown as a toast and data stays
		// null.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "提现成功";
			result.data = json.getJSONObject("data");
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}

	public class MoneyGetOutInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public JSONObject data;
	}
}
