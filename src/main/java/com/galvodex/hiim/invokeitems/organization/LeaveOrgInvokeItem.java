/*
 * Builds a request that removes the member identified by ocId from the current top organization,
 * then parses the status code, success flag and message. Like the delete request, it starts from
 * APIConfiguration.getRequestBaseMap and puts no query string in the URL. It sends version "1"
 * where the others send deviceInfo.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveOrgInvokeItem extends BaseHttpInvokeItemNew {
	public LeaveOrgInvokeItem( String ocId) {

		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/org/dimission";
		HashMap<String, String> mRequestParams = APIConfiguration.getRequestBaseMap();
		mRequestParams.put("version", "1");
		mRequestParams.put("ocId", ocId);
		// The top organization id is read from QYXApplication.config when the item is built, not
		// passed by the caller, so it is whichever entity is configured at that moment.
		mRequestParams.put("dimTopOrgId", QYXApplication.config.getEntId());
		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		SetUrl(url);
	}

	@Override
	public LeaveOrgInvokeItemResult getOutput() {
		return (LeaveOrgInvokeItemResult) GetResultObject();
	}

	public class LeaveOrgInvokeItemResult extends HttpInvokeResultNew {

	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		LeaveOrgInvokeItemResult result = new LeaveOrgInvokeItemResult();
		JSONObject response = null;
		try {

			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Invalid JSON returns null; with valid JSON, missing keys give 0, false and "".
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			result.respMsg = response.optString("respMsg");
		}
		return result;
	}
}
