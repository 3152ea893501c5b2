/*
 * Builds a request that creates a chat from a name and member ids, then reads the reply into a
 * CreateGroupResult holding the new chat's id, member counts and organisation ids. The constructor
 * fixes the URL and parameters, and after the request runs getOutput returns the parsed object.
 * That object is null when the body was not JSON.
 */
package com.galvodex.hiim.invokeitems;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateGroupInvokeItem extends BaseHttpInvokeItem {

    @Override
    public CreateGroupResult getOutput() {
        return (CreateGroupResult) this.GetResultObject();
    }

    public CreateGroupInvokeItem(String name, String custids) {
        // Credentials travel in the query string, while the chat name and member ids go in the
        // request parameters. No method is set here, so the parent's setting applies.
        String url = APIConfiguration.getBaseUrl() + "Chat/Chat/createChat?" + APIConfiguration.getCustIdAndToken();
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("chatname", name);
        mRequestParams.put("custids", custids);
        SetRequestParams(mRequestParams);
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(final String responseBody) {
        CreateGroupResult mReturn = new CreateGroupResult();
        JSONObject json = null;
        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the base class, an unparsable body yields null, so callers must null-check
        // getOutput before reading fields.
        if (json == null) {
            mReturn = null;
        } else {
            mReturn.status = json.optInt("status");
            mReturn.msg = json.optString("msg");
            // Chat details are read only when status is 0. Any other status, or a missing data
            // object, leaves chatId and name null and the counts at 100 and 0.
            if (mReturn.status == 0) {
                JSONObject jo = json.optJSONObject("data");
                if (jo != null) {
                    mReturn.chatId = jo.optString("chatid");
                    mReturn.cust_count = jo.optInt("custnum");
                    mReturn.cust_max_count = jo.optInt("maxcustnum");
                    mReturn.name = jo.optString("chatname");
                    mReturn.orgId = jo.optInt("orgId");
                    mReturn.topOrgId = jo.optInt("topOrgId");
                }

            }
        }

        return mReturn;
    }

    /**
     * These status and msg fields hide the same-named HttpInvokeResult fields. DeserializeResult
     * writes these, so a reference typed as HttpInvokeResult sees the parent's unwritten copies.
     */
    public class CreateGroupResult extends HttpInvokeResult {
        public int status;
        public String msg;
        public String chatId;

        public String name;
        public int cust_max_count = 100;
        public int cust_count = 0;
        public int orgId;
        public int topOrgId;
    }

}
