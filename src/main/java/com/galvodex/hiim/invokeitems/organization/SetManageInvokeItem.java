/*
 * Configures a call to hiplus-api/orgCust/mode that sets a mode value for one member of an
 * organisation, and parses respCode, result and respMsg from the reply. The constructor sends its
 * arguments under different key names: is_open becomes mode, userId becomes ocId and departId
 * becomes orgId.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetManageInvokeItem extends BaseHttpInvokeItemNew {

    @Override
    public SetManageInvokeItemResult getOutput() {
        return (SetManageInvokeItemResult) GetResultObject();
    }

    public SetManageInvokeItem(String is_open, String userId,String departId) {
        String baseURL = APIConfiguration.getBaseUrl();

        String api = "hiplus-api/orgCust/mode?";
        String action = baseURL + api + APIConfiguration.getRedCustIdAndToken();
        // 获取请求的参数
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        // All three are stored unchecked, so a null or empty argument goes into the map as it is.
        // Items here that drop empty values behave differently.
        mRequestParams.put("mode", is_open);
        mRequestParams.put("ocId", userId);
        mRequestParams.put("orgId", departId);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(action);
    }

    @Override
    protected Object DeserializeResult(String responseBody) {
        Log.e("SetManageInvokeItem",responseBody);
        SetManageInvokeItemResult result = new SetManageInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A body that is not a JSON object yields null instead of a result. Missing fields read as
        // 0, false and an empty string.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            result.respMsg=json.optString("respMsg");
        }
        return result;
    }

    public class SetManageInvokeItemResult extends HttpInvokeResultNew {

    }
}
