/*
 * Same request shape as BaseHttpInvokeItem, but aimed at a second API root and parsed with
 * fastjson into a respCode and a boolean result.
 */
package com.galvodex.hiim.invokeitems;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResultNew;

public class BaseHttpInvokeItemNew extends HttpInvokeItem {
    public HttpInvokeResultNew getOutput() {
        return (HttpInvokeResultNew) this.GetResultObject();
    }

    protected void RequestHttpInvokeItem(boolean isPost) {
        if (isPost) {
            SetMethod("POST");
        }
        // Uses getRedApiRootUrl, not getApiRootUrl, so requests built on this class go to a
        // separate root.
        String url = APIConfiguration.getRedApiRootUrl();
        SetUrl(url);
    }

    @Override
    protected Object DeserializeResult(final String responseBody) {
        HttpInvokeResultNew mReturn = new HttpInvokeResultNew();
        Log.e("json",responseBody + "=====");
        // No parse exception is caught here, unlike the org.json classes, so a malformed body
        // makes this method throw instead of returning a default result.
        JSONObject json = JSONObject.parseObject(responseBody);
        if (json != null) {
            mReturn.respCode = json.getInteger("respCode");
            mReturn.result = json.getBoolean("result");
        }

        return mReturn;
    }
}
