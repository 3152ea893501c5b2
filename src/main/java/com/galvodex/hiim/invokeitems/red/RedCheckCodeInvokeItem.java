/*
 * Sends an entered verification code with its request number to the server and maps the JSON reply
 * to a RedCheckCodeInvokeItemResult. The constructor sets the URL and parameters on the base
 * class. DeserializeResult builds the result, and getOutput casts the stored object back to that
 * type. Unlike opening a packet, a failure here only fills respMsg and shows no toast.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 校验验证码
 *
 */
public class RedCheckCodeInvokeItem extends BaseHttpInvokeItemNew {

    public RedCheckCodeInvokeItem(String code, String reqnos) {

        String strURL = String
                .format("%sxm-prp/acct/setting/verifyCode?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
        mRequestParams.put("verifyCode", code);
        mRequestParams.put("deviceInfo", "1");
        // reqNo is passed through unchanged from the caller's reqnos, while deviceInfo is always
        // the literal "1".
        mRequestParams.put("reqNo", reqnos);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public RedCheckCodeInvokeItemResult getOutput() {
        return (RedCheckCodeInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        RedCheckCodeInvokeItemResult output = new RedCheckCodeInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // Either result false or a non-zero respCode keeps the server's message; only result true
        // with respCode 0 gets the fixed success text.
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");
        } else {
            output.respMsg = "成功";
        }
        return output;
    }

    public class RedCheckCodeInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        public String respMsg;

    }
}
