/*
 * Schedules a red packet to be sent at a given time and maps the reply to a
 * SendTimeRedInvokeItemResult. The request carries the same fields as SendRedInvokeItem plus
 * sendTime and a fixed deviceInfo, under a separate timer URL. The constructor sets the URL and
 * parameters on the base class. getOutput casts back the object that DeserializeResult built.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 定时红包
 *
 */
public class SendTimeRedInvokeItem extends BaseHttpInvokeItemNew {

    /**
     * The argument order differs from SendRedInvokeItem: time comes first and reqNo last. All
     * arguments are strings, so a misordered call still compiles.
     */
    public SendTimeRedInvokeItem(String time, String recvId, String textPwd, String totalNum,
                                 String totalAmount, String singleAmount, String rpType, String getType,
                                 String themeType, String blessing, String reqNo) {

        String strURL = String
                .format("%sxm-prp/rp/send/timer?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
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
        // The time string is sent as given under sendTime; no format is checked here.
        mRequestParams.put("sendTime", time);
        mRequestParams.put("deviceInfo", "1");

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public SendTimeRedInvokeItemResult getOutput() {
        return (SendTimeRedInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        SendTimeRedInvokeItemResult output = new SendTimeRedInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        // A missing respCode or result throws NullPointerException when unboxed.
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // Failure is result false or a non-zero respCode. On success the fixed text replaces any
        // server message.
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");
        } else {
            output.respMsg = "发送成功";
        }
        return output;
    }

    public class SendTimeRedInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        public String respMsg;

    }
}
