/*
 * Shows what the current user received from a red envelope, reached in one of three ways chosen in
 * onCreate. The details may already have been fetched and passed in (is_first 1), they may come
 * from a plain server query, or the envelope is opened first, with the query as a fallback if
 * opening fails. Each path ends in setMessage, which looks for the current customer among the
 * recipients. If found, it shows their amount and, while their greeting is empty, the thank-you
 * form; otherwise it explains why nothing was received. The activity registers with the
 * application's activity list on create and removes itself on destroy.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aswife.ui.CircleImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.utilities.QyxDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 	私聊红包领取详情（领取人看到的）：领到的金额，领到后可以答谢；is_first 为 0 时先开红包（inquire_red 为 1 时只查询）
 */
public class ReceiveRedActivity extends Activity {

    /**
     * Parsed from the "content_json" extra; it supplies the sender name, the sender id for the
     * avatar, and the rpId used by every request.
     */
    private JSONObject content_json;
    private TextView text_my_blessing, text_receive_money, to_my_wallet, text_red_content;
    private View loading, layout_thank;
    /**
     * Set either from the intent extras or by showData; setMessage reads it without a null check.
     */
    private RedData.OpenRedDetail openRedDetail;
    private List<RedData.AllRecv> allRecvs = new ArrayList<RedData.AllRecv>();
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_receive_red);
        content_json = JSONObject.parseObject(getIntent().getStringExtra("content_json"));
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.red_problem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(ReceiveRedActivity.this, CommonProblemActivity.class));
            }
        });
        ((TextView) findViewById(R.id.text_my_red)).setText(content_json.getString("from_cust_name") + "的红包");
        ((CircleImageView) findViewById(R.id.image_send_head)).SetUrl(
                APIConfiguration.getAvatarUrlNormal(content_json.getString("from_cust_id"), 1), false);
        text_my_blessing = (TextView) findViewById(R.id.text_my_blessing);
        text_receive_money = (TextView) findViewById(R.id.text_receive_money);
        to_my_wallet = (TextView) findViewById(R.id.to_my_wallet);
        text_red_content = (TextView) findViewById(R.id.text_red_content);
        loading = findViewById(R.id.loading);
        layout_thank = findViewById(R.id.layout_thank);
        findViewById(R.id.btn_thank).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                thank();
            }
        });
        // Provisional text; setMessage overwrites it with the envelope's own blessing.
        text_my_blessing.setText(getIntent().getStringExtra("content"));

        // is_first defaults to 0 and inquire_red to 1, so an intent carrying neither goes to the
        // plain query. Opening is attempted only when inquire_red is explicitly some value other
        // than 1.
        if (getIntent().getIntExtra("is_first", 0) == 1) {
            // Expects the serialized detail and the recipient list as a JSON array string, which
            // is how TakeapartWalletActivity supplies them.
            openRedDetail = (RedData.OpenRedDetail) getIntent().getSerializableExtra("openRedDetail");
            allRecvs = RedData.AllRecv.getAllRecv(JSONArray.parseArray(getIntent().getStringExtra("allRecvs")));
            setMessage();
        } else if (getIntent().getIntExtra("inquire_red", 1) == 1) {
            inquire();
        } else {
            // 开红包，打开失败时查询红包详情
            loading.setVisibility(View.VISIBLE);
            redEnvelopsHandle.openRed(content_json.getString("rpId"), new RedEnvelopsHandle.IOpenRedResultListener() {

                @Override
                public void onOpenRed(int respCode, boolean result, String respMsg, JSONObject data) {
                    // The spinner is hidden here and shown again by inquire() when opening fails.
                    loading.setVisibility(View.GONE);
                    if (respCode == 0 && result && data != null) {
                        showData(data);
                    } else {
                        inquire();
                    }
                }
            });
        }
    }

    private void inquire() {
        loading.setVisibility(View.VISIBLE);
        redEnvelopsHandle.getInQuireRed(content_json.getString("rpId"), "1", new RedEnvelopsHandle.IInQuireRedResultListener() {

            @Override
            public void InQuireRed(int respCode, boolean result, String respMsg, JSONObject data) {
                // On failure the spinner is hidden and the screen keeps whatever it already shows.
                loading.setVisibility(View.GONE);
                if (respCode == 0 && result && data != null) {
                    showData(data);
                }
            }
        });
    }

    /**
     * Expects a "send" object for the envelope and an "allRecv" array of recipients, the same
     * shape TakeapartWalletActivity forwards.
     */
    private void showData(JSONObject data) {
        openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
        allRecvs = RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv"));
        setMessage();
    }

    private void setMessage() {
        text_my_blessing.setText(openRedDetail.blessing);
        for (RedData.AllRecv recv : allRecvs) {
            // custId is concatenated with "" so it can be compared as text with the application's
            // customer id.
            if ((recv.custId + "").equals(QYXApplication.getCustId())) {
                text_receive_money.setText("¥" + recv.amount.toString());
                text_receive_money.setVisibility(View.VISIBLE);
                to_my_wallet.setVisibility(View.VISIBLE);
                // The thank-you form appears only while this recipient's greeting is empty.
                layout_thank.setVisibility(TextUtils.isEmpty(recv.greeting) ? View.VISIBLE : View.GONE);
                text_red_content.setText("");
                // Returning here skips the not-received handling below.
                return;
            }
        }
        text_receive_money.setVisibility(View.GONE);
        to_my_wallet.setVisibility(View.GONE);
        // Being fully taken is checked before expiry, so a fully taken envelope shows the taken
        // message even if it has also expired. If neither holds, text_red_content keeps its
        // earlier text.
        if (openRedDetail.takeNum == openRedDetail.totalNum) {
            text_red_content.setText(R.string.red_has_snatched);
        } else if (!QyxDateUtils.checkTimeLong(Long.parseLong(openRedDetail.addTime))) {
            text_red_content.setText(R.string.red_has_out_time);
        }
    }

    // 答谢语为空时不发送
    private void thank() {
        String greeting = ((EditText) findViewById(R.id.edit_greeting)).getText().toString().trim();
        if (TextUtils.isEmpty(greeting)) {
            return;
        }
        redEnvelopsHandle.thankRed(content_json.getString("rpId"), greeting, new RedEnvelopsHandle.IResultListener() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg) {
                // Success hides the form, so no second greeting can be sent from this screen.
                if (respCode == 0 && result) {
                    layout_thank.setVisibility(View.GONE);
                    QYXApplication.showToast(R.string.red_thank_sent);
                } else {
                    QYXApplication.showToast(R.string.red_thank_fail);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
