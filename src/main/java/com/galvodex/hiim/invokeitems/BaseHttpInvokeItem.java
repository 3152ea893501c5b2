/*
 * Builds requests whose JSON reply is read into a status number and message. Subclasses call
 * RequestHttpInvokeItem to target the API root and optionally switch to POST, and getOutput casts
 * whatever DeserializeResult produced.
 */
package com.galvodex.hiim.invokeitems;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 */
public class BaseHttpInvokeItem extends HttpInvokeItem {

    public HttpInvokeResult getOutput() {
        return (HttpInvokeResult) this.GetResultObject();
    }

    /**
     * The HTTP method changes only when isPost is true. The URL is then set to the configured API
     * root, which replaces any URL set earlier.
     */
    protected void RequestHttpInvokeItem(boolean isPost) {
        if (isPost) {
            SetMethod("POST");
        }
        String url = APIConfiguration.getApiRootUrl();
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(final String responseBody) {
        HttpInvokeResult mReturn = new HttpInvokeResult();
        JSONObject json = null;
        try {
            json = new JSONObject(responseBody);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A body that is not valid JSON still returns a result object, with status and msg left as
        // the new object holds them.
        if (json != null) {
            mReturn.status = json.optInt("status");
            mReturn.msg = json.optString("msg");
        }

        return mReturn;
    }
}
