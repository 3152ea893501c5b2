/*
 * Adds an employee by mobile and nickname to an org through orgCust/add and returns the reply's
 * status fields and data object. The constructor chooses orgId and an optional postName, then
 * hands everything to the base class; getOutput casts the stored result back to
 * AddEmployeeInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.text.TextUtils;
import android.util.Log;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddEmployeeInvokeItem extends BaseHttpInvokeItemNew {
	public AddEmployeeInvokeItem(String phone, String name, String position,
			String department,int patterns) {
		String pattern = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/add?"
				+ APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("nickName", name);
		mRequestParams.put("mobile", phone);
		// A null or empty position leaves postName out of the request entirely rather than sending
		// an empty value.
		if (!TextUtils.isEmpty(position)){
			mRequestParams.put("postName", position);
		}
		// A null or empty department falls back to the enterprise id from the app config, e.g.
		// department "" sends orgId = getEntId().
		if (!TextUtils.isEmpty(department)){
			mRequestParams.put("orgId", department);
		} else {
			mRequestParams.put("orgId", QYXApplication.config.getEntId());
		}
		// patterns is sent as decimal text, e.g. 0 becomes "0".
		mRequestParams.put("isChiefMode", patterns + "");
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}

	@Override
	protected Object DeserializeResult(String response) {
		Log.e("department", response);
		AddEmployeeInvokeItemResult result = new AddEmployeeInvokeItemResult();
		JSONObject json = null;
		try {
			json = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json == null) {
			result = null;
		} else {
			result.respCode = json.optInt("respCode");
			result.result = json.optBoolean("result");
			result.respMsg = json.optString("respMsg");
			// optJSONObject returns null when data is missing or not an object, replacing the
			// empty default.
			result.data = json.optJSONObject("data");
		}
		return result;
	}

	public class AddEmployeeInvokeItemResult extends HttpInvokeResultNew {

		public JSONObject data = new JSONObject();

		public AddEmployeeInvokeItemResult() {
		}
	}

	@Override
	public AddEmployeeInvokeItemResult getOutput() {
		return (AddEmployeeInvokeItemResult) GetResultObject();
	}

}
