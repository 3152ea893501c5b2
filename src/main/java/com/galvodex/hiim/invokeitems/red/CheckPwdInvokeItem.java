/*
 * Sends the user's name and a password to the checkPwd endpoint for checking on the server. The
 * reply is reduced to a code, a flag and a message in CheckPwdInvokeItemResult.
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

public class CheckPwdInvokeItem extends BaseHttpInvokeItemNew {

	public CheckPwdInvokeItem(String oldPwd) {

		String url = APIConfiguration.getBaseUrl() + "xm-prp/acct/setting/checkPwd?"
						+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		mRequestParams.put("custName", QYXApplication.config.getUserName());
		mRequestParams.put("oldPwd", oldPwd);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public CheckPwdInvokeItemResult getOutput() {
		return (CheckPwdInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("CheckPwdInvokeItem", str);
		CheckPwdInvokeItemResult result = new CheckPwdInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// There is no data payload here, so callers learn the outcome from result and respCode.
		// respMsg is a fixed local text on success; on failure it is the server's text, which is
		// also toasted.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "成功";
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}

	/**
	 * Unlike most result types in this package, it has no data field.
	 */
	public class CheckPwdInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
	}
}
