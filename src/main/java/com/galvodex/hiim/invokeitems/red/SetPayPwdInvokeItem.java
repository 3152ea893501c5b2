/*
 * Sets or changes the red packet payment password and maps the reply to a
 * SetPayPwdInvokeItemResult. The constructor builds the URL and parameter map for the base class.
 * DeserializeResult builds the result, and getOutput casts it back. Like opening a packet, it
 * shows the server's message as a toast on failure.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 重置支付密码
 *
 */
public class SetPayPwdInvokeItem extends BaseHttpInvokeItemNew {

    public SetPayPwdInvokeItem(String oldPwd, String newPwd) {

        String strURL = String
                .format("%sxm-prp/acct/setting/pwd?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        String version = "1";
        mRequestParams.put("version", version);// 版本
        // oldPwd is left out entirely when it is null or empty, so the request then carries only
        // version and newPwd. newPwd is put even if it is null.
        if (oldPwd != null && !oldPwd.equals("")) {
            mRequestParams.put("oldPwd", oldPwd);
        }
        mRequestParams.put("newPwd", newPwd);

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public SetPayPwdInvokeItemResult getOutput() {
        return (SetPayPwdInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        SetPayPwdInvokeItemResult output = new SetPayPwdInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // result false or a non-zero respCode counts as failure; for example, result true with
        // respCode 2 lands here.
        if (!json.getBoolean("result") || json.getInteger("respCode") != 0) {
            output.respMsg = json.getString("respMsg");

            QYXApplication.showToast(output.respMsg);

        } else {
            output.respMsg = "成功";
        }
        return output;
    }

    public class SetPayPwdInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        public String respMsg;

    }
}
