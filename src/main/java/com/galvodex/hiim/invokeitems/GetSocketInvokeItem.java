/*
 * Asks the init endpoint for the chat socket server's host and port. msg is never set. ip and port
 * stay unset when data or its chat object is missing, so callers should check both status and ip
 * before connecting.
 */
package com.galvodex.hiim.invokeitems;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSocketInvokeItem extends HttpInvokeItem {
	
	public GetSocketResult getOutput() {
        return (GetSocketResult) this.GetResultObject();
    }
	
	public GetSocketInvokeItem() {
		// No credentials are appended here, unlike the chat endpoints, and the version value is
		// fixed.
		String url = APIConfiguration.getBaseUrl()+"Cust/Init/init?version=prp";
		SetUrl(url);
	}

    @Override
    protected Object DeserializeResult(final String responseBody) {
    	GetSocketResult mReturn = new GetSocketResult();
        try {
            // A parse failure returns the result with status 0 and no host.
            JSONObject json = new JSONObject(responseBody);
            mReturn.status = json.optInt("status");
            JSONObject jo = json.optJSONObject("data");
            if (jo != null) {
                JSONObject socketJson = jo.optJSONObject("chat");
                if (socketJson != null) {
                	mReturn.ip = socketJson.optString("host");
                	mReturn.port = socketJson.optInt("port");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mReturn;
    }

    public class GetSocketResult {
    	public int status;
    	public String msg;
    	
    	public String ip;
    	public int port;
    }
	
}
