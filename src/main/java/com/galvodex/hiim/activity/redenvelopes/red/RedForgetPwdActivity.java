/*
 * Sets a new payment password in two server steps that share one request number. The first sends a
 * code to the mobile number passed in; the second checks the entered code. Only when the check
 * succeeds is setPayPwd called with the new password, after which the screen closes. showFailure
 * turns a failed step's message, or the lack of one, into a toast.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;

/**
 * 类说明 	忘记支付密码：给钱包传来的手机号 mobile 发验证码，验证码通过后不用原密码设置新的支付密码
 */
public class RedForgetPwdActivity extends Activity {

    // 发验证码和校验验证码用同一个单号
    private final String reqNo = QYXApplication.getCustId() + System.currentTimeMillis();
    /**
     * Taken from the "mobile" extra; it is shown on screen and used as the code's destination.
     */
    private String mobile;
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_forget_pwd);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.red_forget_pay_pwd);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        mobile = getIntent().getStringExtra("mobile");
        ((TextView) findViewById(R.id.text_mobile)).setText(getString(R.string.red_code_to, mobile));
        findViewById(R.id.btn_send_code).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button can be pressed repeatedly, and every send reuses this instance's
                // reqNo, so the later check matches whichever code was sent.
                redEnvelopsHandle.sendPwdCode(mobile, reqNo, new RedEnvelopsHandle.IResultListener() {

                    @Override
                    public void onResult(int respCode, boolean result, String respMsg) {
                        if (respCode == 0 && result) {
                            QYXApplication.showToast(R.string.red_code_sent);
                        } else {
                            showFailure(respMsg);
                        }
                    }
                });
            }
        });
        findViewById(R.id.btn_reset).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                reset();
            }
        });
    }

    // 验证码通过后设置新密码；设置失败时的提示由 SetPayPwdInvokeItem 给出
    private void reset() {
        // The code is trimmed but the password is not, the same way the wallet screen reads its
        // password.
        String code = ((EditText) findViewById(R.id.edit_code)).getText().toString().trim();
        // Final so the nested callback can still send it after the code check returns.
        final String pwd = ((EditText) findViewById(R.id.edit_new_pay_pwd)).getText().toString();
        redEnvelopsHandle.checkPwdCode(code, reqNo, new RedEnvelopsHandle.IResultListener() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg) {
                // A failed check stops here, so setPayPwd is reached only after the code is
                // accepted.
                if (!(respCode == 0 && result)) {
                    showFailure(respMsg);
                    return;
                }
                redEnvelopsHandle.setPayPwd("", pwd, new RedEnvelopsHandle.IResultListener() {

                    @Override
                    public void onResult(int respCode, boolean result, String respMsg) {
                        if (respCode == 0 && result) {
                            QYXApplication.showToast(R.string.red_pay_pwd_set);
                            finish();
                        } else if (respMsg == null) {
                            QYXApplication.showToast(R.string.no_network);
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows the server's message when there is one; a null message is read as no network.
     */
    private void showFailure(String respMsg) {
        if (respMsg != null) {
            QYXApplication.showToast(respMsg);
        } else {
            QYXApplication.showToast(R.string.no_network);
        }
    }
}
