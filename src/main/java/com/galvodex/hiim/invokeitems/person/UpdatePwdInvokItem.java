/*
 * Changes the customer's password. The three passwords travel as request parameters rather than in
 * the URL, and SetMethod("POST") is applied. The URL itself holds only the updatePwd path and the
 * cust id/token. The reply is reduced to status and msg, which getOutput returns cast.
 */
package com.galvodex.hiim.invokeitems.person;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.galvodex.hiim.configuration.APIConfiguration;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdatePwdInvokItem extends HttpInvokeItem {

    public UpdatePwdInvokItem( String old_password,String new_password,String confirm_password) {
        StringBuilder urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
        urlBuilder.append("Cust/Cust/updatePwd?");
        // The map keys (oldpassword, newpassword, passwordconfirm) differ from the argument names.
        // Renaming the arguments therefore changes nothing that is sent.
        HashMap<String, String> mRequestParams = new HashMap<String, String>();
        mRequestParams.put("oldpassword", old_password);
        mRequestParams.put("newpassword", new_password);
        mRequestParams.put("passwordconfirm", confirm_password);
        SetRequestParams(mRequestParams);
        SetMethod("POST");

        urlBuilder.append(APIConfiguration.getCustIdAndToken());


        SetUrl(urlBuilder.toString() );

    }

    @Override
    protected Object DeserializeResult(String str) throws Exception {
        UpdatePwdInvokItemResult result = new UpdatePwdInvokItemResult();
        // There is no try block here, so invalid JSON throws straight out of DeserializeResult.
        // Missing keys give 0 and "".
        JSONObject jsonObject = new JSONObject(str);
        result.status = jsonObject.optInt("status");
        result.msg = jsonObject.optString("msg");
        return result;
    }

    public class UpdatePwdInvokItemResult {
        public int status;
        public String msg;
        public long timeStamp;
    }
    public UpdatePwdInvokItemResult getOutput() {
        return (UpdatePwdInvokItemResult) this.GetResultObject();
    }
}
