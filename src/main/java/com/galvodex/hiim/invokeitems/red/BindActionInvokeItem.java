/*
 * Sends an external-account binding request made of account type, account number and trade
 * password. The JSON reply is reduced to a BindActionInvokeItemResult holding a code, a flag, a
 * message and a string payload. The constructor fills in the parameters and URL for the base
 * class; DeserializeResult builds the result, and getOutput casts it back.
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

public class BindActionInvokeItem extends BaseHttpInvokeItemNew {

	public BindActionInvokeItem(String accType, String acctNo, String password) {

		String url = APIConfiguration.getBaseUrl() + "xm-prp/outacct/bind?"
						+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		mRequestParams.put("accType", accType);
		mRequestParams.put("acctNo", acctNo);
		mRequestParams.put("tradePwd", password);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public BindActionInvokeItemResult getOutput() {
		return (BindActionInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("BindActionInvokeItem", str);
		BindActionInvokeItemResult result = new BindActionInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// Only result true with respCode 0 counts as success. In that case respMsg is a fixed
		// local text and data is the reply's data field read as a string. Otherwise respMsg comes
		// from the server and is also shown as a toast.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "绑定成功";
			result.data = json.getString("data");
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}
	public class BindActionInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public String data;
	}
}
