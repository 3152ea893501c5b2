/*
 * Sends one glorious entry, made of time and content, for the customer to addCustGlorious. An id
 * is included only when one is supplied. Every user value passes through StringUtils.encodeParams
 * before being joined into the query. The cust id/token pair comes last. The JSON reply is reduced
 * to status and msg, which getOutput returns cast.
 */
package com.galvodex.hiim.invokeitems.person;

import android.util.Log;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONObject;

public class SetCustGloriousInvokeItem extends HttpInvokeItem {


    public SetCustGloriousInvokeItem( String time,String content,String id) {
        StringBuilder urlBuilder;
        // A non-null, non-empty id adds an id pair. For example, id "12" gives
        // ...addCustGlorious?time=..&content=..&id=12&<id/token>. A null or "" id drops that pair,
        // and both branches use the same path.
        if (id!=null&&!id.isEmpty()&&!id.equals("")) {
             urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
            urlBuilder.append("Cust/Cust/addCustGlorious?");
            urlBuilder.append("time=" + StringUtils.encodeParams(time)).append("&");
            urlBuilder.append("content=" + StringUtils.encodeParams(content)).append("&");
            urlBuilder.append("id=" + StringUtils.encodeParams(id)).append("&");
            urlBuilder.append(APIConfiguration.getCustIdAndToken());

        }else {
            urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
            urlBuilder.append("Cust/Cust/addCustGlorious?");
            urlBuilder.append("time=" + StringUtils.encodeParams(time)).append("&");
            urlBuilder.append("content=" + StringUtils.encodeParams(content)).append("&");
            urlBuilder.append(APIConfiguration.getCustIdAndToken());

        }

        // The URL is set only after the branch has finished building it. It is the only request
        // setting this constructor makes.
        SetUrl(urlBuilder.toString() );
    }
    @Override
    protected Object DeserializeResult(String str) throws Exception {
        Log.e("SetCustGloriousInvokeItem", str);
        SetCustGloriousInvokeItemResult result = new SetCustGloriousInvokeItemResult();
        try {
            // Invalid JSON throws out of this method. A missing status or msg becomes 0 or "".
            JSONObject jsonObject = new JSONObject(str);
            result.status = jsonObject.optInt("status");
            result.msg = jsonObject.optString("msg");
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    public class SetCustGloriousInvokeItemResult {
        public int status;
        public String msg;
    }
    public SetCustGloriousInvokeItemResult getOutput() {
        return (SetCustGloriousInvokeItemResult) this.GetResultObject();
    }
}
