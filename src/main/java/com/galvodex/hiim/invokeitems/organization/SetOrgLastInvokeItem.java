/*
 * Configures a call to hiplus-api/org/change with one orgId and reads back only respCode and
 * result. The constructor builds the URL from the base address, the path and the query string from
 * getRedCustIdAndToken. DeserializeResult fills a result that getOutput returns cast to
 * SetOrgLastInvokeItemResult.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetOrgLastInvokeItem extends BaseHttpInvokeItemNew {
    @Override
    public SetOrgLastInvokeItemResult getOutput() {
        return (SetOrgLastInvokeItemResult) GetResultObject();
    }

    public SetOrgLastInvokeItem(String orgId) {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/org/change?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        // orgId is sent without a null or empty check, unlike the filtered parameters in sibling
        // items.
        mRequestParams.put("orgId", orgId);
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }
    @Override
    protected Object DeserializeResult(String responseBody) {
        SetOrgLastInvokeItemResult result = new SetOrgLastInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Returns null when the body is not a JSON object. respMsg is not read, and a missing
        // respCode or result becomes 0 and false.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
        }
        return result;
    }

    public class SetOrgLastInvokeItemResult extends HttpInvokeResultNew {

    }
}
