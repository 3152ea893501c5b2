/*
 * Opens a red packet by its id and turns the server's JSON reply into an OpenRedInvokeItemResult.
 * The constructor fills the URL and parameter map and hands them to the base class.
 * DeserializeResult builds the result object from the reply, and getOutput later returns it. On
 * failure the server's message is also shown as a toast.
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
 * 打开红包
 *
 */
public class OpenRedInvokeItem extends BaseHttpInvokeItemNew {

    public OpenRedInvokeItem(String rpId) {

        String strURL = String
                .format("%sxm-prp/rp/open?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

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
    public OpenRedInvokeItemResult getOutput() {
        return (OpenRedInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        // Logging comes before parsing, so the raw body is recorded even if parsing then throws.
        Log.e("OpenRedInvokeItem", httpProtocolResult);
        OpenRedInvokeItemResult output = new OpenRedInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        // Unboxing into int throws NullPointerException if respCode is absent, and the same holds
        // for result on the next line.
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // Failure means result is false or respCode is non-zero, so result true with respCode 3
        // lands here; only result true with respCode 0 reads data.
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");
            QYXApplication.showToast(output.respMsg);
        } else {
            output.respMsg = "成功";
            output.data = json.getJSONObject("data");
        }
        return output;
    }

    public class OpenRedInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        public String respMsg;
        public JSONObject data;

    }
}
