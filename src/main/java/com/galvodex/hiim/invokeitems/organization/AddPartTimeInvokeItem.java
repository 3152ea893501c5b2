/*
 * Adds a part-time post in an org for an ocId through orgCust/addPartTimeJob and, on success,
 * turns the reply's data into an OrgData.PartTime. Unlike the org.json items, it parses with
 * fastjson. The constructor hands URL and parameters to the base class, and getOutput casts the
 * stored result back to AddPartTimeInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

public class AddPartTimeInvokeItem extends BaseHttpInvokeItemNew {

	/**
	 * 新增该部门下兼任
	 */
	public AddPartTimeInvokeItem(String orgId, String postName, String ocId) {
		String pattern = APIConfiguration.getBaseUrl() + "hiplus-api/orgCust/addPartTimeJob?" + APIConfiguration.getRedCustIdAndToken();

		// 封装参数
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1"); // 设备信息
		mRequestParams.put("orgId", orgId);
		mRequestParams.put("postName", postName);
		mRequestParams.put("ocId", ocId);
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(pattern);
	}
	@Override
	protected Object DeserializeResult(String response) {
		Log.e("AddPartTimeInvokeItem", response);
		AddPartTimeInvokeItemResult result = new AddPartTimeInvokeItemResult();
		// parseObject returns null for null or empty text, giving a null result; malformed JSON
		// throws a fastjson JSONException that is not caught here.
		JSONObject json = JSONObject.parseObject(response);
		if (json == null) {
			result = null;
		} else {
			result.respCode = json.getIntValue("respCode");
			result.result = json.getBooleanValue("result");
			result.respMsg = json.getString("respMsg");
			// partTime is only rebuilt when respCode is 0 and result is true; otherwise it keeps
			// its empty default.
			if (result.respCode==0&&result.result){
				result.partTime = OrgData.PartTime.getPartTime(json.getJSONObject("data"));
			}
		}

		return result;

	}
	public class AddPartTimeInvokeItemResult extends HttpInvokeResultNew {
		public OrgData.PartTime partTime = new OrgData.PartTime();
	}
	@Override
	public AddPartTimeInvokeItemResult getOutput(){
		return (AddPartTimeInvokeItemResult)GetResultObject();
	}
}
