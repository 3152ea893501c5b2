/*
 * Sends a red packet to a receiver and maps the reply to a SendRedInvokeItemResult. The
 * constructor copies ten caller strings, plus the current user's name and a fixed version, into
 * the parameter map. It then sets that map and the URL on the base class. DeserializeResult builds
 * the result object, and getOutput casts it back. A failed send shows no toast here and only fills
 * respMsg.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 发送红包
 *
 */
public class SendRedInvokeItem extends BaseHttpInvokeItemNew {

    /**
     * All ten arguments are positional strings passed through unchanged, so swapping two at a call
     * site still compiles. reqNo comes sixth here but last in SendTimeRedInvokeItem.
     */
    public SendRedInvokeItem(String recvId, String textPwd, String totalNum, String totalAmount, String singleAmount,
                             String reqNo, String rpType, String getType, String themeType, String blessing) {

        String strURL = String
                .format("%sxm-prp/rp/send?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
        // The sender name comes from the shared application config rather than from an argument.
        mRequestParams.put("custName", QYXApplication.config.getUserName());
        mRequestParams.put("recvId", recvId);
        mRequestParams.put("textPwd", textPwd);
        mRequestParams.put("totalNum", totalNum);
        mRequestParams.put("totalAmount", totalAmount);
        mRequestParams.put("singleAmount", singleAmount);
        mRequestParams.put("reqNo", reqNo);
        mRequestParams.put("rpType", rpType);
        mRequestParams.put("getType", getType);
        mRequestParams.put("themeType", themeType);
        mRequestParams.put("blessing", blessing);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public SendRedInvokeItemResult getOutput() {
        return (SendRedInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        SendRedInvokeItemResult output = new SendRedInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // Only result true with respCode 0 yields the fixed success text; any other combination
        // keeps the server's respMsg.
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");
        } else {
            output.respMsg = "发送成功";
        }
        return output;
    }

    public class SendRedInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        public String respMsg;

    }
}
