/*
 * Configures a call to hiplus-api/org/queryEnum for one enum category chosen by classify. It
 * parses the reply into three lists of OrgData.OrgEnum plus the raw industry array. The
 * constructor sends classify as given. DeserializeResult reads the status fields, then the data
 * object, then the three arrays in a fixed order, converting each with
 * OrgData.OrgEnum.getOrgEnums.
 */
package com.galvodex.hiim.invokeitems.organization;

import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItemNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取企业行业枚举
 */
public class QueryEnumInvokeItem extends BaseHttpInvokeItemNew {
    public QueryEnumInvokeItem(String classify) {
        String baseURL = APIConfiguration.getBaseUrl();
        String api = "hiplus-api/org/queryEnum?";
        String relURL = APIConfiguration.getRedCustIdAndToken();
        String url = baseURL + api + relURL;
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("deviceInfo", "1");
        //母将类型classify=1,
        //行业classify=2,
        //规模classify=3
        mRequestParams.put("classify", classify);
        SetRequestParams(mRequestParams);
        RequestHttpInvokeItem(true);
        SetUrl(url);
    }

    @Override
    public QueryEnumInvokeItemResult getOutput() {
        return (QueryEnumInvokeItemResult) GetResultObject();
    }

    @Override
    protected Object DeserializeResult(String responseBody) {
        QueryEnumInvokeItemResult result = new QueryEnumInvokeItemResult();
        JSONObject json = null;

        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            result = null;
        } else {
            result.respCode = json.optInt("respCode");
            result.result = json.optBoolean("result");
            result.respMsg = json.optString("respMsg");
            JSONObject data = null;
            try {
                data = json.getJSONObject("data");
            } catch (JSONException e) {
                e.printStackTrace();
                // Without a data object the result still carries respCode, result and respMsg, but
                // all four collections stay empty.
                return result;
            }
            // All four reads share one try, so the first missing array stops the rest. Without
            // industrylist nothing is filled. Without typelist only industryArray is set. Without
            // scalelist the types and industries are filled but listCounts stays empty.
            try {
                // The industry array is stored raw and is also the source of listIndustries, so
                // both views come from one read.
                result.industryArray = data.getJSONArray("industrylist");
                result.listTypes = OrgData.OrgEnum.getOrgEnums(data.getJSONArray("typelist"));
                result.listIndustries = OrgData.OrgEnum.getOrgEnums(result.industryArray);
                result.listCounts = OrgData.OrgEnum.getOrgEnums(data.getJSONArray("scalelist"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public class QueryEnumInvokeItemResult extends HttpInvokeResultNew {
        //类型列表
        public List<OrgData.OrgEnum> listTypes;
        //行业列表
        public List<OrgData.OrgEnum> listIndustries;
        //人数列表
        public List<OrgData.OrgEnum> listCounts;
        //行业列表
        public JSONArray industryArray;

        public QueryEnumInvokeItemResult() {
            listTypes = new ArrayList<>();
            listIndustries = new ArrayList<>();
            listCounts = new ArrayList<>();
            industryArray = new JSONArray();
        }

    }
}
