/*
 * Asks the server to withdraw one message identified by msgNo. It sends chatid, custid and msgno
 * as request parameters and reads back status and msg.
 */
package com.galvodex.hiim.invokeitems.talk;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 撤回自己发的一条消息：群聊给chatid，单聊给对方的custid
 */
public class RevokeMsgInvokeItem extends HttpInvokeItem {

    public RevokeMsgInvokeItemResult getOutPut() {
        return (RevokeMsgInvokeItemResult) this.GetResultObject();
    }

    public RevokeMsgInvokeItem(String chatId, String custId, String msgNo) {
        // All three keys are put every time, so whichever of chatId and custId the chat type does
        // not need is still sent with the value the caller passed.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("chatid", chatId);
        params.put("custid", custId);
        params.put("msgno", msgNo);
        SetRequestParams(params);
        // The caller's id and token go in the URL query rather than among the parameters.
        SetUrl(APIConfiguration.getBaseUrl() + "Chat/Chat/revokeMsg?" + APIConfiguration.getCustIdAndToken());
    }

    @Override
    protected Object DeserializeResult(final String responseBody) throws Exception {
        // Text that is not JSON makes this constructor throw, and the exception leaves the method
        // rather than turning into null.
        JSONObject json = new JSONObject(responseBody);
        RevokeMsgInvokeItemResult mResult = new RevokeMsgInvokeItemResult();
        mResult.status = json.optInt("status");
        mResult.msg = json.optString("msg");
        return mResult;
    }

    public class RevokeMsgInvokeItemResult {
        public int status;
        public String msg;
    }
}
