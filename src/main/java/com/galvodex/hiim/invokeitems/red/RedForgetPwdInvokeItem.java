/*
 * Asks the server to send an SMS code to a mobile number, tagged with a caller-supplied request
 * number, and maps the reply to a RedForgetPwdInvokeItemResult. The constructor sets the URL and
 * parameters on the base class. DeserializeResult builds the result, and getOutput casts it back.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 获取验证码
 *
 */
public class RedForgetPwdInvokeItem extends BaseHttpInvokeItemNew {

    public RedForgetPwdInvokeItem(String mobile, String reqnos) {

        String strURL = String
                .format("%sxm-prp/acct/setting/sendSms?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
        mRequestParams.put("mobile", mobile);
        mRequestParams.put("deviceInfo", "1");
        // version and deviceInfo are both fixed at "1"; only mobile and reqNo come from the
        // caller.
        mRequestParams.put("reqNo", reqnos);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public RedForgetPwdInvokeItemResult getOutput() {
        return (RedForgetPwdInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        RedForgetPwdInvokeItemResult output = new RedForgetPwdInvokeItemResult();
        // If the body lacks respCode or result, unboxing them throws NullPointerException.
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // Failure is result false or a non-zero respCode, so result false with respCode 0 also
        // lands here. The success text is fixed, and no toast is shown.
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");
        } else {
            output.respMsg = "成功";
        }
        return output;
    }

    public class RedForgetPwdInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        public String respMsg;

    }
}
