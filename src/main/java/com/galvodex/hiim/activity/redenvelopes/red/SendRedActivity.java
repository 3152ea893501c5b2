/*
 * Builds and sends a red envelope from the form. Single chats always send one envelope and hide
 * the group controls. Group chats read a count and derive whichever of the total and single amount
 * was not typed. A non-empty send-time field switches to the timed request, which takes the same
 * values in a different argument order. The send button is disabled while a request is out and
 * re-enabled on any answer; success closes the screen.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.invokeitems.red.SendRedInvokeItem;
import com.galvodex.hiim.invokeitems.red.SendTimeRedInvokeItem;
import com.quavivia.android.http.net.HttpInvokeItem;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 类说明 	发红包（聊天"+"面板的红包）：chatType 1 单聊发给 recvId 一个红包（rpType 1），2 群聊发到群 recvId（rpType 2），
 * 群里选个数和拼手气（getType 1，填总金额）或普通（getType 2，填单个金额）；填了定时发送的时间时发定时红包。
 * 发出后红包消息由服务器发到聊天中
 */
public class SendRedActivity extends Activity {

    /**
     * Defaults to 1 when the extra is missing, so any value other than 2 is handled as a single
     * chat. The same value is sent as rpType.
     */
    private int chatType;
    private String recvId;
    private EditText edit_count, edit_amount, edit_blessing, edit_send_time, edit_pay_pwd;
    private RadioGroup radio_get_type;
    private View btn_send;
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_red);
        chatType = getIntent().getIntExtra("chatType", 1);
        recvId = getIntent().getStringExtra("recvId");
        edit_count = (EditText) findViewById(R.id.edit_count);
        edit_amount = (EditText) findViewById(R.id.edit_amount);
        edit_blessing = (EditText) findViewById(R.id.edit_blessing);
        edit_send_time = (EditText) findViewById(R.id.edit_send_time);
        edit_pay_pwd = (EditText) findViewById(R.id.edit_pay_pwd);
        radio_get_type = (RadioGroup) findViewById(R.id.radio_get_type);
        btn_send = findViewById(R.id.btn_send);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        if (chatType != 2) {
            findViewById(R.id.layout_group).setVisibility(View.GONE);
        }
        // Only relabels the amount field; send() reads the chosen type again.
        radio_get_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                ((TextView) findViewById(R.id.text_amount_label)).setText(
                        checkedId == R.id.radio_equal ? R.string.red_single_amount : R.string.red_total_amount);
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                send();
            }
        });
    }

    private void send() {
        // The equal split ("2") is possible only in group chats with radio_equal checked; every
        // other case is "1".
        String getType = chatType == 2 && radio_get_type.getCheckedRadioButtonId() == R.id.radio_equal ? "2" : "1";
        String num = chatType == 2 ? edit_count.getText().toString().trim() : "1";
        String totalAmount = edit_amount.getText().toString().trim();
        // In single chats the total and single amount are the same typed value.
        String singleAmount = totalAmount;
        if (chatType == 2) {
            // 个数、金额不对时原样交给服务器，由服务器拒绝
            try {
                // new BigDecimal and Integer.parseInt throw NumberFormatException on non-numeric
                // text. In that case the strings already computed are left unchanged.
                BigDecimal amount = new BigDecimal(totalAmount);
                BigDecimal count = new BigDecimal(Integer.parseInt(num));
                if (getType.equals("2")) {
                    // Here the typed value is per envelope: 2.5 for 4 envelopes gives the total
                    // "10.0".
                    totalAmount = amount.multiply(count).toPlainString();
                } else {
                    // Here the typed value is the total: 10 over 3 gives 3.33 per envelope,
                    // rounded down to two places. A count of 0 throws ArithmeticException and
                    // leaves singleAmount equal to the total.
                    singleAmount = amount.divide(count, 2, RoundingMode.DOWN).toPlainString();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (ArithmeticException e) {
                e.printStackTrace();
            }
        }
        String blessing = edit_blessing.getText().toString().trim();
        if (TextUtils.isEmpty(blessing)) {
            // An empty blessing falls back to the default string resource.
            blessing = getString(R.string.red_blessing_default);
        }
        // The password is sent as typed, without trimming.
        String pwd = edit_pay_pwd.getText().toString();
        String time = edit_send_time.getText().toString().trim();
        // Customer id plus the current milliseconds, generated anew on each tap.
        String reqNo = QYXApplication.getCustId() + System.currentTimeMillis();
        String rpType = String.valueOf(chatType);
        // Both request types get the same values, and only the timed one also receives time. The
        // argument order differs between the two constructors, so match each one's parameters when
        // editing.
        HttpInvokeItem item = TextUtils.isEmpty(time)
                ? new SendRedInvokeItem(recvId, pwd, num, totalAmount, singleAmount, reqNo, rpType, getType, "1", blessing)
                : new SendTimeRedInvokeItem(time, recvId, pwd, num, totalAmount, singleAmount, rpType, getType, "1", blessing, reqNo);
        // Blocks further taps while this request is pending, so the same form is not sent twice.
        btn_send.setEnabled(false);
        redEnvelopsHandle.sendRed(item, new RedEnvelopsHandle.IResultListener() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg) {
                btn_send.setEnabled(true);
                if (respCode == 0 && result) {
                    finish();
                } else if (respMsg != null) {
                    QYXApplication.showToast(respMsg);
                } else {
                    QYXApplication.showToast(R.string.no_network);
                }
            }
        });
    }
}
