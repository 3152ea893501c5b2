/*
 * Configures a call to hiplus-api/orgCust/sendActivation for a mobile number within an
 * organisation, then parses respCode, result and respMsg from the reply. The constructor treats
 * null, empty and "0" as absent for both arguments and leaves those keys out.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重新发送短信
 */
public class SendMsgInvokeItem extends BaseHttpInvokeItemNew {
    @Override
    public SendMsgInvokeItemResult getOutput() {
        return (SendMsgInvokeItemResult) GetResultObject();
    }

    public SendMsgInvokeItem(String entId,String mobile) {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/orgCust/sendActivation?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        // The entId argument is sent under the key orgId. For example entId="0" and mobile="5"
        // sends only deviceInfo and mobile.
        if(entId!=null && !entId.equals("") && !entId.equals("0")){
            mRequestParams.put("orgId", entId);
        }
        if(mobile!=null && !mobile.equals("") && !mobile.equals("0")){
            mRequestParams.put("mobile", mobile);
        }
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }
    @Override
    protected Object DeserializeResult(String responseBody) {
        SendMsgInvokeItemResult result = new SendMsgInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null if the body is not a JSON object. Otherwise missing fields give 0, false
        // and an empty string.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            result.respMsg = json.optString("respMsg");
        }
        return result;
    }

    public class SendMsgInvokeItemResult extends HttpInvokeResultNew {

    }
}
