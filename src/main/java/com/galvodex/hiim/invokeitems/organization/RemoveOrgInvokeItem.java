/*
 * Configures a call to hiplus-api/org/leave with leaveTopOrgId set to the given id, and parses
 * only respCode, result and respMsg from the reply.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 退出企业
 */
public class RemoveOrgInvokeItem extends BaseHttpInvokeItemNew {

    public RemoveOrgInvokeItem(String departId) {
        String baseURL = APIConfiguration.getBaseUrl();
        // Unlike the sibling items, no query string is appended to the URL and there is no
        // trailing "?". The base parameters come from getRequestBaseMap instead, and deviceInfo
        // and leaveTopOrgId are added to that map.
        String api = "hiplus-api/org/leave";
        String url = baseURL + api;
        HashMap<String, String> mRequestParams = APIConfiguration.getRequestBaseMap();
        mRequestParams.put("deviceInfo", "1");
        mRequestParams.put("leaveTopOrgId", departId);
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }

    @Override
    public RemoveOrgInvokeItemResult getOutput() {
        return (RemoveOrgInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String responseBody) {
        RemoveOrgInvokeItemResult result = new RemoveOrgInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A body that does not parse as a JSON object makes this method return null. Otherwise
        // missing fields read as 0, false and an empty string.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            result.respMsg = json.optString("respMsg");
        }
        return result;
    }

    public class RemoveOrgInvokeItemResult extends HttpInvokeResultNew {

    }
}
