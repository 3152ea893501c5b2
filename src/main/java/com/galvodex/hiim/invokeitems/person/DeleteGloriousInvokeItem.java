/*
 * Asks the cust service to delete one glorious entry by id and reads back its status and message.
 * The constructor only builds the URL: base URL, path, id=<id>, then the cust id and token.
 * DeserializeResult maps the JSON reply, and getOutput returns it cast.
 */
package com.galvodex.hiim.invokeitems.person;

import android.util.Log;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONObject;

public class DeleteGloriousInvokeItem extends HttpInvokeItem {


    public DeleteGloriousInvokeItem( String id) {
        StringBuilder urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
        urlBuilder.append("Cust/Cust/gloriousDelete?");
        // The id goes into the query as given. The trailing & lets the id/token pair follow
        // directly.
        urlBuilder.append("id="+ id).append("&");
        urlBuilder.append(APIConfiguration.getCustIdAndToken());
        SetUrl(urlBuilder.toString() );
    }
    @Override
    protected Object DeserializeResult(String str) throws Exception {
        Log.e("DeleteGloriousInvokeItem", str);
        DeleteGloriousInvokeItemResult result = new DeleteGloriousInvokeItemResult();
        // Malformed JSON raises an exception out of this method. A reply missing status or msg
        // yields 0 or "" from optInt and optString.
        try {
            JSONObject jsonObject = new JSONObject(str);
            result.status = jsonObject.optInt("status");
            result.msg = jsonObject.optString("msg");
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    public class DeleteGloriousInvokeItemResult {
        public int status;
        public String msg;
    }
    public DeleteGloriousInvokeItemResult getOutput() {
        return (DeleteGloriousInvokeItemResult) this.GetResultObject();
    }
}
