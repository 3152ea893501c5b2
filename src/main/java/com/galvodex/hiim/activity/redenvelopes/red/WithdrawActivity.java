/*
 * Lets the user withdraw money to one of their bound accounts. onCreate asks RedEnvelopsHandle for
 * the bound accounts and adds one radio button per account to the group, tagging each with its
 * bindId and checking the first. The withdraw button reads the checked button's tag, the trimmed
 * amount and the pay password, and passes them to RedEnvelopsHandle.withdraw. On success the
 * server's message is shown and the screen closes.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;

/**
 * 类说明 	提现：金额、一个绑定的账户、支付密码。服务器拒绝时的提示由 MoneyGetOutInvokeItem 给出
 */
public class WithdrawActivity extends Activity {

    private RadioGroup radio_accounts;
    /**
     * One handler instance serves both the bound-account query and the withdrawal request.
     */
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.red_withdraw);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        radio_accounts = (RadioGroup) findViewById(R.id.radio_accounts);
        findViewById(R.id.btn_withdraw).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                withdraw();
            }
        });
        redEnvelopsHandle.getBindData(new RedEnvelopsHandle.IDataResultListener<JSONArray>() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg, JSONArray data) {
                // The null check sits in the loop condition, so a query that returns no array adds
                // no buttons and leaves nothing checked.
                for (int i = 0; data != null && i < data.size(); i++) {
                    JSONObject bind = data.getJSONObject(i);
                    RadioButton button = new RadioButton(WithdrawActivity.this);
                    button.setText(BindAccountActivity.accountName(WithdrawActivity.this, bind));
                    // withdraw() sends this bindId tag as the account; the visible text is only
                    // for the user.
                    button.setTag(bind.getString("bindId"));
                    radio_accounts.addView(button);
                    if (i == 0) {
                        // check() takes the button's id, which the RadioGroup assigns to a child
                        // added without one, so the button has to be added before it is checked.
                        radio_accounts.check(button.getId());
                    }
                }
            }
        });
    }

    private void withdraw() {
        // When nothing is checked the id is -1, findViewById finds no view, and an empty account
        // id is sent.
        View account = radio_accounts.findViewById(radio_accounts.getCheckedRadioButtonId());
        String amount = ((EditText) findViewById(R.id.edit_amount)).getText().toString().trim();
        String pwd = ((EditText) findViewById(R.id.edit_pay_pwd)).getText().toString();
        redEnvelopsHandle.withdraw(amount, account == null ? "" : (String) account.getTag(), pwd, getString(R.string.red_withdraw),
                new RedEnvelopsHandle.IResultListener() {

                    @Override
                    public void onResult(int respCode, boolean result, String respMsg) {
                        // Success needs both a zero code and a true result. A failure with a null
                        // message is shown as no network; other failures show nothing here.
                        if (respCode == 0 && result) {
                            QYXApplication.showToast(respMsg);
                            finish();
                        } else if (respMsg == null) {
                            QYXApplication.showToast(R.string.no_network);
                        }
                    }
                });
    }
}
