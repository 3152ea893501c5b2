/*
 * Wallet screen that first paints the balance and password state from intent extras, then replaces
 * both with the server's values through refresh(), on create and again on every onRestart. The
 * password controls switch as a pair through showSetPwd. Setting a password moves the screen into
 * the "already set" state, and the forgot link passes the "mobile" extra on to
 * RedForgetPwdActivity. A top-up creates an order under a generated request number and, once
 * accepted, queries that same number to report paid or unpaid before refreshing the balance. The
 * remaining buttons only open their screens.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;

/**
 * 类说明 	我的钱包：账户余额（先显示“我的”页面传来的 all_money，再从服务器取）；没有设置支付密码（settingTradePwd 为 "0"）时设置，
 * 设置了时可用手机号 mobile 找回；充值后按单号查询，支付了才到账；绑定账户、提现、账单、红包记录
 */
public class MyWalletActivity extends Activity {

    private TextView text_balance, text_recharge_state;
    private View layout_set_pwd, btn_forget_pwd;
    /**
     * One handler instance serves every request this screen makes.
     */
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        text_balance = (TextView) findViewById(R.id.text_balance);
        text_recharge_state = (TextView) findViewById(R.id.text_recharge_state);
        layout_set_pwd = findViewById(R.id.layout_set_pwd);
        btn_forget_pwd = findViewById(R.id.btn_forget_pwd);
        // This value stands until refresh() succeeds; a missing extra is concatenated as the text
        // "null".
        text_balance.setText("¥" + getIntent().getStringExtra("all_money"));
        showSetPwd(getIntent().getStringExtra("settingTradePwd"));
        findViewById(R.id.btn_set_pwd).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setPayPwd();
            }
        });
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                recharge();
            }
        });
        btn_forget_pwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyWalletActivity.this, RedForgetPwdActivity.class)
                        .putExtra("mobile", getIntent().getStringExtra("mobile")));
            }
        });
        open(R.id.btn_bind, BindAccountActivity.class);
        open(R.id.btn_withdraw, WithdrawActivity.class);
        open(R.id.btn_bill, BillActivity.class);
        open(R.id.btn_red_record, RedRecordActivity.class);
        refresh();
    }

    /**
     * Wires a button to start the given screen with no extras; the four plain navigation buttons
     * in onCreate use it.
     */
    private void open(int id, final Class<? extends Activity> screen) {
        findViewById(id).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(MyWalletActivity.this, screen));
            }
        });
    }

    // 从提现等界面回来时余额可能变了
    @Override
    protected void onRestart() {
        super.onRestart();
        refresh();
    }

    /**
     * Only the exact string "1" counts as a password being set: it hides the set-password form and
     * shows the forgot link. "0", null or any other value does the opposite.
     */
    private void showSetPwd(String settingTradePwd) {
        layout_set_pwd.setVisibility("1".equals(settingTradePwd) ? View.GONE : View.VISIBLE);
        btn_forget_pwd.setVisibility("1".equals(settingTradePwd) ? View.VISIBLE : View.GONE);
    }

    // 余额和是否设置了支付密码
    private void refresh() {
        redEnvelopsHandle.getRedDetail(new RedEnvelopsHandle.IRedDetailResultListener() {

            @Override
            public void onRedDetailResult(int respCode, boolean result, RedData.RedDetail redDetail) {
                // On any failure the balance and password state already shown are kept, so the
                // values from the intent stay visible.
                if (respCode == 0 && result && redDetail != null) {
                    text_balance.setText("¥" + redDetail.balance.toString());
                    showSetPwd(redDetail.settingTradePwd);
                }
            }
        });
    }

    // 失败时的提示由 SetPayPwdInvokeItem 给出
    private void setPayPwd() {
        // The text is sent untrimmed, so any spaces typed into the field become part of the
        // password.
        String pwd = ((EditText) findViewById(R.id.edit_pay_pwd)).getText().toString();
        redEnvelopsHandle.setPayPwd("", pwd, new RedEnvelopsHandle.IResultListener() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg) {
                if (respCode == 0 && result) {
                    QYXApplication.showToast(R.string.red_pay_pwd_set);
                    // The form is swapped for the forgot link right away, without waiting for the
                    // next refresh.
                    showSetPwd("1");
                } else if (respMsg == null) {
                    QYXApplication.showToast(R.string.no_network);
                }
            }
        });
    }

    // 下单后按同一个单号查询：支付了才到账
    private void recharge() {
        String amount = ((EditText) findViewById(R.id.edit_recharge_amount)).getText().toString().trim();
        // The request number is the customer id with the current milliseconds appended; for
        // example, id 1001 at 1234567890123 gives "10011234567890123". It is final so the nested
        // inquiry reuses exactly the order's number.
        final String reqNo = QYXApplication.getCustId() + System.currentTimeMillis();
        // Cleared so that a paid or unpaid result from an earlier top-up is not shown while this
        // one runs.
        text_recharge_state.setText("");
        redEnvelopsHandle.fillMoney(amount, reqNo, new RedEnvelopsHandle.IResultListener() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg) {
                if (respCode == 0 && result) {
                    // This runs only after the order is accepted. The query result alone decides
                    // the status text, and the balance is refreshed whatever the result.
                    redEnvelopsHandle.inquireBalance(reqNo, new RedEnvelopsHandle.IResultListener() {

                        @Override
                        public void onResult(int respCode, boolean result, String respMsg) {
                            text_recharge_state.setText(respCode == 0 && result ? R.string.red_recharge_paid : R.string.red_recharge_unpaid);
                            refresh();
                        }
                    });
                } else if (respMsg == null) {
                    QYXApplication.showToast(R.string.no_network);
                }
            }
        });
    }
}
