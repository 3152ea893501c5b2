/*
 * Sends the value argument as feedback content to Xunmai/XMBind/feedback, together with the cust
 * id and token. It then reads status and msg from the JSON reply, and getOutput returns that
 * result cast.
 */
package com.galvodex.hiim.invokeitems.person;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRQInvokItem extends HttpInvokeItem {


    public UpdateRQInvokItem( String field,String value) {
            StringBuilder urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
            urlBuilder.append("Xunmai/XMBind/feedback?");
            // value is passed through StringUtils.encodeParams and sent under the name content.
            // The trailing & lets the id/token pair join directly.
            urlBuilder.append("content="+ StringUtils.encodeParams(value)).append("&");
            urlBuilder.append(APIConfiguration.getCustIdAndToken());

            SetUrl(urlBuilder.toString() );
    }
    @Override
    protected Object DeserializeResult(String str) throws Exception {
        UpdateRQInvokItemResult result = new UpdateRQInvokItemResult();
        try {
            // Malformed JSON is rethrown as a JSONException. A reply lacking status or msg gives 0
            // or "".
            JSONObject jsonObject = new JSONObject(str);
            result.status = jsonObject.optInt("status");
            result.msg = jsonObject.optString("msg");
        } catch (JSONException e) {
            throw e;
        }

        return result;
    }

    public class UpdateRQInvokItemResult {
        public int status;
        public String msg;
    }
    public UpdateRQInvokItemResult getOutput() {
        return (UpdateRQInvokItemResult) this.GetResultObject();
    }
}
