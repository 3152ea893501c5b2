/*
 * Red-envelope history: a summary of totals fetched once, and a year list loaded one page at a
 * time into a simple string adapter. page counts the pages already shown and loadSeq numbers each
 * request. A query therefore restarts the list at page 1, and any response from an earlier request
 * is dropped. The more button stays visible only while the last page came back full.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 类说明 	红包记录：收到和发出的红包总数、总金额；一年中收到的或发出的红包，一次一页，满一页时可加载更多
 */
public class RedRecordActivity extends Activity {

    /**
     * Counts the pages appended so far; each request asks for page + 1. It advances only when a
     * response is accepted, so a failed page is requested again on the next click.
     */
    private int page;
    /**
     * Incremented once per request, and a callback whose captured seq differs is ignored. Example:
     * more is pressed (seq 1), then query is pressed (seq 2); if seq 1's answer arrives last, it
     * is discarded because loadSeq is 2, so old rows never mix into the new list.
     */
    private int loadSeq;
    private ArrayAdapter<String> adapter;
    private View btn_more;
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_record);
        ((TextView) findViewById(R.id.title_text)).setText(R.string.red_records);
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        ((EditText) findViewById(R.id.edit_year)).setText(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        // Backed by a fresh list; rows are formatted strings, so the adapter holds no record
        // objects.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.list_year)).setAdapter(adapter);
        btn_more = findViewById(R.id.btn_more);
        btn_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                load();
            }
        });
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Reset before loading so the new year or kind starts from page 1 with an empty
                // list.
                page = 0;
                adapter.clear();
                load();
            }
        });
        // Runs once on create; if it fails, the totals text stays as laid out.
        redEnvelopsHandle.getTotalRed(new RedEnvelopsHandle.IDataResultListener<RedData.TotalRedDetail>() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg, RedData.TotalRedDetail data) {
                if (respCode == 0 && result && data != null) {
                    ((TextView) findViewById(R.id.text_recv_total)).setText(getString(R.string.red_recv_total, data.recvNum, data.recvAmount.toPlainString()));
                    ((TextView) findViewById(R.id.text_send_total)).setText(getString(R.string.red_send_total, data.sendNum, data.sendAmount.toPlainString()));
                }
            }
        });
        // Loads the first page for the current year and the default radio selection.
        load();
    }

    // 下一页：type 1 收到的，2 发出的
    private void load() {
        String year = ((EditText) findViewById(R.id.edit_year)).getText().toString().trim();
        // Anything not checked as send, including no selection (-1), counts as received.
        int type = ((RadioGroup) findViewById(R.id.radio_kind)).getCheckedRadioButtonId() == R.id.radio_send ? 2 : 1;
        final int seq = ++loadSeq;
        redEnvelopsHandle.getYearRed(year, type, page + 1, new RedEnvelopsHandle.IDataResultListener<RedData.YearRedDetail>() {

            @Override
            public void onResult(int respCode, boolean result, String respMsg, RedData.YearRedDetail data) {
                if (seq != loadSeq || respCode != 0 || !result || data == null) {
                    return;
                }
                page++;
                ((TextView) findViewById(R.id.text_year_total)).setText(getString(R.string.red_year_total, data.totalNum, data.totalAmount.toPlainString()));
                for (RedData.YearRed red : data.list) {
                    // time is parsed as epoch milliseconds and shown as month-day hour:minute.
                    adapter.add(red.custName + "  " + red.amount + "元  "
                            + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(red.time))));
                }
                // With pageSize 20, a page of 20 rows shows the button and a page of 7 hides it.
                // When the total is an exact multiple of the page size, the button stays until a
                // following request comes back short.
                btn_more.setVisibility(data.list.size() >= data.pageSize ? View.VISIBLE : View.GONE);
            }
        });
    }
}
