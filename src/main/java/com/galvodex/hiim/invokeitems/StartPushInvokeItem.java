/*
 * Registers or unregisters a device number with the server, chosen by is_start: true selects
 * regDeviceNo and false selects unregDeviceNo. Both paths POST the same deviceno and version
 * parameters with credentials in the query string, and the reply is read into status and message.
 */
package com.galvodex.hiim.invokeitems;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册，注销设备号到业务系统
 */
public class StartPushInvokeItem extends HttpInvokeItem {
	/**
	 * Written only by the constructor and passed to SetUrl, and it holds the chosen endpoint.
	 */
	private String url;

	public StartPushInvokeItemResult getOutput() {
        return (StartPushInvokeItemResult) this.GetResultObject();
    }
	
	public StartPushInvokeItem(boolean is_start, String content) {
		if (is_start) {
			url = APIConfiguration.getBaseUrl()+"Chat/Chat/regDeviceNo?"+ APIConfiguration.getCustIdAndToken();
		}else {
			url = APIConfiguration.getBaseUrl()+"Chat/Chat/unregDeviceNo?"+ APIConfiguration.getCustIdAndToken();
		}
		HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceno", content);
        mRequestParams.put("version", "1");
        SetRequestParams(mRequestParams);
        SetMethod("POST");
        SetUrl(url);
	}
	
	@Override
	protected Object DeserializeResult(final String responseBody) {
		
		StartPushInvokeItemResult mReturn = new StartPushInvokeItemResult();
		// Parse errors are printed and the result keeps status 0 and a null msg, so callers cannot
		// tell them apart from a reply carrying status 0.
		try {
			JSONObject json = new JSONObject(responseBody);

			mReturn.status = json.optInt("status");
			mReturn.msg = json.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mReturn;
		
	}
	
	public class StartPushInvokeItemResult {
    	public int status;
    	public String msg;
    }
	
}
