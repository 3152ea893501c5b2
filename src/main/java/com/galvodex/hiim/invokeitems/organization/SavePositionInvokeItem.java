/*
 * Configures a call to hiplus-api/ent/savePost carrying a position name and an entity id, and
 * reads back only the respCode and result flags. The constructor omits either parameter when it is
 * null or empty, so the key is absent from the map rather than blank.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.util.Log;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 保存自定义职位
 */

public class SavePositionInvokeItem extends BaseHttpInvokeItemNew {
    @Override
    public SavePositionInvokeItemResult getOutput() {
        return (SavePositionInvokeItemResult) GetResultObject();
    }

    public SavePositionInvokeItem(String otypeName,String entId) {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/ent/savePost?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        if(otypeName!=null && !otypeName.equals("")){
            mRequestParams.put("otypeName", otypeName);
        }
        if(entId!=null && !entId.equals("")){
            mRequestParams.put("entId", entId);
        }
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }
    @Override
    protected Object DeserializeResult(String responseBody) {
        Log.e("SavePositionInvokeItemResult",responseBody);
        SavePositionInvokeItemResult result = new SavePositionInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike most sibling items, respMsg is not read here, so this method fills only the code
        // and the flag. A body that is not a JSON object yields null.
        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
        }
        return result;
    }

    /**
     * Adds no fields; getOutput casts to it, so callers see only the status fields inherited from
     * HttpInvokeResultNew.
     */
    public class SavePositionInvokeItemResult extends HttpInvokeResultNew {

    }
}
