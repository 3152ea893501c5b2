/*
 * Configures a call to hiplus-api/orgCust/querySingle for one staff record and parses the reply
 * with fastjson into an OrgData.PerOrgData. The constructor decides from its arguments which of
 * orgId, ocId and targetCustId to send. DeserializeResult reads respCode, result and respMsg, then
 * converts the data object.
 */
package com.galvodex.hiim.invokeitems.organization;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.HashMap;

/**
 * 获取员工信息
 */
public class PerInfoInvokeItem extends BaseHttpInvokeItemNew {
    @Override
    public PerInfoInvokeItemResult getOutput() {
        return (PerInfoInvokeItemResult) GetResultObject();
    }

    public PerInfoInvokeItem(boolean is_work_mate, String orgId, String ocId,String targetCustId) {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/orgCust/querySingle?";
        String action = baseURL + api + APIConfiguration.getRedCustIdAndToken();

        // 获取请求的参数
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        // When a real target customer is given (not null, empty or "0"), orgId is sent only for a
        // work-mate lookup and as an empty string otherwise. Without a target, orgId is always
        // sent. For example is_work_mate=false, orgId="12", ocId="0", targetCustId="34" sends
        // orgId="", targetCustId="34" and no ocId.
        if(targetCustId!=null && !targetCustId.equals("") && !targetCustId.equals("0")){
            if(is_work_mate){
                mRequestParams.put("orgId", orgId);
            }else {
                mRequestParams.put("orgId", "");
            }
        }else {
            mRequestParams.put("orgId", orgId);
        }
        if(!TextUtils.isEmpty(ocId) && !ocId.equals("0")){
            mRequestParams.put("ocId", ocId);
        }
        // This check is looser than the one above: an empty targetCustId passes it and is sent as
        // an empty value.
        if (targetCustId != null && !targetCustId.equals("0")) {
            mRequestParams.put("targetCustId", targetCustId);
        }
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(action);
    }

    @Override
    protected Object DeserializeResult(String responseBody) {
        Log.e("PerInfoInvokeItem",responseBody);
        PerInfoInvokeItemResult result = new PerInfoInvokeItemResult();
        JSONObject json = JSONObject.parseObject(responseBody);
        if (json == null) {
            result = null;
        } else {
            // fastjson's getIntValue and getBooleanValue give 0 and false for missing keys.
            result.respCode = json.getIntValue("respCode");
            result.result = json.getBooleanValue("result");
            result.respMsg = json.getString("respMsg");
            JSONObject jsonObject = json.getJSONObject("data");
            // The test compares the serialized text, so only an empty object {} sets data to null;
            // other values are passed to getPerOrgData.
            if(!String.valueOf(jsonObject).equals("{}")){
                result.data = OrgData.PerOrgData.getPerOrgData(jsonObject);
            }else {
                result.data = null;
            }
        }
        return result;
    }

    public class PerInfoInvokeItemResult extends HttpInvokeResultNew {
        public OrgData.PerOrgData data;
    }


}
