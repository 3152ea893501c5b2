/*
 * Configures a call to hiplus-api/orgCust/updateCust that sends a member's target customer id,
 * sex, ocId, nickname and orgId, and parses respCode, result and respMsg from the reply. Every key
 * is always present in the parameter map; only sex is normalised first.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustInvokeItem extends BaseHttpInvokeItemNew {
    @Override
    public UpdateCustInvokeItemResult getOutput() {
        return (UpdateCustInvokeItemResult) GetResultObject();
    }

    public UpdateCustInvokeItem(String targetCustId, String sex,String ocId,String nickName,String orgId) {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/orgCust/updateCust?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        mRequestParams.put("targetCustId", targetCustId);
        // The literal string "null" is treated like a missing value, as are null and empty, and
        // each of these sends sex as "". For example sex="null" sends "", while sex="1" sends "1".
        if (sex!=null && !sex.equals("") && !sex.equals("null")){
            mRequestParams.put("sex", sex);
        }else{
            mRequestParams.put("sex", "");
        }
        // These three, like targetCustId, are stored unchecked, so null arguments go into the map
        // as null values.
        mRequestParams.put("ocId", ocId);
        mRequestParams.put("nickName", nickName);
        mRequestParams.put("orgId", orgId);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }
    @Override
    protected Object DeserializeResult(String responseBody) {
        Log.e("UpdateCustInvokeItem",responseBody);
        UpdateCustInvokeItemResult result = new UpdateCustInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null when the body is not a JSON object. Otherwise missing fields read as 0,
        // false and an empty string.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            result.respMsg = json.optString("respMsg");
        }
        return result;
    }

    public class UpdateCustInvokeItemResult extends HttpInvokeResultNew {

    }

}
