/*
 * Shows a user's profile page: the signed-in user's own page when no other id is given, otherwise
 * another user's page. onCreate reads the target id and friend flag, and initView compares that id
 * with the signed-in id to choose the title and which controls are visible. initData wires the
 * title buttons and loads the picture web page, and getPersonInfo fetches profile details through
 * the shared HTTP request queue. The request callbacks fill the views and post a message to
 * myHandler that hides the loading view. Coming back from the detail editor runs the fetch again.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aswife.ui.ASWWebView;
import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.contacts.GetUserDetailInvokeItem;

public class MyHomePageActivity extends Activity {


    private RoundedImageView my_avatar;
    private TextView my_name;
    private TextView my_grade;
    private ImageView write_me_detail;
    private TextView my_position;
    private TextView my_area;
    private TextView my_signature;
    private LinearLayout posi_depart;
    private ASWWebView webView_homepage;
    private TextView send_msg;
    private ImageView title_right_iv;
    private String cust_id = null;
    private View loading;
    private String userName = null;
    /**
     * Zero means the viewed user is not a friend; any other value shows the send-message button on
     * another user's page.
     */
    private int isFriend=0;
    /**
     * Only message code 0 is handled, and it hides the loading view; both request callbacks post
     * it, so the spinner goes away whether the fetch succeeds or fails.
     */
    public Handler myHandler = new Handler() {


        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (loading != null) {
                        loading.setVisibility(View.GONE);
                    }

                    break;
            }

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_home_page);
        QYXApplication.getInstance_2().addActivity(this);
        // May be null when the caller passes no id; initView then falls back to the signed-in
        // user's id.
        cust_id = getIntent().getStringExtra("cust_id");
        isFriend=getIntent().getIntExtra("isFriend",0);

        // initView must run first because it resolves a null cust_id, and initData and
        // getPersonInfo both read that field.
        initView();
        initData();
        getPersonInfo(cust_id);
    }

    private void initView() {
        send_msg = (TextView) findViewById(R.id.send_msg);
        my_avatar = (RoundedImageView) findViewById(R.id.my_avatar);
        my_name = (TextView) findViewById(R.id.my_name);
        my_signature = (TextView) findViewById(R.id.my_signature);
        loading = findViewById(R.id.loading);
        my_grade = (TextView) findViewById(R.id.my_grade);
        my_position = (TextView) findViewById(R.id.my_position);
        my_area = (TextView) findViewById(R.id.my_area);
        webView_homepage = (ASWWebView) findViewById(R.id.webView_homepage);
        write_me_detail = (ImageView) findViewById(R.id.write_me_detail);
        title_right_iv = (ImageView) findViewById(R.id.title_right_iv);
        title_right_iv.setBackgroundResource(R.drawable.personal_folder);
        posi_depart = (LinearLayout) findViewById(R.id.posi_depart);
        // After this step cust_id is the signed-in id whenever none was passed, so the page
        // defaults to the user's own page.
        if (cust_id == null) {
            cust_id = QYXApplication.getCustId();
        }
        // On the own page there is no send-message button and the detail editor entry is shown; on
        // another user's page the grade is hidden and the area and signature are shown.
        if (cust_id.equals(QYXApplication.getCustId())) {
            ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(
                    R.string.me_homepage));
            send_msg.setVisibility(View.GONE);
            write_me_detail.setVisibility(View.VISIBLE);
        } else {
            // Another user can be messaged only when the caller marked them as a friend.
            if (isFriend == 0) {
                send_msg.setVisibility(View.GONE);
            } else {
                send_msg.setVisibility(View.VISIBLE);
            }
            ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(
                    R.string.his_homepage));
            my_grade.setVisibility(View.GONE);
            my_area.setVisibility(View.VISIBLE);
            write_me_detail.setVisibility(View.GONE);
            my_signature.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        findViewById(R.id.title_right_iv_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.title_right_iv_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens HomePageActivity for the same cust_id that this page shows.
                Intent intent = new Intent(MyHomePageActivity.this, HomePageActivity.class);
                intent.putExtra("cust_id", cust_id);
                startActivity(intent);

            }
        });
        findViewById(R.id.back_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On the own page only the user's id is sent; on another user's page the signed-in id goes
        // as custid and the viewed id as tocustid.
        if (QYXApplication.getCustId().equals(cust_id)) {
            webView_homepage.loadUrl("http://hpm.example:9090/admin/index.php/Home/Cust/appCustpic?custid=" + cust_id);
        } else {
            webView_homepage.loadUrl("http://hpm.example:9090/admin/index.php/Home/Cust/appCustpic?custid=" + QYXApplication.getCustId() + "&tocustid=" + cust_id);
        }

        send_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the chat with the viewed user as a chatType "1" conversation.
                // FLAG_ACTIVITY_CLEAR_TOP reuses an existing chat screen, and finish removes this
                // page from the back stack.
                if (!TextUtils.isEmpty(cust_id)){
                    Intent intent = new Intent(MyHomePageActivity.this, MessageListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bu = new Bundle();
                    bu.putString("chat_id", cust_id);
                    bu.putString("chatType", "1");
                    // userName is still null until the detail request succeeds, so a tap before
                    // then sends no display name.
                    bu.putString("stranger_name", userName);
                    intent.putExtras(bu);
                    startActivity(intent);
                    finish();
                }
            }
        });

        write_me_detail.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(MyHomePageActivity.this, MeDetailActivity.class);
                // Request code 0 is what onActivityResult checks to reload the profile after
                // editing.
                startActivityForResult(intent, 0);
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void getPersonInfo(String cust_id) {
        // The loading view stays visible until a callback posts message 0 to myHandler.
        loading.setVisibility(View.VISIBLE);
        GetUserDetailInvokeItem item = new GetUserDetailInvokeItem(cust_id);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item)
                .SetRequestType(2), new OnHttpRequestTextListener() {

            @Override
            public void OnSuccess(HttpInvokeItem object, boolean isCache, String cacheFilePath) {

                // Hides the loading view before the result is checked, so it also disappears when
                // status is not 0.
                Message msg = myHandler.obtainMessage();
                msg.what = 0;
                myHandler.sendMessage(msg);

                GetUserDetailInvokeItem.GetUserDetailInvokeItemResult result = ((GetUserDetailInvokeItem) object).getOutput();
                // The award level n selects prizes[n - 1], so awards must be between 1 and 10 when
                // not 0; for example awards 3 gives the third entry.
                String prizes[] = {"普通会员", "绿宝", "红宝", "蓝宝", "黄钻", "蓝钻", "黑钻", "皇冠", "皇冠大使","皇冠特使"};
                // Status 0 means the user record is valid; any other status leaves the views as
                // they were.
                if (result != null && result.status == 0) {
                    QYXUserEntity user = result.user;
                    my_avatar.SetUrl(APIConfiguration.getAvatarUrlNormal(user.custid, 1));
                    // Kept so the send-message button can pass the nickname to the chat screen.
                    userName = user.nickname;
                    my_name.setText(user.nickname);
                    if (user.department.equals("") && user.position.equals("")) {
                        posi_depart.setVisibility(View.GONE);
                    } else {
                        posi_depart.setVisibility(View.GONE);
                    }

                    if (!user.department.equals("") || !user.position.equals("")) {
                        posi_depart.setVisibility(View.GONE);
                    }
                    // An empty department hides the area row; otherwise the row shows the
                    // department text.
                    if (user.department.equals("")) {
                        my_area.setVisibility(View.GONE);
                    } else {
                        my_area.setVisibility(View.VISIBLE);
                        my_area.setText(user.department);
                    }
                    if (user.signature.equals("")) {
                        my_signature.setText("加入组织，交流更方便。");
                    } else {
                        my_signature.setText(QYXApplication.config.getEntName());
                    }
                    if (user.awards == 0) {
                        my_grade.setVisibility(View.GONE);
                    } else {
                        my_grade.setVisibility(View.GONE);
                        my_grade.setText(prizes[user.awards - 1]);
                    }
                    // The position row is shown only when the position string is not empty.
                    if (user.position.equals("")) {
                        my_position.setVisibility(View.GONE);
                    } else {
                        my_position.setVisibility(View.VISIBLE);
                        my_position.setText(user.position);
                    }

                }
            }

            @Override
            public void OnFail(boolean isCache, String errorString) {
                // On failure only the loading view is hidden, and the fields keep their previous
                // contents.
                Message msg = myHandler.obtainMessage();
                msg.what = 0;
                myHandler.sendMessage(msg);

            }

            @Override
            public void OnProgress(long total_size, long downloaded_size) {

            }

        });
    }


    @Override
    protected void onDestroy() {
        // Balances the addActivity call in onCreate so the application list does not keep a
        // finished activity.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for request 0, including a cancel, triggers a fresh fetch of the profile.
        if (requestCode == 0) {
            getPersonInfo(cust_id);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
