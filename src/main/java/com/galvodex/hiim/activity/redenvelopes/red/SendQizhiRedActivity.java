/*
 * Shows the detail screen of a red envelope: the sender's name and avatar, the blessing, a summary
 * of how many envelopes and how much money were taken or are being returned, the viewer's own
 * share, and the list of receivers. onCreate reads the launching intent. InitData then either
 * renders what the intent carried or, for chatType 2 opened with is_first 0, fetches the envelope
 * through RedEnvelopsHandle and renders it in the callback. Every chatType 2 render goes through
 * setMessage, which reads the shared openRedDetail and allRecvs fields. The pull-to-refresh
 * listener, attached in onStart only for chatType 2, reloads page 1 or appends later pages into
 * the same fields and calls setMessage again.
 */
package com.galvodex.hiim.activity.redenvelopes.red;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aswife.ui.CircleImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.redenvelopes.RedData;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;
import com.galvodex.hiim.activity.redenvelopes.redadapter.AllRecvAdapter;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.utilities.QyxDateUtils;
import com.galvodex.hiim.views.PullToRefreshLayout;
import com.galvodex.hiim.views.PullableDetailRedListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 	群红领取详情 私聊详情
 */
public class SendQizhiRedActivity extends Activity {

    /**
     * Parsed from the "content_json" extra; supplies from_cust_name, from_cust_id and the rpId
     * that every server request here sends.
     */
    private JSONObject content_json;
    /**
     * Page size reported by the latest query response; onLoadMore compares each new page's length
     * against it.
     */
    private int num;
    /**
     * Last page of receivers requested; onLoadMore moves it forward before asking and moves it
     * back when nothing new arrives.
     */
    private int page = 1;
    private TextView to_my_wallet, text_my_red, text_my_blessing, text_red_content, text_receive_money;
    private CircleImageView image_send_head;
    private String content;
    private View loading;
    // 红包详情信息
    private RedData.OpenRedDetail openRedDetail;
    /**
     * Raw receiver array from the "allRecvs" extra, used only to build allRecvs.
     */
    private JSONArray jsonArray;
    /**
     * Receivers shown in the list; replaced on first load and on refresh, appended to on load
     * more.
     */
    private List<RedData.AllRecv> allRecvs = new ArrayList<RedData.AllRecv>();
    private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();
    /**
     * Value of the "is_first" extra; for chatType 2, 0 makes InitData fetch from the server and 1
     * makes it render the data the intent carried.
     */
    private int is_first;
    private PullableDetailRedListView listview_hongbao;
    private AllRecvAdapter allRecvAdapter;
    /**
     * chatType comes from the "chatType" extra (default 1); inquire_red comes from "inquire_red"
     * (default 1) and chooses between querying and opening.
     */
    private int inquire_red, chatType;
    private String from_cust_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list; onDestroy removes it again.
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.item_qizhihongbao);
        if (getIntent() != null) {
            is_first = getIntent().getIntExtra("is_first", 0);
            content_json = JSONObject.parseObject(getIntent().getStringExtra("content_json"));
            chatType = getIntent().getIntExtra("chatType", 1);
            // Only a chatType 2 screen with is_first 0 skips these extras, because InitData loads
            // that case from the server, so openRedDetail stays null until the response arrives.
            if (is_first != 0 || chatType != 2) {
                content = getIntent().getStringExtra("content");
                openRedDetail = (RedData.OpenRedDetail) getIntent().getSerializableExtra("openRedDetail");
                jsonArray = JSONArray.parseArray(getIntent().getStringExtra("allRecvs"));
                allRecvs = RedData.AllRecv.getAllRecv(jsonArray);
            }
        }
        initView();
        InitData();
    }

    private void initView() {
        findViewById(R.id.back_red).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        findViewById(R.id.red_problem).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 跳到常见问题
                Intent intent = new Intent(SendQizhiRedActivity.this, CommonProblemActivity.class);
                startActivity(intent);
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText(getResources().getString(R.string.pay_content));
        image_send_head = (CircleImageView) findViewById(R.id.image_send_head);
        text_my_red = (TextView) findViewById(R.id.text_my_red);
        text_my_blessing = (TextView) findViewById(R.id.text_my_blessing);
        text_red_content = (TextView) findViewById(R.id.text_red_content);
        listview_hongbao = (PullableDetailRedListView) findViewById(R.id.listview_hongbao);
        to_my_wallet = (TextView) findViewById(R.id.to_my_wallet);
        text_receive_money = (TextView) findViewById(R.id.text_receive_money);
        loading = findViewById(R.id.loading);
    }

    private void InitData() {
        text_my_red.setText(content_json.getString("from_cust_name") + "的红包");
        image_send_head.SetUrl(APIConfiguration.getAvatarUrlNormal(String.valueOf(content_json.getString("from_cust_id")), 1), false);
        // chatType 1 renders a single envelope straight from the intent data without calling
        // setMessage.
        if (chatType == 1) {
            text_my_blessing.setText(content);
            // Once at least one envelope is taken, the single amount is shown. Otherwise
            // QyxDateUtils.checkTimeLong on addTime chooses between the waiting wording and the
            // returned wording. The returned wording shows totalAmount minus takeAmount, so 20
            // minus 0 gives 20.
            if (openRedDetail.takeNum >= 1) {
                text_red_content.setText("一个红包共" + openRedDetail.singleAmount + "元");
            } else {
                if (QyxDateUtils.checkTimeLong(Long.parseLong(openRedDetail.addTime))) {
                    text_red_content.setText("红包金额共" + openRedDetail.singleAmount + "元，等待对方查收");
                } else {
                    text_red_content.setText("一个红包未领退回,共" + openRedDetail.totalAmount.subtract(openRedDetail.takeAmount) +
                            "元\n预计24小时内退回到账户余额，详见账单");
                }
            }
            allRecvAdapter = new AllRecvAdapter(allRecvs, this);
            listview_hongbao.setAdapter(allRecvAdapter);
        } else if (chatType == 2) {
            if (is_first == 0) {
                inquire_red = getIntent().getIntExtra("inquire_red", 1);
                // inquire_red 1 only queries page "1" of the envelope; any other value first tries
                // to open it.
                if (inquire_red == 1) {
                    loading.setVisibility(View.VISIBLE);
                    redEnvelopsHandle.getInQuireRed(content_json.getString("rpId"), 1 + "", new RedEnvelopsHandle.IInQuireRedResultListener() {

                        @Override
                        public void InQuireRed(int respCode, boolean result, String respMsg, JSONObject data) {
                            loading.setVisibility(View.GONE);
                            if (respCode == 0 && result) {
                                if (data != null) {
                                    openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                    allRecvs = RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv"));
                                    setMessage();
                                }
                            }
                        }
                    });
                } else {
                    loading.setVisibility(View.VISIBLE);
                    redEnvelopsHandle.openRed(content_json.getString("rpId"), new RedEnvelopsHandle.IOpenRedResultListener() {

                        @Override
                        public void onOpenRed(int respCode, boolean result, String respMsg, JSONObject data) {

                            loading.setVisibility(View.GONE);
                            // A failed open falls back to the same page-1 query, so the screen
                            // still shows the envelope's state.
                            if (result == false) {
                                // 打开失败，查询红包详情
                                redEnvelopsHandle.getInQuireRed(content_json.getString("rpId"), 1 + "", new RedEnvelopsHandle.IInQuireRedResultListener() {

                                    @Override
                                    public void InQuireRed(int respCode, boolean result, String respMsg, JSONObject data) {
                                        loading.setVisibility(View.GONE);
                                        if (respCode == 0 && result) {
                                            if (data != null) {
                                                openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                                allRecvs = RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv"));
                                                setMessage();
                                            }
                                        }
                                    }
                                });
                            } else {
                                // 正常红包
                                if (respCode == 0 && result) {
                                    // A successful open returns the same "send" and "allRecv"
                                    // shape as the query, so it feeds setMessage the same way.
                                    allRecvs = RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv"));
                                    openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                                    setMessage();
                                }
                            }
                        }
                    });
                }
            } else if (is_first == 1) {
                // With is_first 1, openRedDetail and allRecvs already came from the intent, so
                // they render directly; other is_first values render nothing here.
                setMessage();
            }
        }
    }

    /**
     * Fills the viewer's share, the blessing, the summary line and the receiver list from
     * openRedDetail and allRecvs; both fields must be set before it runs.
     */
    private void setMessage() {
        // Looks for the current customer among the receivers. On a match it shows their amount and
        // the wallet link and stops. Each earlier non-matching entry hides both views, and an
        // empty list leaves them as they were.
        for (int i = 0; i < allRecvs.size(); i++) {
            if ((allRecvs.get(i).custId + "").equals(QYXApplication.getCustId())) {
                to_my_wallet.setVisibility(View.VISIBLE);
                text_receive_money.setVisibility(View.VISIBLE);
                text_receive_money.setText("¥" + allRecvs.get(i).amount.toString());
                break;
            } else {
                to_my_wallet.setVisibility(View.GONE);
                text_receive_money.setVisibility(View.GONE);
            }
        }
        text_my_blessing.setText(openRedDetail.blessing);
        // takeTimes is parsed as an int and formatted by QyxDateUtils for the all-taken wording.
        String takeTimes = QyxDateUtils.getFormatTime(Integer.valueOf(openRedDetail.takeTimes));
        // When every envelope is taken, the sender (custId equal to the current customer) also
        // sees the total amount; others see only the count.
        if (openRedDetail.takeNum == openRedDetail.totalNum) {
            if (QYXApplication.getCustId().equals(openRedDetail.custId + "")) {
                text_red_content.setText(openRedDetail.totalNum + "个红包共" + openRedDetail.totalAmount + "元， " + takeTimes + "全部领完");
            } else {
                text_red_content.setText(openRedDetail.totalNum + "个红包， " + takeTimes + "全部领完");
            }
        } else {
            // When some are left, addTime chooses between a progress line and, for the sender
            // only, a refund line. Example: totalNum 5, takeNum 3, totalAmount 10, takeAmount 6
            // gives "2 returned, 4 yuan"; non-senders see "3/5" in both cases.
            if (QyxDateUtils.checkTimeLong(Long.parseLong(openRedDetail.addTime))) {
                if (QYXApplication.getCustId().equals(openRedDetail.custId + "")) {
                    text_red_content.setText(openRedDetail.takeNum + "/" + openRedDetail.totalNum + "个红包已被领取,共" + openRedDetail.takeAmount + "/" +
                            openRedDetail.totalAmount + "元");
                } else {
                    text_red_content.setText(openRedDetail.takeNum + "/" + openRedDetail.totalNum + "个红包已被领取!");
                }
            } else {
                if (QYXApplication.getCustId().equals(openRedDetail.custId + "")) {
                    text_red_content.setText((openRedDetail.totalNum - openRedDetail.takeNum) + "个红包未领退回,共"
                            + openRedDetail.totalAmount.subtract(openRedDetail.takeAmount) + "元"
                            + "\n预计24小时内退回到账户余额，详见账单");
                } else {
                    text_red_content.setText(openRedDetail.takeNum + "/" + openRedDetail.totalNum + "个红包已被领取!");
                }
            }
        }
        // The adapter is rebuilt on every call, so appended pages and refreshed data both reach
        // the list.
        allRecvAdapter = new AllRecvAdapter(allRecvs, this);
        listview_hongbao.setAdapter(allRecvAdapter);
    }

    @Override
    protected void onStart() {
        // chatType was already set in onCreate, which runs first; only chatType 2 gets the refresh
        // listener and a visible header and footer.
        if (chatType == 2) {
            ((PullToRefreshLayout) findViewById(R.id.refresh_view)).setOnRefreshListener(new PullToRefreshListener());
            findViewById(R.id.head_view).setVisibility(View.VISIBLE);
            findViewById(R.id.loadmore_view).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.head_view).setVisibility(View.GONE);
            findViewById(R.id.loadmore_view).setVisibility(View.GONE);
        }
        super.onStart();
    }

    /**
     * Reloads or pages the receiver list through getInQuireRed for the same rpId; each successful
     * response updates num, openRedDetail or allRecvs and then calls setMessage.
     */
    private class PullToRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            loading.setVisibility(View.VISIBLE);
            redEnvelopsHandle.getInQuireRed(content_json.getString("rpId"), 1 + "", new RedEnvelopsHandle.IInQuireRedResultListener() {

                @Override
                public void InQuireRed(int respCode, boolean result, String respMsg, JSONObject data) {
                    loading.setVisibility(View.GONE);
                    if (respCode == 0 && result) {
                        // A successful refresh restarts paging at page 1 and replaces the list;
                        // refreshFinish receives 0 on success and 1 otherwise.
                        page = 1;
                        num = Integer.valueOf(data.getString("pageSize"));
                        openRedDetail = RedData.OpenRedDetail.getOpenRedDetail(data.getJSONObject("send"));
                        allRecvs = RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv"));
                        setMessage();
                        pullToRefreshLayout.refreshFinish(0);
                    } else {
                        pullToRefreshLayout.refreshFinish(1);
                    }
                }
            });

        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            loading.setVisibility(View.VISIBLE);
            // Incremented before the request so that it asks for the next page; it is rolled back
            // below when that page fails or comes back empty.
            page++;
            redEnvelopsHandle.getInQuireRed(content_json.getString("rpId"), page + "", new RedEnvelopsHandle.IInQuireRedResultListener() {

                @Override
                public void InQuireRed(int respCode, boolean result, String respMsg, JSONObject data) {
                    loading.setVisibility(View.GONE);
                    if (respCode != 0 || !result) {
                        page--;
                        pullToRefreshLayout.loadmoreFinish(1);
                    } else if (respCode == 0 && result) {
                        num = Integer.valueOf(data.getString("pageSize"));
                        // An empty page keeps the previous page number and finishes with 2. A
                        // short page (fewer than num rows) is appended, finishes with 2 and keeps
                        // the page advanced. A full page is appended and finishes with 0. Example:
                        // num 10 and page 3 returning 4 rows appends them and leaves page at 3.
                        if (data.getJSONArray("allRecv").size() == 0) {
                            page--;
                            pullToRefreshLayout.loadmoreFinish(2);
                        } else if (data.getJSONArray("allRecv").size() > 0 && data.getJSONArray("allRecv").size() < num) {
                            pullToRefreshLayout.loadmoreFinish(2);
                            allRecvs.addAll(RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv")));
                            setMessage();
                        } else if (data.getJSONArray("allRecv").size() == num) {
                            allRecvs.addAll(RedData.AllRecv.getAllRecv(data.getJSONArray("allRecv")));
                            pullToRefreshLayout.loadmoreFinish(0);
                            setMessage();
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate so the application's list drops this screen.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
