/*
 * Adds member ids to an existing chat and reads back only status and message. The accessor is
 * spelled getOutPut, so it does not override the parent's getOutput, which casts the same object
 * to HttpInvokeResult instead.
 */
package com.galvodex.hiim.invokeitems;

import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加成员至群组
 */
public class GroupAddPersonInvokeItem extends BaseHttpInvokeItem {
    public GroupAddPersonInvokeItemResult getOutPut() {
        return (GroupAddPersonInvokeItemResult) this.GetResultObject();
    }

    public GroupAddPersonInvokeItem(String chat_id, String custids) {
        String url = APIConfiguration.getBaseUrl() + "Chat/Chat/addChatCusts?"
                + APIConfiguration.getCustIdAndToken();
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("chatid", chat_id);
        mRequestParams.put("custids", custids);
        SetRequestParams(mRequestParams);
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(final String responseBody) {

        GroupAddPersonInvokeItemResult mReturn = new GroupAddPersonInvokeItemResult();
        try {
            // A malformed body still returns a result whose status is 0. CreateGroupInvokeItem
            // treats status 0 as success, so status alone does not show that parsing worked.
            JSONObject json = new JSONObject(responseBody);
            mReturn.status = json.optInt("status");
            mReturn.msg = json.optString("msg");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mReturn;
    }

    /**
     * status and msg hide the HttpInvokeResult fields, as in CreateGroupResult, so read them
     * through this type.
     */
    public class GroupAddPersonInvokeItemResult extends HttpInvokeResult {
        public int status;
        public String msg;
    }

}
