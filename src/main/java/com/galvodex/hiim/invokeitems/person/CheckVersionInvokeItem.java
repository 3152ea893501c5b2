/*
 * Sends the installed versionCode with the caller's credentials. The server's latest-version data
 * is copied into a result whose text fields default to empty strings.
 */
package com.galvodex.hiim.invokeitems.person;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONObject;

/**
 * 检查新版本：服务器返回最新版本号、版本名、更新说明和下载地址
 */
public class CheckVersionInvokeItem extends HttpInvokeItem {

    public CheckVersionInvokeItem(int versionCode) {
        // String.valueOf turns a null base URL into the text "null" instead of failing in the
        // StringBuilder constructor.
        StringBuilder urlBuilder = new StringBuilder(String.valueOf(APIConfiguration.getBaseUrl()));
        urlBuilder.append("Cust/Init/checkVersion?");
        // For versionCode 12, the query reads version=12& followed by the caller's id and token.
        urlBuilder.append("version=" + versionCode).append("&");
        urlBuilder.append(APIConfiguration.getCustIdAndToken());

        SetUrl(urlBuilder.toString());
    }

    @Override
    protected Object DeserializeResult(String str) throws Exception {
        CheckVersionInvokeItemResult result = new CheckVersionInvokeItemResult();
        // Any exception, not only a JSONException, leaves this method to the caller; this item
        // never returns null from parsing.
        try {
            JSONObject jsonObject = new JSONObject(str);
            result.status = jsonObject.optInt("status");
            result.msg = jsonObject.optString("msg");
            JSONObject jsData = jsonObject.optJSONObject("data");
            // Without data, versionCode stays 0 and the three texts keep their empty defaults.
            if (jsData != null) {
                result.versionCode = jsData.optInt("versionCode");
                result.versionName = jsData.optString("versionName");
                result.content = jsData.optString("content");
                result.url = jsData.optString("url");
            }
        } catch (Exception e) {
            throw e;
        }

        return result;
    }

    public class CheckVersionInvokeItemResult {
        public int status;
        public String msg;
        public int versionCode;
        public String versionName = "";
        public String content = "";
        public String url = "";
    }

    public CheckVersionInvokeItemResult getOutput() {
        return (CheckVersionInvokeItemResult) this.GetResultObject();
    }
}
