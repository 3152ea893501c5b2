/*
 * Configures a call to hiplus-api/orgCust/sameOrgCust that sends only the deviceInfo flag. It then
 * parses the reply's data object and also flattens the object's top-level keys into a map.
 * DeserializeResult fills respCode and result, keeps data as a JSONObject, and passes it to
 * getMapForJson, whose output the result exposes as map.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取部门员工名单
 */
public class OrgUsersInvokeItem extends BaseHttpInvokeItemNew {

    @Override
    public OrgUsersInvokeItemResult getOutput() {
        return (OrgUsersInvokeItemResult) GetResultObject();
    }

    public OrgUsersInvokeItem() {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/orgCust/sameOrgCust?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(String responseBody) {
        OrgUsersInvokeItemResult result = new OrgUsersInvokeItemResult();
        JSONObject json = null;
        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            // optJSONObject yields null when data is missing or is not an object. getMapForJson
            // then hits a NullPointerException on keys(), catches it and returns null, so both
            // data and map end up null, replacing the constructor defaults.
            result.data = json.optJSONObject("data");
            result.map = getMapForJson(result.data);
        }
        return result;
    }

    public class OrgUsersInvokeItemResult extends HttpInvokeResultNew {
        public JSONObject data;
        public Map<String, Object> map;

        public OrgUsersInvokeItemResult() {
            data = new JSONObject();
            map = new HashMap<>();
        }
    }

    /**
     * Copies only the first level. Nested objects and arrays stay as JSONObject or JSONArray
     * values, and a JSON null arrives as JSONObject.NULL rather than Java null. For example
     * {"a":1,"b":{"c":2}} gives a mapped to 1 and b mapped to the inner JSONObject. Any exception,
     * including one from a null argument, is printed and null is returned.
     */
    public static Map<String, Object> getMapForJson(JSONObject jsonStr) {
        try {
            Iterator<String> keyIter = jsonStr.keys();
            String key;
            Object value;
            Map<String, Object> valueMap = new HashMap<String, Object>();
            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonStr.get(key);
                valueMap.put(key, value);
            }
            return valueMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
