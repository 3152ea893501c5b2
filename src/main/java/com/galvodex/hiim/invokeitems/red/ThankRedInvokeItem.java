/*
 * Sends a thank-you greeting for a red packet by id and maps the reply to a
 * ThankRedInvokeItemResult. The constructor sets the URL and parameters, including the current
 * user's name, on the base class. getOutput casts back the object that DeserializeResult built.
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
 * 发送红包答谢语
 *
 */
public class ThankRedInvokeItem extends BaseHttpInvokeItemNew {

    public ThankRedInvokeItem(String rpId, String greeting) {

        String strURL = String
                .format("%sxm-prp/rp/open/greeting?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
        mRequestParams.put("custName", QYXApplication.config.getUserName());
        mRequestParams.put("rpId", rpId);
        mRequestParams.put("greeting", greeting);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public ThankRedInvokeItemResult getOutput() {
        return (ThankRedInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        Log.e("ThankRedInvokeItem", httpProtocolResult);
        ThankRedInvokeItemResult output = new ThankRedInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        // Unboxing throws NullPointerException if respCode or result is missing.
        output.respCode = json.getInteger("respCode");
        // Only respCode and result are kept. There is no message, success check or toast, so
        // callers judge the outcome from these two fields.
        output.result = json.getBoolean("result");
        return output;
    }

    /**
     * A non-static inner class, so each instance refers to the ThankRedInvokeItem that created it.
     */
    public class ThankRedInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;

    }
}
