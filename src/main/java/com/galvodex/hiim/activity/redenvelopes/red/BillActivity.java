/*
 * Shows the account's bills as a growing list of text rows. onCreate wires the back and more
 * buttons and makes the first load. Each load asks for page + 1 with type 0, and only a successful
 * reply advances page and appends rows, so a failed page is retried with the same number. The
 * loading flag keeps a second tap from sending a duplicate request while one is pending.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvodex.hiim.R;
import com.galvodex.hiim.RespCode;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 类说明 	账单：每笔的类型（RespCode.getBizTypeContent()）、金额和时间，一次一页，满一页时可加载更多
 */
public class BillActivity extends Activity {

    /**
     * Number of pages already shown; it starts at 0, so the first request is for page 1.
     */
    private int page;
    private boolean loading;
    private ArrayAdapter<String> adapter;
    private View btn_more;
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.red_bills);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list_bill)).setAdapter(adapter);
        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                load();
            }
        });
        load();
    }

    // 下一页（type 0 全部类型）
    private void load() {
        if (loading) {
            return;
        }
        loading = true;
        redEnvelopsHandle.getBills(page + 1, 0, new RedEnvelopsHandle.IDataResultListener<JSONObject>() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg, JSONObject data) {
                // Cleared before the checks, so a failed reply still lets the next tap on the more
                // button send a request.
                loading = false;
                if (respCode != 0 || !result || data == null) {
                    return;
                }
                page++;
                Map<String, String> kinds = RespCode.getBizTypeContent();
                JSONArray list = data.getJSONArray("list");
                // The reply must contain list, because its size is read without a null test.
                for (int i = 0; i < list.size(); i++) {
                    JSONObject bill = list.getJSONObject(i);
                    // Each row is label, amount and time. For example, bizType 3 looks up key
                    // "bizetype3", and a type with no entry prints as null. time is epoch
                    // milliseconds formatted as yyyy-MM-dd HH:mm in the device's time zone.
                    adapter.add(kinds.get("bizetype" + bill.getIntValue("bizType")) + "  " + bill.getString("amount") + "元  "
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(bill.getLongValue("time"))));
                }
                // A full page means there may be more, so the button stays visible: 20 rows with
                // pageSize 20 shows it, while 7 rows hides it.
                btn_more.setVisibility(list.size() >= data.getIntValue("pageSize") ? View.VISIBLE : View.GONE);
            }
        });
    }
}
