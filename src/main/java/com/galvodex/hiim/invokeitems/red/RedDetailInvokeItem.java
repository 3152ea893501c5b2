/*
 * Queries the red packet account details and turns the reply into a RedDetailInvokeItemResult
 * holding a RedData.RedDetail. The constructor takes no arguments, and the parameter map only
 * holds fixed deviceInfo and currencyType values. Unlike the other calls here, DeserializeResult
 * does not branch on success and reads no respMsg.
 */
package com.galvodex.hiim.invokeitems.red;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 查询红包账户详情
 *
 */
public class RedDetailInvokeItem extends BaseHttpInvokeItemNew {

    public RedDetailInvokeItem() {

        String strURL = String
                .format("%sxm-prp/acct/query?%s",
                        APIConfiguration.getBaseUrl(), APIConfiguration.getRedCustIdAndToken());

        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        mRequestParams.put("currencyType", "1");

        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(strURL);

    }

    @Override
    public RedDetailInvokeItemResult getOutput() {
        return (RedDetailInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String httpProtocolResult) {
        RedDetailInvokeItemResult output = new RedDetailInvokeItemResult();
        JSONObject json = JSONObject.parseObject(httpProtocolResult);
        output.respCode = json.getInteger("respCode");
        output.result = json.getBoolean("result");
        // The data field is re-parsed from its string form. fastjson returns null for a null text,
        // so a missing data field leaves jsondata null and the check below skips it.
        JSONObject jsondata = JSON.parseObject(json.getString("data"));
        if (jsondata != null) {
            output.redDetail = RedData.RedDetail.getRedDetail(jsondata);
        }
        return output;
    }

    public class RedDetailInvokeItemResult extends HttpInvokeResultNew {

        public int respCode;
        public boolean result;
        /**
         * Starts as an empty RedDetail, so callers get a non-null object even when the reply has
         * no data.
         */
        public RedData.RedDetail redDetail = new RedData.RedDetail();
    }
}
