/*
 * Configures a call to the hiplus-api/org/unsetChief endpoint for the organisation id held in the
 * application config, and turns the JSON reply into a NotActiveInvokeItemResult whose data array
 * is exposed as noHeadList. The constructor builds the URL and parameters and hands them to the
 * base class. DeserializeResult later receives the response body, and getOutput returns the stored
 * result object cast to this item's result type.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotActiveInvokeItem extends BaseHttpInvokeItemNew {

    public NotActiveInvokeItem() {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/org/unsetChief?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        // The id is read once here, so an item built before the config changes keeps the old
        // value.
        mRequestParams.put("orgId", QYXApplication.config.getEntId());
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }

    @Override
    public NotActiveInvokeItemResult getOutput() {
        return (NotActiveInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String responseBody) {
        NotActiveInvokeItemResult result = new NotActiveInvokeItemResult();
        JSONObject json = null;
        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that does not parse as a JSON object leaves json null, and this method then
        // returns null rather than a result.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            try {
                // If data is missing or is not an array, getJSONArray throws and noHeadList keeps
                // the empty array from the constructor. A missing respCode or result reads as 0
                // and false.
                result.noHeadList=json.getJSONArray("data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public class NotActiveInvokeItemResult extends HttpInvokeResultNew {

        public JSONArray noHeadList;

        public NotActiveInvokeItemResult() {
            noHeadList = new JSONArray();
        }
    }
}
