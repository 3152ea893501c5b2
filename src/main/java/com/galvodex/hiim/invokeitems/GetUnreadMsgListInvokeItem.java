/*
 * Fetches the messages that arrived while the user was offline and hands the raw JSON array to
 * PushService.fetchOfflineMsgs, which turns each entry into a message and then confirms the batch
 * with OfflineMsgInvokeItem.
 */
package com.galvodex.hiim.invokeitems;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.pelvalor.android.message.PushServiceShareData;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 取回不在线时收到的消息（离线消息），收下后用 OfflineMsgInvokeItem 确认
 */
public class GetUnreadMsgListInvokeItem extends HttpInvokeItem {

    public GetUnreadMsgListInvokeItemResult getOutput() {
        return (GetUnreadMsgListInvokeItemResult) this.GetResultObject();
    }

    public GetUnreadMsgListInvokeItem() {
        // The credentials come from PushServiceShareData, not APIConfiguration. PushService stores
        // them there in regRecvMsgCallback, and they are read once, when the item is constructed.
        String url = APIConfiguration.getBaseUrl() + "Chat/Chat/getUnreadMsgList?_custid="
                + PushServiceShareData.getInstance().getCustId() + "&_token=" + PushServiceShareData.getInstance().getToken();
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(final String responseBody) throws Exception {
        // A body that is not JSON makes this constructor throw, and the exception leaves the
        // method instead of becoming a null result.
        JSONObject json = new JSONObject(responseBody);
        GetUnreadMsgListInvokeItemResult mResult = new GetUnreadMsgListInvokeItemResult();
        mResult.status = json.optInt("status");
        mResult.msg = json.optString("msg");
        mResult.msgs = json.optJSONArray("data");
        // An absent or non-array data becomes an empty array, so callers can call msgs.length()
        // without a null check.
        if (mResult.msgs == null) {
            mResult.msgs = new JSONArray();
        }
        return mResult;
    }

    public class GetUnreadMsgListInvokeItemResult {
        public int status;
        public String msg;
        /** 离线消息记录，见 JsonToQyxMsg.serializeOffLineMsg */
        public JSONArray msgs;
    }
}
