/*
 * Shows the profile page of one member of an organization and decides which details and actions to
 * offer. onCreate reads cust_id and ocId from the intent and checks the local FriendDB for whether
 * the person is a colleague in the current enterprise. It then binds the views, attaches the
 * listeners and calls getInfo, which refreshes the avatar and hands off to setIsShowManage.
 * setIsShowManage asks OriEnvelopHandle for the profile, and its callback fills the text fields
 * and picks the visible buttons by colleague status, admin authority, self, friend, registered
 * stranger or unregistered contact. The callback stores mPerOrgData, mPerPtime, ocpId, departId,
 * userName and ocId, which the click listeners later read, so every action uses the values from
 * the latest successful load. Results from the screens opened here either close this page or
 * trigger a reload.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.cache.HttpStreamCache;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.FriendEntity;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.contacts.ContactsHandle;
import com.galvodex.hiim.activity.organization.OrgData;
import com.galvodex.hiim.activity.organization.adapter.PartTimeListAdapter;
import com.galvodex.hiim.activity.personl.HomePageNewActivity;
import com.galvodex.hiim.activity.remark.SetRemarkActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.QYXUserEntity;
import com.galvodex.hiim.invokeitems.contacts.AppleAddFriendInvokItem;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;
import com.galvodex.hiim.views.MyListView;
import com.galvodex.hiim.widget.DialogUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:OrgHomePageActivity
 * @description:生态组织,员工主页.
 */
public class OrgHomePageActivity extends Activity {

    /**
     * Looked up in initView, given a text and then hidden, so the header shows no title.
     */
    private TextView title;
    private RelativeLayout title_right_layout;
    private TextView title_right_tv;
    private ImageView back;
    private TextView employee_detail_name, employee_detail_mail, employee_detail_company;
    private TextView employee_detail_position;//职位
    private TextView employee_detail_depart;//部门
    private TextView employee_detail_level;
    private RoundedImageView employee_detail_avatar;
    private Button employee_add_friends_btn;
    private Button employee_send_msg_btn;
    /**
     * Person shown on this page, taken from the "cust_id" intent extra. It may be null. In the
     * visibility checks, null, "" and "0" are treated alike as a contact without an account, which
     * leads to the SMS reminder instead of chat and add-friend.
     */
    private String cust_id = "";
    private FriendDB friendDB = new FriendDB();
    private TopListMsgManager topListMsgManager = new TopListMsgManager();
    /**
     * Source of both the profile request in setIsShowManage and the SMS reminder sent from the
     * remind dialog.
     */
    private OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();

    /**
     * Not changed anywhere in this class; it is only forwarded to HomePageNewActivity, so that
     * screen always receives 0 from here.
     */
    private int isFriend = 0;
    /**
     * Display name: first the server nick name, then replaced by the locally stored remark name
     * when the person is a friend. Passed to the chat and remark screens.
     */
    private String userName = "";
    private TextView employee_detail_depart_manage;
    private TextView employee_detail_manage;
    private TextView employee_detail_describe;
    private LinearLayout employee_linear_describe;
    private View employee_view_describe;
    private LinearLayout hi_homepage;
    private View loading;
    private View employee_view_homepage1, employee_view_homepage2;
    private FrameLayout fram_title;
    private TextView employ_detail_signature;
    private MyListView listview_part_times;
    private ScrollView scrollview_org_home;
    private RelativeLayout relative_show_parttime;
    private ImageView img_show_parttime;
    private View view_parttime_list, view_parttime_list1;
    private View employee_view_phone;
    private LinearLayout employee_detail_is_chief;
    private TextView employee_detail_remind;
    private RelativeLayout employee_detail_send;
    private LinearLayout employee_detail_phone;

    /**
     * Last profile returned by the server. Until the first successful load it is an empty
     * PerOrgData, so listeners that read its cust fields depend on a load having finished.
     */
    private OrgData.PerOrgData mPerOrgData = new OrgData.PerOrgData();
    private List<OrgData.PerPtime> listPerPtimes = new ArrayList<OrgData.PerPtime>();
    /**
     * The main, non-part-time post (isPartTimer "0") from the last load. If the server sends
     * several such posts, the last one in the list wins.
     */
    private OrgData.PerPtime mPerPtime = new OrgData.PerPtime();
    private FriendEntity friendEntity = new FriendEntity();
    /**
     * Enterprise id of the current user, read from config when the activity object is built. It is
     * used both for the colleague check and for the profile request.
     */
    private String orgId = QYXApplication.config.getEntId();
    private QYXApplication qyxApplication = QYXApplication.getInstance_2();

    /**
     * Set once in onCreate. It picks between the colleague branch and the external-contact branch
     * of the profile callback, and between the management and remark screens on the title button.
     */
    private boolean is_work_mate = false;// 是否是同事

    /**
     * Recomputed on every load: true if any of the member's posts has isAdmin "1".
     */
    private boolean isAdmin = false; // 判读是否是系统管理员
    private boolean isChief = false; // 判读是否是部门主管

    /**
     * Copied from the main post during a colleague load and sent as extras to
     * OrgEmployeeDataActivity. They stay "" if the server returns no main post.
     */
    private String ocpId = "", departId = "", ocId = "", cust_is_admin = "";

    /**
     * Current expand state of the part-time list toggle in initView.
     */
    private boolean is_show_parttimes = false; // 是否显示兼职任职
    /**
     * Built as an activity field, so it is bound to the main thread's looper and its messages run
     * on the UI thread even when a callback does not. Message 0 hides the loading view, 1 shows
     * it, and any other value is ignored.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 0) {
                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }
            } else if (msg.what == 1) {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }
            }

        }


    };

    /**
     * Order matters: initView must find the views before initListener attaches listeners to them,
     * and getInfo needs both because its callback writes into those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registers with the application's activity list; onDestroy removes it again.
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_org_homepage);

        cust_id = getIntent().getStringExtra("cust_id");
        ocId = getIntent().getStringExtra("ocId");
        // Done once, before any server data arrives, so colleague status comes only from the local
        // database for the life of this screen.
        is_work_mate = FriendDB.queryExist(orgId, cust_id);
        initView();
        initListener();

        getInfo(cust_id);

    }


    /**
     * Attaches the click handlers for the title button, profile link, chat, add-friend and SMS
     * reminder. Each handler reads activity fields at click time rather than capturing values now.
     */
    private void initListener() {

        title_right_layout.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // Same condition as the colleague branch of the profile callback. Colleagues, and
                // contacts without a real id, go to the management screen with request code 0;
                // everyone else goes to the remark screen with request code 100. onActivityResult
                // handles each code differently.
                if (is_work_mate || cust_id == null || cust_id.equals("") || cust_id.equals("0")) {
                    Intent intent = new Intent(OrgHomePageActivity.this,
                            OrgEmployeeDataActivity.class);
                    intent.putExtra("cust_id", cust_id);
                    intent.putExtra("cust_name", mPerOrgData.cust.nickName);
                    intent.putExtra("sex", mPerOrgData.cust.sex);
                    intent.putExtra("department", mPerPtime.orgName);
                    intent.putExtra("position", mPerPtime.postName);
                    intent.putExtra("ocpId", ocpId);
                    intent.putExtra("ocId", ocId);
                    intent.putExtra("departId", departId);
                    // The part-time list is sent as its string form, not as structured data, so
                    // the receiving screen gets text.
                    intent.putExtra("ptimeList", String.valueOf(mPerOrgData.ptimeList));
                    intent.putExtra("pattern", mPerOrgData.cust.isChiefMode);
                    intent.putExtra("is_admin", mPerOrgData.hasAdministrativeAuthority);
                    intent.putExtra("cust_is_admin", cust_is_admin);
                    startActivityForResult(intent, 0);
                } else {
                    Intent intent = new Intent(OrgHomePageActivity.this,
                            SetRemarkActivity.class);
                    intent.putExtra("to_cust_id", cust_id);
                    intent.putExtra("userName", userName);
                    intent.putExtra("nick_name", employee_detail_name.getText().toString());
                    // Request code 100 makes onActivityResult reload the profile when the remark
                    // screen returns RESULT_OK, so a new remark name shows at once.
                    startActivityForResult(intent, 100);
                }

            }
        });

        hi_homepage.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {
                Intent intent = new Intent(OrgHomePageActivity.this, HomePageNewActivity.class);
                intent.putExtra("cust_id", cust_id);
                intent.putExtra("userName", userName);
                intent.putExtra("isFriend", isFriend);
                startActivity(intent);
            }
        });

        employee_send_msg_btn.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {
                // Skips only null or empty ids; "0" still opens a chat. The stranger_name extra
                // carries userName, which may already be the remark name.
                if (!TextUtils.isEmpty(cust_id)) {
                    Intent intent = new Intent(OrgHomePageActivity.this,
                            MessageListActivity.class);
                    // CLEAR_TOP together with finish() keeps this page from staying under the chat
                    // screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    Bundle bu = new Bundle();
                    bu.putString("chat_id", cust_id);
                    bu.putString("chatType", "1");
                    bu.putString("stranger_name", userName);
                    intent.putExtras(bu);
                    startActivity(intent);
                    finish();
                }

            }
        });

        employee_add_friends_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                applyAddFriend();
            }
        });

        employee_detail_remind.setOnClickListener(new View.OnClickListener() {


            public void onClick(View arg0) {
                // Asks for confirmation before sending an SMS invitation to the person's mobile
                // number. The dialog text warns that only three reminders can be sent per day.
                DialogUtility.showDialogNew(OrgHomePageActivity.this,//
                        "短信提醒",
                        "你将通过短信邀请"
                                + mPerOrgData.cust.nickName
                                + "注册Hi+账号，每天仅能提醒三次",//
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.comfirm),
                        new IOnBottomDialogListener() {

                            @Override
                            public void onClicked() {

                                // The SMS request uses the current enterprise id and the mobile
                                // number from the last loaded profile.
                                oriEnvelopHandle.sendMsg(
                                        QYXApplication.config.getEntId(),
                                        mPerOrgData.cust.mobile,
                                        new OriEnvelopHandle.ISendMsgListener() {

                                            @Override
                                            public void onSendMsgResult(int status,
                                                                        boolean result, String respMsg) {
                                                // The server's message is shown and the remind link
                                                // is hidden whatever the status and result are, so
                                                // the user cannot send it again from this page view.
                                                Toast.makeText(OrgHomePageActivity.this,
                                                        respMsg, Toast.LENGTH_SHORT).show();
                                                employee_detail_remind
                                                        .setVisibility(View.GONE);
                                            }

                                        });


                            }
                        });
            }
        });
    }

    /**
     * Routes results by request code. Code 0 with RESULT_OK marks this page RESULT_OK and closes
     * it. Code 0 with 101 and is_refresh_pre true marks RESULT_OK and reloads while staying open.
     * Code 100 with RESULT_OK marks RESULT_OK and reloads. Any other pair is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else if (requestCode == 0 && resultCode == 101) {
            // With result 101 the returned intent is read directly, so the management screen is
            // expected to always send data with that code.
            boolean is_refresh_pre = data.getBooleanExtra("is_refresh_pre",
                    false);
            if (is_refresh_pre) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                getInfo(cust_id);
            }
        } else if (requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            getInfo(cust_id);
        }
    }

    /**
     * Sends a friend request. The loading view is shown directly because a click runs on the UI
     * thread. Both callbacks hide it through myHandler, since they may not run on that thread.
     */
    private void applyAddFriend() {
        loading.setVisibility(View.VISIBLE);
        ContactsHandle.applyAddFriend(cust_id, new OnCommonCallBack() {


            public void onSuccess(Object result) {
                myHandler.sendEmptyMessage(0);
                // On success the server's message is shown and the add button is hidden, whatever
                // the status code says.
                AppleAddFriendInvokItem.AppleAddFriendInvokItemResult results = (AppleAddFriendInvokItem.AppleAddFriendInvokItemResult) result;
                QYXApplication.showToast(results.msg);
                employee_add_friends_btn.setVisibility(View.GONE);
                if (results != null) {
                    int status = results.status;
                }

            }


            // On failure only the reason is shown. The add button stays visible, so the user can
            // try again.
            public void onFailed(String reason) {
                myHandler.sendEmptyMessage(0);
                QYXApplication.showToast(reason);

            }
        });

    }

    /**
     * Finds every view used by the callbacks and listeners and wires the back arrow and the
     * part-time toggle. It must run before initListener and getInfo, because both dereference
     * these fields.
     */
    private void initView() {
        back = (ImageView) findViewById(R.id.back_imageView);
        back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                finish();
            }
        });
        title = (TextView) findViewById(R.id.title_textview);
        title.setText(getResources().getString(R.string.detail_information));
        title.setVisibility(View.GONE);
        title_right_layout = (RelativeLayout) findViewById(R.id.title_right_layout);
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setText("管理");

        loading = findViewById(R.id.loading);
        employee_detail_avatar = (RoundedImageView) findViewById(R.id.employee_detail_avatar);
        employee_detail_name = (TextView) findViewById(R.id.employee_detail_name);
        employee_detail_phone = (LinearLayout) findViewById(R.id.employee_detail_phone);
        employee_detail_mail = (TextView) findViewById(R.id.employee_detail_mail);
        employee_detail_depart = (TextView) findViewById(R.id.employee_detail_depart);
        employee_detail_position = (TextView) findViewById(R.id.employee_detail_position);
        employee_detail_level = (TextView) findViewById(R.id.employee_detail_level);
        employee_detail_company = (TextView) findViewById(R.id.employee_detail_company);
        employee_add_friends_btn = (Button) findViewById(R.id.employee_add_friends_btn);
        employee_send_msg_btn = (Button) findViewById(R.id.employee_send_msg_btn);
        hi_homepage = (LinearLayout) findViewById(R.id.hi_homepage);
        employee_detail_depart_manage = (TextView) findViewById(R.id.employee_detail_depart_manage);
        employee_detail_manage = (TextView) findViewById(R.id.employee_detail_manage);
        employee_detail_describe = (TextView) findViewById(R.id.employee_detail_describe);
        employee_linear_describe = (LinearLayout) findViewById(R.id.employee_linear_describe);
        employee_view_describe = findViewById(R.id.employee_view_describe);
        employee_view_homepage1 = findViewById(R.id.employee_view_homepage1);
        employee_view_homepage2 = findViewById(R.id.employee_view_homepage2);
        employ_detail_signature = (TextView) findViewById(R.id.employ_detail_signature);
        listview_part_times = (MyListView) findViewById(R.id.listview_part_times);
        scrollview_org_home = (ScrollView) findViewById(R.id.scrollview_org_home);
        img_show_parttime = (ImageView) findViewById(R.id.img_show_parttime);
        view_parttime_list = findViewById(R.id.view_parttime_list);
        view_parttime_list1 = findViewById(R.id.view_parttime_list1);
        employee_view_phone = findViewById(R.id.employee_view_phone);
        employee_detail_is_chief = (LinearLayout) findViewById(R.id.employee_detail_is_chief);
        employee_detail_remind = (TextView) findViewById(R.id.employee_detail_remind);
        relative_show_parttime = (RelativeLayout) findViewById(R.id.relative_show_parttime);
        employee_detail_send = (RelativeLayout) findViewById(R.id.employee_detail_send);
        // Tapping the row switches is_show_parttimes. Collapsing hides the list and its divider
        // and shows the down icon. Expanding always shows the list, but shows the divider only
        // when listPerPtimes has entries.
        relative_show_parttime.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                if (is_show_parttimes) {
                    is_show_parttimes = false;
                    view_parttime_list.setVisibility(View.GONE);
                    listview_part_times.setVisibility(View.GONE);
                    img_show_parttime.setImageResource(R.drawable.icon_to_bottom);
                } else {
                    is_show_parttimes = true;
                    if (listPerPtimes != null && listPerPtimes.size() > 0) {
                        view_parttime_list.setVisibility(View.VISIBLE);
                    } else {
                        view_parttime_list.setVisibility(View.GONE);
                    }
                    listview_part_times.setVisibility(View.VISIBLE);
                    img_show_parttime.setImageResource(R.drawable.icon_to_top);

                }
            }
        });


    }

    /**
     * Shows the loading view and drops both cached avatar bitmaps (normal and big size) for this
     * id, so a changed avatar is fetched again rather than served from cache. It then sets the
     * avatar URL and starts the profile request. Every reload from onActivityResult goes through
     * here.
     */
    private void getInfo(String cust_id) {
        myHandler.sendEmptyMessage(1);
        String small = APIConfiguration.getAvatarUrlNormal(cust_id, 1);
        HttpStreamCache.getInstance().ClearCacheBitmap(small);
        HttpStreamCache.getInstance().ClearCacheBitmap(
                APIConfiguration.getAvatarUrlBig(cust_id, 1));
        employee_detail_avatar.SetUrl(small, true);
        setIsShowManage();
    }

    /*
     * 动态获取联系电话的条目布局
     *
     * @param phoneNums 电话号码
     * @param is_show_view 1:隐藏分割线，2：显示分割线
     *
     */
    private View getPhoneNumView(final String phoneNums, int is_show_view) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_remark_phone_layout, null);
        final TextView phoneNumTv = (TextView) view.findViewById(R.id.phone_num_tv);
        View line_view = view.findViewById(R.id.line_view);
        if (is_show_view == 1) {
            line_view.setVisibility(View.GONE);
        } else if (is_show_view == 2) {
            line_view.setVisibility(View.VISIBLE);
        }
        phoneNumTv.setText(phoneNums);
        phoneNumTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The number is read from the row's text at tap time, so the dialog shows exactly
                // what the row displays.
                String Telphone = phoneNumTv.getText().toString();

                deleteDialog(Telphone);
            }
        });
        return view;
    }

    /**
     * Shows the number in a dialog; confirming starts ACTION_CALL with a tel: URI. This places the
     * call directly rather than opening the dialer, which on Android needs the CALL_PHONE
     * permission.
     */
    private void deleteDialog(final String phoneNum) {
        DialogUtility.showDialog(this, phoneNum,
                R.string.call_phone, R.string.cancel, true, new IOnBottomDialogListener() {
                    @Override
                    public void onClicked() {
                        Intent intent = new Intent(Intent.ACTION_CALL);
                        Uri data = Uri.parse("tel:" + phoneNum);
                        intent.setData(data);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Loads the local friend record first, then requests the server profile; the callback uses
     * both to choose what to show. A null cust_id passes through String.valueOf(Object) and is
     * sent as the text "null".
     */
    private void setIsShowManage() {
        myHandler.sendEmptyMessage(1);
        friendEntity = FriendDB.getFriend(cust_id);
        oriEnvelopHandle.getPerInfo(is_work_mate, orgId, ocId, String.valueOf(cust_id),
                new OriEnvelopHandle.IPerInfoListener() {

                    @Override
                    public void onPerInfoResult(int status, boolean result,
                                                String respMsg, OrgData.PerOrgData data) {
                        // The loading view is hidden on every outcome. On failure nothing else
                        // changes, so the views keep whatever the previous load or the layout put
                        // there.
                        myHandler.sendEmptyMessage(0);
                        if (result && status == 0) {
                            mPerOrgData = data;
                            // The server's ocId replaces the one from the intent, so later reloads
                            // and the management screen use it.
                            ocId = data.cust.ocId;
                            userName = data.cust.nickName;
                            employee_detail_name.setText(userName);
                            employee_detail_mail.setText(data.cust.email);
                            // Sex "1" gets the male icon and any other non-null value gets the
                            // female icon. A null sex leaves the current icon unchanged.
                            if (data.cust.sex != null) {
                                Drawable drawable;
                                if (data.cust.sex.equals("1")) {
                                    drawable = getResources().getDrawable(R.drawable.icon_male);
                                } else {
                                    drawable = getResources().getDrawable(R.drawable.icon_female);
                                }
                                // 这一步必须要做,否则不会显示.
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                                employee_detail_name.setCompoundDrawables(null, null, drawable, null);
                            }
                            employee_detail_company.setText(data.cust.orgName);
                            // A null or empty signature is replaced by a fixed placeholder line
                            // meaning the person left nothing.
                            if (data.cust.signature != null
                                    && !data.cust.signature.equals("")) {
                                employ_detail_signature.setText(data.cust.signature);
                            } else {
                                employ_detail_signature.setText(("这个人很懒什么都没留下"));
                            }
                            // Colleague branch. The server's posts and admin flags drive the
                            // layout; the local friend record is used only to pick the action
                            // buttons.
                            if (is_work_mate || cust_id == null || cust_id.equals("") || cust_id.equals("0")) {
                                // For custId "10000" the title button is hidden. For anyone else
                                // it is shown only when the server reports
                                // hasAdministrativeAuthority "1".
                                if (data.cust.custId.equals("10000")) {
                                    title_right_layout.setVisibility(View.GONE);
                                } else {
                                    if (data.hasAdministrativeAuthority.equals("1")) {
                                        title_right_layout.setVisibility(View.VISIBLE);
                                    } else {
                                        title_right_layout.setVisibility(View.GONE);
                                    }
                                }
                                // Rebuilt on each load so that a reload does not add duplicate
                                // part-time entries; the admin and chief flags are reset for the
                                // same reason.
                                listPerPtimes = new ArrayList<OrgData.PerPtime>();
                                isAdmin = false;
                                isChief = false;
                                // Example: posts [A with isPartTimer "0", B with isPartTimer "1"
                                // and isAdmin "1"] gives isAdmin true, mPerPtime A, department and
                                // position from A, and listPerPtimes [B]. Posts with any other
                                // isPartTimer value only affect the two flags.
                                for (int i = 0; i < data.listptimes.size(); i++) {
                                    OrgData.PerPtime perPtime = data.listptimes
                                            .get(i);
                                    if (perPtime.isAdmin.equals("1")) {
                                        isAdmin = true;
                                    }
                                    if (perPtime.isChiefor.equals("1")) {
                                        isChief = true;
                                    }
                                    if (perPtime.isPartTimer.equals("0")) {
                                        mPerPtime = perPtime;
                                        ocpId = mPerPtime.ocpId;
                                        departId = mPerPtime.orgId;
                                        cust_is_admin = mPerPtime.isAdmin;
                                        // Null or empty names leave the previous department and
                                        // position text in place rather than clearing it.
                                        if (perPtime.orgName != null
                                                && !perPtime.orgName.equals("")) {
                                            employee_detail_depart
                                                    .setText(perPtime.orgName);
                                        }
                                        if (perPtime.postName != null
                                                && !perPtime.postName
                                                .equals("")) {
                                            employee_detail_position
                                                    .setText(perPtime.postName);
                                        }
                                        if (perPtime.isChiefor.equals("1")) {
                                            employee_detail_level
                                                    .setVisibility(View.VISIBLE);
                                        } else {
                                            employee_detail_level
                                                    .setVisibility(View.GONE);
                                        }
                                        // Colleagues get a single phone row with the server mobile
                                        // number and no divider; local remark numbers are not
                                        // shown here.
                                        employee_detail_phone.removeAllViews();
                                        employee_detail_phone.addView(getPhoneNumView(data.cust.mobile, 1));
                                        employee_linear_describe
                                                .setVisibility(View.GONE);
                                        employee_view_describe
                                                .setVisibility(View.GONE);
                                        hi_homepage.setVisibility(View.GONE);
                                        employee_view_homepage1
                                                .setVisibility(View.GONE);
                                        employee_view_homepage2
                                                .setVisibility(View.GONE);
                                    } else if (perPtime.isPartTimer
                                            .equals("1")) {
                                        listPerPtimes.add(perPtime);
                                    }
                                }


                                // A new adapter is built for each load and the list starts
                                // collapsed, with both the list and its divider hidden.
                                PartTimeListAdapter partTimeListAdapter = new PartTimeListAdapter(
                                        OrgHomePageActivity.this, listPerPtimes);
                                listview_part_times
                                        .setAdapter(partTimeListAdapter);
                                view_parttime_list.setVisibility(View.GONE);
                                listview_part_times.setVisibility(View.GONE);
                                // The toggle row and its top divider appear only when at least one
                                // part-time post exists.
                                if (listPerPtimes != null
                                        && listPerPtimes.size() > 0) {
                                    view_parttime_list1
                                            .setVisibility(View.VISIBLE);
                                    relative_show_parttime
                                            .setVisibility(View.VISIBLE);
                                } else {
                                    view_parttime_list1
                                            .setVisibility(View.GONE);
                                    relative_show_parttime
                                            .setVisibility(View.GONE);
                                }

                                if (isAdmin) {
                                    employee_detail_manage
                                            .setVisibility(View.VISIBLE);
                                } else if (!isAdmin) {
                                    employee_detail_manage
                                            .setVisibility(View.GONE);
                                }
                                if (isChief) {
                                    employee_detail_depart_manage
                                            .setVisibility(View.GONE);
                                } else {
                                    employee_detail_depart_manage
                                            .setVisibility(View.GONE);
                                }
                                // 判读是否是自己
                                if (mPerOrgData.cust.custId
                                        .equals(QYXApplication.getCustId())) {
                                    employee_send_msg_btn
                                            .setVisibility(View.GONE);
                                    employee_add_friends_btn
                                            .setVisibility(View.GONE);
                                    employee_detail_remind
                                            .setVisibility(View.GONE);
                                } else {
                                    //判读是否是好友
                                    if (friendEntity.cust_id != null
                                            && !friendEntity.cust_id.equals("")
                                            && friendEntity.is_friend
                                            .equals("1")) {
                                        employee_send_msg_btn
                                                .setVisibility(View.VISIBLE);
                                        employee_add_friends_btn
                                                .setVisibility(View.GONE);
                                        employee_detail_remind
                                                .setVisibility(View.GONE);
                                    } else {
                                        //判读是否是陌生人
                                        if (cust_id != null
                                                && !cust_id.equals("")
                                                && !cust_id.equals("0")) {
                                            employee_send_msg_btn
                                                    .setVisibility(View.VISIBLE);
                                            employee_add_friends_btn
                                                    .setVisibility(View.VISIBLE);
                                            employee_detail_remind
                                                    .setVisibility(View.GONE);
                                        } else {
                                            employee_send_msg_btn
                                                    .setVisibility(View.GONE);
                                            employee_add_friends_btn
                                                    .setVisibility(View.GONE);
                                            employee_detail_remind
                                                    .setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            } else {

                                // External-contact branch. Department, position and company come
                                // from the cust fields, and empty values keep the current text.
                                if (data.cust.subOrgName != null
                                        && !data.cust.subOrgName.equals("")) {
                                    employee_detail_depart
                                            .setText(data.cust.subOrgName);
                                }
                                if (data.cust.postName != null
                                        && !data.cust.postName.equals("")) {
                                    employee_detail_position
                                            .setText(data.cust.postName);
                                }
                                if (data.cust.orgName != null
                                        && !data.cust.orgName.equals("")) {
                                    employee_detail_company
                                            .setText(data.cust.orgName);
                                }
                                employee_detail_is_chief
                                        .setVisibility(View.VISIBLE);
                                employee_view_phone
                                        .setVisibility(View.VISIBLE);

                                // Friend case: the remark name, memo and phone numbers saved in
                                // config JSON for this id are laid over the local friend record
                                // before display.
                                if (friendEntity.cust_id != null
                                        && !friendEntity.cust_id.equals("") && friendEntity.is_friend.equals("1")) {
                                    friendEntity = getRemarkInfoByLoca(friendEntity);
                                    if (!TextUtils.isEmpty(friendEntity.remarks_name)) {
                                        userName = friendEntity.remarks_name;
                                        employee_detail_name.setText(userName);
                                    }
                                    if (!TextUtils.isEmpty(friendEntity.remarkMemo)) {
                                        employee_detail_describe.setText(friendEntity.remarkMemo);
                                    }
                                    employee_detail_phone.removeAllViews();
                                    // When remark numbers exist, the server mobile comes first
                                    // with a divider, followed by each remark number, with a
                                    // divider on all but the last. Example: "111,222" gives
                                    // mobile(line), 111(line), 222(no line). With a single remark
                                    // number "111" the rows are mobile(line), 111(no line).
                                    if (!TextUtils.isEmpty(friendEntity.remarkPhonenumber)) {
                                        employee_detail_phone.addView(getPhoneNumView(data.cust.mobile, 2));
                                        if (friendEntity.remarkPhonenumber.indexOf(",") > -1) {
                                            // String.split drops trailing empty parts, so "111,"
                                            // gives one number, and it then takes the else path's
                                            // divider rule only if no comma remains.
                                            String[] phoneNums = friendEntity.remarkPhonenumber.split(",");
                                            int size = phoneNums.length;
                                            for (int i = 0; i < size; i++) {
                                                employee_detail_phone.addView(getPhoneNumView(phoneNums[i], i == size - 1 ? 1 : 2));
                                            }
                                        } else {
                                            employee_detail_phone.addView(getPhoneNumView(friendEntity.remarkPhonenumber, 1));
                                        }
                                    } else {
                                        employee_detail_phone.addView(getPhoneNumView(data.cust.mobile, 1));
                                    }

                                    // For custId "10000" the title button and the memo section are
                                    // hidden. For other friends both are shown; the title button
                                    // then opens the remark screen, because is_work_mate is false
                                    // here.
                                    if (data.cust.custId.equals("10000")) {
                                        title_right_layout.setVisibility(View.GONE);
                                        employee_linear_describe.setVisibility(View.GONE);
                                        employee_view_describe.setVisibility(View.GONE);
                                    } else {
                                        title_right_layout.setVisibility(View.VISIBLE);
                                        employee_linear_describe.setVisibility(View.VISIBLE);
                                        employee_view_describe.setVisibility(View.VISIBLE);
                                    }
                                    // Friends outside the organization never see the profile link
                                    // or the part-time section.
                                    hi_homepage.setVisibility(View.GONE);
                                    employee_view_homepage1.setVisibility(View.GONE);
                                    employee_view_homepage2.setVisibility(View.GONE);
                                    view_parttime_list.setVisibility(View.GONE);
                                    listview_part_times.setVisibility(View.GONE);
                                    view_parttime_list1.setVisibility(View.GONE);
                                    relative_show_parttime
                                            .setVisibility(View.GONE);
                                    // 已添加好友
                                    employee_send_msg_btn
                                            .setVisibility(View.VISIBLE);
                                    employee_add_friends_btn
                                            .setVisibility(View.GONE);
                                    employee_detail_remind
                                            .setVisibility(View.GONE);

                                } else {
                                    employee_detail_phone.removeAllViews();
                                    employee_detail_phone.addView(getPhoneNumView(data.cust.mobile, 1));
                                    title_right_layout.setVisibility(View.GONE);
                                    employee_linear_describe.setVisibility(View.GONE);
                                    employee_view_describe.setVisibility(View.GONE);
                                    hi_homepage.setVisibility(View.GONE);
                                    employee_view_homepage1.setVisibility(View.GONE);
                                    employee_view_homepage2.setVisibility(View.GONE);
                                    view_parttime_list.setVisibility(View.GONE);
                                    listview_part_times.setVisibility(View.GONE);
                                    view_parttime_list1.setVisibility(View.GONE);
                                    relative_show_parttime
                                            .setVisibility(View.GONE);
                                    employee_send_msg_btn
                                            .setVisibility(View.GONE);
                                    if (cust_id != null
                                            && !cust_id.equals("")
                                            && !cust_id.equals("0")) {
                                        employee_detail_remind
                                                .setVisibility(View.GONE);
                                        employee_add_friends_btn.setVisibility(View.VISIBLE);
                                    } else {
                                        employee_detail_remind
                                                .setVisibility(View.VISIBLE);
                                        employee_add_friends_btn.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Saves remark name, phone numbers and memo as one JSON string under this cust_id, and saves
     * the remark name again on its own. The keys remark_name, phone_num and memo are the ones the
     * getRemarkInfoByLoca methods read back.
     */
    private void setRemarkInfoToLoca(String remarkName, String phoneNum, String memo) {
        JSONObject json = new JSONObject();
        try {
            json.put("remark_name", remarkName);
            json.put("phone_num", phoneNum);
            json.put("memo", memo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json != null) {
            QYXApplication.config.setStrangerFriendsJson(cust_id, json.toString());
        }
        QYXApplication.config.setFriendsRemarkName(cust_id, remarkName);
    }

    /**
     * Fills the remark fields of a QYXUserEntity from the JSON stored for this cust_id. Only keys
     * that are present overwrite a field; missing keys and an empty or unparsable string leave the
     * entity as passed in, and it is always returned.
     */
    private QYXUserEntity getRemarkInfoByLoca(QYXUserEntity qyxUserEntity) {
        String content = QYXApplication.config.getStrangerFriendsJson(cust_id);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json != null) {
                    if (json.has("remark_name")) {
                        qyxUserEntity.remarkname = json.optString("remark_name");
                    }
                    if (json.has("phone_num")) {
                        qyxUserEntity.remarkPhonenumber = json.optString("phone_num");
                    }
                    if (json.has("memo")) {
                        qyxUserEntity.remarkMemo = json.optString("memo");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qyxUserEntity;
    }

    /**
     * Same parsing as the overload above, but writes remarks_name on a FriendEntity. The friend
     * branch of the profile callback uses this one.
     */
    private FriendEntity getRemarkInfoByLoca(FriendEntity qyxUserEntity) {
        String content = QYXApplication.config.getStrangerFriendsJson(cust_id);
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                if (json != null) {
                    if (json.has("remark_name")) {
                        qyxUserEntity.remarks_name = json.optString("remark_name");
                    }
                    if (json.has("phone_num")) {
                        qyxUserEntity.remarkPhonenumber = json.optString("phone_num");
                    }
                    if (json.has("memo")) {
                        qyxUserEntity.remarkMemo = json.optString("memo");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return qyxUserEntity;
    }

    /**
     * Closes the page without setting a new result. If a reload in onActivityResult already called
     * setResult(RESULT_OK), the caller still receives RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Removes this page from the application's activity list, matching the addActivity call in
     * onCreate.
     */
    @Override
    protected void onDestroy() {
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }
}
