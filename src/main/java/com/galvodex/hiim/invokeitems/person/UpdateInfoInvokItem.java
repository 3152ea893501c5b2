/*
 * Saves one profile field, named by field, through saveCustInfoByField and reports the server's
 * status and message. The URL carries the field and value pairs followed by the cust id and token.
 * DeserializeResult reads the JSON reply, and getOutput casts it back.
 */
package com.galvodex.hiim.invokeitems.person;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoInvokItem extends HttpInvokeItem {


    public UpdateInfoInvokItem( String field,String value) {
            StringBuilder urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
            urlBuilder.append("Cust/Cust/saveCustInfoByField?");
            // Only value passes through StringUtils.encodeParams. field is appended exactly as
            // given.
            urlBuilder.append("field="+ field).append("&");
            urlBuilder.append("value="+ StringUtils.encodeParams(value)).append("&");

            urlBuilder.append(APIConfiguration.getCustIdAndToken());

            SetUrl(urlBuilder.toString() );
    }
    @Override
    protected Object DeserializeResult(String str) throws Exception {
        UpdateInfoInvokItemResult result = new UpdateInfoInvokItemResult();
        try {
            JSONObject jsonObject = new JSONObject(str);
            result.status = jsonObject.optInt("status");
            result.msg = jsonObject.optString("msg");
        } catch (JSONException e) {
            throw e;
        }

        return result;
    }

    public class UpdateInfoInvokItemResult {
        public int status;
        public String msg;
    }
    public UpdateInfoInvokItemResult getOutput() {
        return (UpdateInfoInvokItemResult) this.GetResultObject();
    }
}
