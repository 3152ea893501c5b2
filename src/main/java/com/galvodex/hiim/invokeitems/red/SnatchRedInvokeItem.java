/*
 * Tries to grab a red packet by id for the current user and maps the reply to a
 * SnatchRedInvokeItemResult. The constructor sets the URL and parameters on the base class, and
 * getOutput casts back the object that DeserializeResult built. A successful reply fills respMsg
 * and data only when it has a data key.
 */
package com.galvodex.hiim.invokeitems.red;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 抢红包
 *
 */
public class SnatchRedInvokeItem extends BaseHttpInvokeItemNew {

    public SnatchRedInvokeItem(String rpId) {
        String strURL = String.format("%sxm-prp/rp/snatch?%s", APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
        mRequestParams.put("custName", QYXApplication.config.getUserName());
        mRequestParams.put("rpId", rpId);
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);
    }

    @Override
    public SnatchRedInvokeItemResult getOutput() {
        return (SnatchRedInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        // The raw body is logged before parsing, so it is kept even if parsing throws.
        Log.e("SnatchRedInvokeItem", httpProtocolResult);
        SnatchRedInvokeItemResult output = new SnatchRedInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");
        } else {
            // A success reply without data leaves both respMsg and data null, so callers must not
            // assume respMsg is set after a success.
            if (json.containsKey("data")) {
                output.respMsg = "抢红包成功";
                // data is re-parsed from its string form rather than read directly as an object.
                output.data = JSONObject.parseObject(json.getString("data"));
            }
        }
        return output;
    }

    public class SnatchRedInvokeItemResult extends HttpInvokeResultNew {
        public int respCode;
        public boolean result;
        public String respMsg;
        public JSONObject data = null;
    }
}
