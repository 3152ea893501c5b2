/*
 * Asks the server to clear one binding identified by bindId and maps the reply onto
 * CancelBindInvokeItemResult. It follows the same build-then-deserialize pattern as the other
 * items in this package.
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

public class CancelBindInvokeItem extends BaseHttpInvokeItemNew {

	public CancelBindInvokeItem(String bindId) {

		String url = APIConfiguration.getBaseUrl() + "xm-prp/outacct/bind/clear?"
						+ APIConfiguration.getRedCustIdAndToken();
		Map<String, String> mRequestParams = new HashMap<String, String>();

		mRequestParams.put("version", 1 + "");
		// bindId is put into the map exactly as given, with no check for null or blank text.
		mRequestParams.put("bindId", bindId);
	    SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public CancelBindInvokeItemResult getOutput() {
		return (CancelBindInvokeItemResult) GetResultObject();
	}

	@Override
	protected Object DeserializeResult(String str) {
		Log.e("CancelBindInvokeItemResult", str);
		CancelBindInvokeItemResult result = new CancelBindInvokeItemResult();

		JSONObject json = JSONObject.parseObject(str);

		result.respCode = json.getInteger("respCode");
		result.result = json.getBoolean("result");
		// Success requires result true and respCode 0, and data is then taken as a string. Any
		// other combination leaves data null and surfaces respMsg through
		// QYXApplication.showToast.
		if (json.getBoolean("result") && json.getInteger("respCode") == 0) {
			result.respMsg = "成功";
			result.data = json.getString("data");
		} else {
			result.respMsg = json.getString("respMsg");
			QYXApplication.showToast(result.respMsg);
		}
		return result;
	}

	public class CancelBindInvokeItemResult extends HttpInvokeResultNew {
		public String respMsg;
		public int respCode;
		public boolean result;
		public String data;
	}
}
