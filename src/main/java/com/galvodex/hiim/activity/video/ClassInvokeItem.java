/*
 * Builds the URL of one course API action and turns the JSON reply into a ClassResult, which
 * getOutput returns once the request has completed.
 */
package com.galvodex.hiim.activity.video;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONObject;

/**
 * 课程接口 Class/Class/<action>?<params>，结果的data为对象或数组
 */
public class ClassInvokeItem extends HttpInvokeItem {

	public ClassInvokeItem(String action, String params) {
		// Callers end non-empty params with '&' and pass "" for none, because the cust id and
		// token part follows directly.
		SetUrl(APIConfiguration.getBaseUrl() + "Class/Class/" + action + "?" + params
				+ APIConfiguration.getCustIdAndToken());
	}

	@Override
	protected Object DeserializeResult(String responseBody) throws Exception {
		ClassResult result = new ClassResult();
		JSONObject json = new JSONObject(responseBody);
		// A missing status reads as 0, the value callers treat as success.
		result.status = json.optInt("status");
		result.msg = json.optString("msg");
		result.data = json.opt("data");
		return result;
	}

	public class ClassResult {
		public int status;
		public String msg;
		public Object data;
	}

	public ClassResult getOutput() {
		return (ClassResult) this.GetResultObject();
	}
}
