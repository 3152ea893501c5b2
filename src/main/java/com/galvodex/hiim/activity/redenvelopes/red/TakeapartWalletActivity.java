/*
 * Quiz envelope flow: the user's answer is compared with the "answer" extra, and only a match
 * triggers snatchRed. A snatch that returns data goes straight to showDetail; a successful snatch
 * without data is followed by openRed, whose data goes to showDetail. showDetail marks the
 * envelope as answered in content_json and writes that back to the stored chat message. It then
 * forwards the parsed detail and recipient list to the detail screen and closes this one.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.aswife.ui.CircleImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.protocol.QyxMsg;

/**
 * 类说明 	智力红包：答对问题（content）后抢并打开红包，消息记为已答（intelligence_first 为 1），再进入领取详情
 */
public class TakeapartWalletActivity extends Activity {

    /**
     * Parsed from the "content_json" extra; showDetail modifies it and forwards the updated form.
     */
    private JSONObject content_json;
    /**
     * May be null, in which case the stored message is not updated.
     */
    private QyxMsg message;
    /**
     * 1 selects ReceiveRedActivity in showDetail; any other value selects SendQizhiRedActivity.
     */
    private int chat_type;
    /**
     * Forwarded as to_cust_id or as chat_id, depending on chat_type.
     */
    private String mChat_id;
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeapart_wallet);
        content_json = JSONObject.parseObject(getIntent().getStringExtra("content_json"));
        message = getIntent().getParcelableExtra("message");
        chat_type = getIntent().getIntExtra("chat_type", 1);
        mChat_id = getIntent().getStringExtra("mChat_id");
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.text_my_red)).setText(content_json.getString("from_cust_name") + "的红包");
        ((CircleImageView) findViewById(R.id.image_send_head)).SetUrl(
                APIConfiguration.getAvatarUrlNormal(content_json.getString("from_cust_id"), 1), false);
        ((TextView) findViewById(R.id.text_question)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.btn_answer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String answer = ((EditText) findViewById(R.id.edit_answer)).getText().toString().trim();
                // Only the input is trimmed; the extra is compared as given, and a missing extra
                // never matches.
                if (!answer.equals(getIntent().getStringExtra("answer"))) {
                    QYXApplication.showToast(R.string.red_answer_wrong);
                    return;
                }
                snatch();
            }
        });
    }

    private void snatch() {
        // Final so both nested callbacks can reuse it.
        final String rpId = content_json.getString("rpId");
        redEnvelopsHandle.snatchRed(rpId, new RedEnvelopsHandle.ISnatchRedResultListener() {

            @Override
            public void onSnatchRed(int respCode, boolean result, String respMsg, JSONObject data) {
                // A failure at either step toasts the server's respMsg as it is.
                if (respCode == 0 && result) {
                    if (data != null) {
                        showDetail(data);
                    } else {
                        // The snatch succeeded but returned nothing to show, so the envelope is
                        // opened to get the detail.
                        redEnvelopsHandle.openRed(rpId, new RedEnvelopsHandle.IOpenRedResultListener() {

                            @Override
                            public void onOpenRed(int respCode, boolean result, String respMsg, JSONObject data) {
                                if (respCode == 0 && result && data != null) {
                                    showDetail(data);
                                } else {
                                    QYXApplication.showToast(respMsg);
                                }
                            }
                        });
                    }
                } else {
                    QYXApplication.showToast(respMsg);
                }
            }
        });
    }

    // 记下已答过题，进入领取详情
    private void showDetail(JSONObject data) {
        // Set before both the database write and the intent, so the stored message and the next
        // screen see the same flag.
        content_json.put("intelligence_first", "1");
        if (message != null) {
            message.content_json = content_json.toJSONString();
            // Looked up by msg_no; the message carries the whole updated JSON.
            new TalkMsgManager().updateMsgJsonByMsgNo(message.msg_no, message);
        }
        RedData.OpenRedDetail openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
        Intent intent = new Intent();
        if (chat_type == 1) {
            intent.setClass(this, ReceiveRedActivity.class);
            intent.putExtra("to_cust_id", mChat_id);
        } else {
            intent.setClass(this, SendQizhiRedActivity.class);
            intent.putExtra("chat_id", mChat_id);
            intent.putExtra("has_count", getIntent().getIntExtra("has_count", 0));
        }
        // With is_first 1, ReceiveRedActivity takes the detail and recipients from the extras
        // below instead of querying or opening.
        intent.putExtra("inquire_red", 0);
        intent.putExtra("chatType", chat_type);
        intent.putExtra("is_first", 1);
        intent.putExtra("rpId", content_json.getString("rpId"));
        intent.putExtra("content", getIntent().getStringExtra("content"));
        intent.putExtra("content_json", content_json.toJSONString());
        // Passed as a Serializable; ReceiveRedActivity reads it back with getSerializableExtra.
        intent.putExtra("openRedDetail", openRedDetail);
        intent.putExtra("amount", openRedDetail.singleAmount.toString());
        // The recipient array travels as its JSON string and is parsed back with
        // JSONArray.parseArray on the receiving side.
        intent.putExtra("allRecvs", String.valueOf(data.getJSONArray("allRecv")));
        startActivity(intent);
        // Finishing removes the question screen, so going back from the detail screen skips it.
        finish();
    }
}
