package com.galvodex.hiim.invokeitems.person;

import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.utils.StringUtils;
import com.galvodex.hiim.configuration.APIConfiguration;

import org.json.JSONObject;

public class UpdatePwdInvokItem extends HttpInvokeItem {

    public UpdatePwdInvokItem( String old_password,String new_password,String confirm_password) {
        StringBuilder urlBuilder = new StringBuilder( String.valueOf(APIConfiguration.getBaseUrl()) );
        urlBuilder.append("Cust/Cust/updatePwd?");
        urlBuilder.append("oldpassword="+StringUtils.encodeParams(old_password)).append("&");
        urlBuilder.append("newpassword="+StringUtils.encodeParams(new_password)).append("&");
        urlBuilder.append("passwordconfirm="+StringUtils.encodeParams(confirm_password)).append("&");

        urlBuilder.append(APIConfiguration.getCustIdAndToken());


        SetUrl(urlBuilder.toString() );

    }

    @Override
    protected Object DeserializeResult(String str) throws Exception {
        UpdatePwdInvokItemResult result = new UpdatePwdInvokItemResult();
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
