/*
 * Builds a request that updates a member's post in an organization, substituting defaults for a
 * missing organization or part-time id, and parses the reply's data into the ocpId and orgId it
 * returns. Bad ids are replaced before the map reaches the base class. DeserializeResult accepts
 * data either as a nested object or as text holding one.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPartTimeInvokeItem extends BaseHttpInvokeItemNew {
	public EditPartTimeInvokeItem(String orgId, String postName, String ocpId, String ocId) {
		String url = APIConfiguration.getBaseUrl()
				+ "hiplus-api/orgCust/update?" + APIConfiguration.getRedCustIdAndToken();
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
		mRequestParams.put("deviceInfo", "1");
		// An orgId that is null, empty or the literal text "null" is replaced by the entity id
		// from QYXApplication.config, so the request always carries an orgId key.
		if(orgId!=null&&!orgId.equals("")&&!orgId.equals("null")){
			mRequestParams.put("orgId", orgId);
		}else {
			mRequestParams.put("orgId", QYXApplication.config.getEntId());
		}
		mRequestParams.put("postName", postName);
		// The same three cases send ocpId "0"; for example, passing null, "" or "null" all send
		// "0".
		if(ocpId!=null&&!ocpId.equals("")&&!ocpId.equals("null")){
			mRequestParams.put("ocpId", ocpId);
		}else {
			mRequestParams.put("ocpId", "0");
		}
		mRequestParams.put("ocId", ocId);

		SetRequestParams(mRequestParams);
		RequestHttpInvokeItem(true);
		Log.e("EditPartTimeInvokeItem",mRequestParams.toString());
		SetUrl(url);
	}

	@Override
	public EditPartTimeInvokeItemResult getOutput() {
		return (EditPartTimeInvokeItemResult) GetResultObject();
	}

	/**
	 * Both fields are package-private and start as "", and they keep that value when data or the
	 * key is missing.
	 */
	public class EditPartTimeInvokeItemResult extends HttpInvokeResultNew {
		String ocpId="";
		String orgId="";
	}

	@Override
	protected Object DeserializeResult(String responseBody) {
		Log.e("EditPartTimeInvokeItemResult",responseBody);
		EditPartTimeInvokeItemResult result = new EditPartTimeInvokeItemResult();
		JSONObject response = null;
		try {
			response = new JSONObject(responseBody);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (response == null) {
			result = null;
		} else {
			result.respCode = response.optInt("respCode");
			result.result = response.optBoolean("result");
			// respMsg is set only when the key exists; otherwise it keeps whatever value
			// HttpInvokeResultNew gives it.
			if(response.has("respMsg")){
				result.respMsg =response.optString("respMsg");
			}
			JSONObject data=null;
			try {
				if(response.has("data")){
					// data is read as a string and parsed again, which works for an embedded
					// object and for a string containing JSON; if that text is not an object, the
					// exception is caught and data stays null.
					data = new JSONObject(response.optString("data"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// With data null, the result still carries respCode and result, and both ids stay "".
			if(data!=null){
				if(data.has("ocpId")){
					result.ocpId =data.optString("ocpId");
				}
				if(data.has("orgId")){
					result.orgId =data.optString("orgId");
				}
			}
		}
		return result;
	}
}
