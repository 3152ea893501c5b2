/*
 * Acknowledges received offline messages by id. The credentials come from PushServiceShareData
 * rather than APIConfiguration. The ids are placed into the query string exactly as given, with no
 * encoding in this class.
 */
package com.galvodex.hiim.invokeitems;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.pelvalor.android.message.PushServiceShareData;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONObject;

public class OfflineMsgInvokeItem extends HttpInvokeItem {

    public OfflineMsgInvokeItemResult getOutput() {
        return (OfflineMsgInvokeItemResult) this.GetResultObject();
    }

    public OfflineMsgInvokeItem(String msg_ids) {
        String url = APIConfiguration.getBaseUrl() + "Chat/Chat/setUnreadMsgListACK?msgids=" + msg_ids + "&"
                + "_custid="
                + PushServiceShareData.getInstance().getCustId() + "&_token=" + PushServiceShareData.getInstance().getToken();
        SetUrl(url);
    }

    /**
     * Declares throws Exception and catches nothing, so a malformed body propagates to the caller
     * of DeserializeResult instead of producing a default result.
     */
    @Override
    protected Object DeserializeResult(final String responseBody) throws Exception {

        JSONObject json = new JSONObject(responseBody);

        OfflineMsgInvokeItemResult mResult = new OfflineMsgInvokeItemResult();

        mResult.status = json.optInt("status");
        mResult.msg = json.optString("msg");

        return mResult;
    }

    public class OfflineMsgInvokeItemResult {
        public int status;
        public String msg;
    }
}
