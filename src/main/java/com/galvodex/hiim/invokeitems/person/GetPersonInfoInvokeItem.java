/*
 * Fetches the current customer's profile, using a URL that holds only the getCustInfo path and the
 * cust id and token. DeserializeResult reads status and msg, then hands the data object to
 * QYXUserSerializer.deserializeUser. getOutput casts the stored result back.
 */
package com.galvodex.hiim.invokeitems.person;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.serializations.QYXUserSerializer;

import org.json.JSONObject;

public class GetPersonInfoInvokeItem extends HttpInvokeItem {
    public GetPersonInfoInvokeItem() {
        StringBuilder urlBuilder = new StringBuilder(String.valueOf(APIConfiguration.getBaseUrl()));
        urlBuilder.append("Cust/Cust/getCustInfo?");
        urlBuilder.append(APIConfiguration.getCustIdAndToken());

        SetUrl(urlBuilder.toString());
    }

    @Override
    protected Object DeserializeResult(String str) throws Exception {
        GetPersonInfoInvokeItemResult result = new GetPersonInfoInvokeItemResult();
        try {
            JSONObject jsonObject = new JSONObject(str);
            result.status = jsonObject.optInt("status");
            result.msg = jsonObject.optString("msg");
            JSONObject jsData = jsonObject.optJSONObject("data");
            // When data is absent or is not a JSON object, user keeps the blank entity from its
            // field initializer instead of being replaced.
            if( jsData != null ){
                result.user = QYXUserSerializer.deserializeUser(jsData);
            }

        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    public class GetPersonInfoInvokeItemResult {
        public int status;
        public String msg;
        /**
         * Starts as a new, empty entity, so a reply without data still leaves an object here
         * rather than null.
         */
        public QYXUserEntity user = new QYXUserEntity();
    }

    public GetPersonInfoInvokeItemResult getOutput() {
        return (GetPersonInfoInvokeItemResult) this.GetResultObject();
    }
}
