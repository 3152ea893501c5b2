/*
 * Shows the enterprise's members who are also the user's friends as a selectable list, and returns
 * the picks to the caller as parallel lists of ocIds and custIds plus a comma-joined name string.
 * Launch extras choose a mode: in change_power mode at most one person can be chosen, otherwise
 * any number. getInfo fetches the member list and keeps only custIds found among FriendDB friends
 * with is_friend "1". refresh then builds the row entities on a background executor, and myHandler
 * installs the adapter on the main thread. Each pick adds an avatar chip to a horizontal row whose
 * order follows selectedCustIds, and AddOrgHeadSmallActivity can be opened, with its OK result
 * passed straight back.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.weight.utils.QyxWeightDensityUtils;
import com.pelvalor.android.weight.view.MyListView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.adapter.ChooseOrgBigHeadAdapter;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.configuration.QYXIMConfiguration;
import com.galvodex.hiim.entities.SelectedFriendEntity;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AddOrgHeadActivity extends Activity {

    /**
     * Replaced with a new instance each time the full list or a search filter is shown, so item
     * clicks notify the adapter currently on screen.
     */
    private ChooseOrgBigHeadAdapter chooseOrgBigHeadAdapter = null;
    /**
     * Holds the same objects as the list rows; in change_power mode it is cleared before each add,
     * so it keeps at most one entry.
     */
    private ArrayList<SelectedFriendEntity> selectedMembers = new ArrayList<>();//被选中的成员
    private MyListView org_depart_person;//成员

    /**
     * Appended to only by myHandler; search results are subsets of these same objects, so status
     * changes made in a filtered view are kept.
     */
    private ArrayList<SelectedFriendEntity> selectedFriendEntities = new ArrayList<>();//部门全部好友数据
    private ArrayList<FriendEntity> orgFriends = new ArrayList<>();//部门好友用于查询Status
    private TextView rightTextView, org_name;
    private String group_id;
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout selectedUserLayout;
    private View loading;
    /**
     * Request code for AddOrgHeadSmallActivity; onActivityResult forwards a result only for this
     * code.
     */
    private int SURE_BTN = 1000;
    private EditText search_et;
    OriEnvelopHandle oriEnvelopHandle = new OriEnvelopHandle();
    /**
     * Chosen custIds in pick order; chip i in selectedUserLayout shows entry i, and outside
     * change_power mode admin_ocids and names stay index-aligned with it.
     */
    private ArrayList<String> selectedCustIds = new ArrayList<>();

    /**
     * orgCustIds, orgOcIds and allNames are parallel: index i of each describes the same member,
     * so an ocId or a name is found through orgCustIds.indexOf.
     */
    private ArrayList<String> orgCustIds = new ArrayList<>();
    private ArrayList<String> orgOcIds = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayList<String> allNames = new ArrayList<>();

    private boolean change_power = false;//移交权限
    private ArrayList<String> admin_ocids = new ArrayList<>();

    /**
     * Assigned on the executor thread in refresh before the message is sent, then read when
     * adapters are built.
     */
    private JSONArray mCustList = null;//缓存所有部门、人员数据
    private boolean add_admin = false;
    private FriendEntity friend;
    private ArrayList<FriendEntity> friends;
    private boolean is_depart = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_add_org_head_layout);
        if (getIntent().hasExtra("change_power")) {
            change_power = getIntent().getBooleanExtra("change_power", false);
        }
        if (getIntent().hasExtra("add_admin")) {
            add_admin = getIntent().getBooleanExtra("add_admin", false);
        }
        if (getIntent().hasExtra("is_depart")) {
            is_depart = getIntent().getBooleanExtra("is_depart", false);
        }
        // admin_custids and names are read only when admin_ocids is present, so a caller must send
        // all three together; otherwise all three lists stay empty.
        if (getIntent().hasExtra("admin_ocids")) {
            admin_ocids = getIntent().getStringArrayListExtra("admin_ocids");
            selectedCustIds = getIntent().getStringArrayListExtra("admin_custids");
            names = getIntent().getStringArrayListExtra("names");
        }

        // initView must run first because initLisenter and getInfo use the views it looks up.
        initView();
        initLisenter();
        getInfo();
    }

    /**
     * Loads the member list asynchronously and registers the confirm handler; confirm works even
     * if the load fails, returning whatever the launch extras preselected.
     */
    private void getInfo() {
        loading.setVisibility(View.VISIBLE);
        oriEnvelopHandle.getAllPerInfo(QYXApplication.config.getEntId(), new OriEnvelopHandle.IAllPerInfoListener() {

            @Override
            public void onAllPerInfoResult(int resultCode, boolean result, final JSONArray custList) {
                // On an error code, a false flag or an empty list nothing is built and only the
                // spinner is hidden.
                if (resultCode == 0 && result && custList.length() > 0) {

                    // Outside change_power mode, chips for preselected members are created here
                    // before any click can add one, so chip order matches selectedCustIds; in
                    // change_power mode no chip appears until a pick is made.
                    if (!change_power) {
                        for (int j = 0; j < selectedCustIds.size(); j++) {
                            addSelectedFriend(selectedCustIds.get(j));
                        }
                    }
                    for (int i = 0; i < custList.length(); i++) {
                        try {
                            // Entries with custId "0" are skipped and repeated custIds are kept
                            // once, so each member has one stable slot in the three parallel
                            // lists.
                            if (!custList.getJSONObject(i).getString("custId").equals("0") && !orgCustIds.contains(custList.getJSONObject(i).getString("custId"))) {
                                orgCustIds.add(custList.getJSONObject(i).getString("custId"));
                                orgOcIds.add(custList.getJSONObject(i).getString("ocId"));
                                // allNames stays aligned with orgCustIds too.
                                allNames.add(custList.getJSONObject(i).getString("nickName"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    friends = FriendDB.getFriends();
                    // Only org members that are confirmed friends become rows; members not in
                    // FriendDB cannot be picked on this screen.
                    for (int i = 0; i < orgCustIds.size(); i++) {
                        for (int j = 0; j < friends.size(); j++) {
                            if (TextUtils.equals(orgCustIds.get(i), friends.get(j).cust_id) && friends.get(j).is_friend.equals("1")) {
                                orgFriends.add(friends.get(j));
                            }
                        }
                    }
                    // With no matching friends no adapter is installed and the list stays empty.
                    if (orgFriends.size() > 0) {
                        refresh(orgFriends, custList);
                    }

                }
                loading.setVisibility(View.GONE);
            }
        });

        findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Names are joined with commas, e.g. [A, B, C] gives "A,B,C"; an empty list gives
                // an empty string.
                String custnames = "";
                for (int i = 0; i < names.size(); i++) {
                    if (i == names.size() - 1) {
                        custnames = custnames + names.get(i);
                    } else {
                        custnames = custnames + names.get(i) + ",";
                    }
                }

                Intent intent = new Intent();

                Log.e("admin_ocids", admin_ocids.toString());
                intent.putExtra("admin_ocids", admin_ocids);
                intent.putExtra("selectedCustIds", selectedCustIds);
                intent.putExtra("custnames", custnames);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        findViewById(R.id.title_right_layout).setVisibility(View.GONE);
        // The first set flag decides the title: change_power, then add_admin, then is_depart; with
        // none set the default department-head title is used.
        if (change_power) {
            ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.org_give_power));
        } else if (add_admin) {
            ((TextView) findViewById(R.id.title_textview)).setText("添加管理员");
        } else if (is_depart) {
            ((TextView) findViewById(R.id.title_textview)).setText("添加部门主管");
        } else {
            ((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.add_depart_head));
        }
        rightTextView = (TextView) findViewById(R.id.sure_tv);
        rightTextView.setText(getResources().getString(R.string.sure));

        findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.selected_users_scroll);
        selectedUserLayout = (LinearLayout) findViewById(R.id.selected_users);
        org_depart_person = (MyListView) findViewById(R.id.org_depart_person);
        search_et = (EditText) findViewById(R.id.search_et);
        loading = findViewById(R.id.loading);
        org_name = (TextView) findViewById(R.id.org_name);
        org_name.setText(QYXApplication.config.getEntName());

        // choose_group_view is hidden only when group_id holds non-empty text.
        if (!TextUtils.isEmpty(group_id)) {
            findViewById(R.id.choose_group_view).setVisibility(View.GONE);
        }
    }

    private void initLisenter() {
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        org_depart_person.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {

                SelectedFriendEntity friendEntity = (SelectedFriendEntity) adapterView.getAdapter().getItem(pos);

                if (friendEntity.selectedStatus != 3) { //就是非灰色,选择或者没选择
                    // The matching row's status flips: 1 becomes 2 and any other value becomes 1,
                    // where 2 marks a selected row as refresh sets it.
                    for (int i = 0; i < selectedFriendEntities.size(); i++) {
                        if (selectedFriendEntities.get(i).friend.cust_id.equals(friendEntity.friend.cust_id)) {
                            if (selectedFriendEntities.get(i).selectedStatus == 1) {
                                selectedFriendEntities.get(i).selectedStatus = 2;
                            } else {
                                selectedFriendEntities.get(i).selectedStatus = 1;
                            }
                            break;
                        }
                    }

                    // The person previously chosen, held at selectedCustIds index 0, is reset to 1
                    // so that only one row shows as selected; if that person was the one clicked,
                    // the result is the same deselection.
                    if (change_power && selectedCustIds.size() > 0) {
                        //把原有的普通好友全部变为未选
                        for (int i = 0; i < selectedFriendEntities.size(); i++) {
                            if (selectedFriendEntities.get(i).friend.cust_id.equals(selectedCustIds.get(0))) {
                                selectedFriendEntities.get(i).selectedStatus = 1;
                            }
                        }
                    }

                    chooseOrgBigHeadAdapter.notifyDataSetChanged();

                    if (change_power) {
                        if (chooseOrgBigHeadAdapter.isSelected(friendEntity.friend.cust_id) == 2) { //如果选了这个人，保能保留一个被选的对象
                            // In this mode the row holds at most one chip, so it is cleared here.
                            selectedUserLayout.removeAllViews();
                            selectedMembers.clear();
                            selectedMembers.add(friendEntity);
                            addSelectedFriend(friendEntity.friend.cust_id);
                        } else {
                            selectedUserLayout.removeAllViews();
                            selectedMembers.remove(friendEntity);
                        }
                    } else {
                        // A new pick appends a chip; a deselection removes the chip found by its
                        // position in selectedCustIds, which must happen before selectedCustIds
                        // changes below.
                        if (chooseOrgBigHeadAdapter.isSelected(friendEntity.friend.cust_id) == 2) {
                            selectedMembers.add(friendEntity);
                            addSelectedFriend(friendEntity.friend.cust_id);
                        } else {
                            removeSelectedFriend(selectedCustIds, friendEntity.friend.cust_id);
                            selectedMembers.remove(friendEntity);
                        }
                    }

                    // A click on the current pick clears the choice and any other click replaces
                    // it, so both lists hold at most one entry.
                    if (change_power) {
                        if (selectedCustIds.contains(friendEntity.friend.cust_id)) {
                            admin_ocids.clear();
                            selectedCustIds.clear();
                        } else {
                            admin_ocids.clear();
                            selectedCustIds.clear();
                            selectedCustIds.add(friendEntity.friend.cust_id);
                            // The ocId comes from the member's slot in orgCustIds; every row's
                            // custId is present there because rows are built only from org
                            // members.
                            admin_ocids.add(orgOcIds.get(orgCustIds.indexOf(friendEntity.friend.cust_id)));
                        }
                    } else {
                        // indexOf runs before selectedCustIds.remove, so names and admin_ocids
                        // lose the entry at the same index; e.g. with picks [a,b,c], a click on b
                        // removes index 1 from all three.
                        if (selectedCustIds.contains(friendEntity.friend.cust_id)) {
                            names.remove(selectedCustIds.indexOf(friendEntity.friend.cust_id));
                            admin_ocids.remove(selectedCustIds.indexOf(friendEntity.friend.cust_id));
                            selectedCustIds.remove(friendEntity.friend.cust_id);
                        } else {
                            names.add(friendEntity.friend.nick_name);
                            selectedCustIds.add(friendEntity.friend.cust_id);
                            admin_ocids.add(orgOcIds.get(orgCustIds.indexOf(friendEntity.friend.cust_id)));
                        }
                    }

                    // The label shows the pick count, e.g. three picks give the sure text followed
                    // by "(3)"; with none the chip row is made invisible but keeps its space.
                    if (selectedCustIds.size() < 1) {
                        rightTextView.setText(getResources().getString(R.string.sure));
                        mHorizontalScrollView.setVisibility(View.INVISIBLE);
                    } else {
                        rightTextView.setText(getResources().getString(R.string.sure) + "(" + selectedCustIds.size() + ")");
                        mHorizontalScrollView.setVisibility(View.VISIBLE);
                    }


                }
            }
        });

        // The same label update runs once at setup, so ids preselected by the launch extras are
        // counted before any click.
        if (selectedCustIds.size() < 1) {
            rightTextView.setText(getResources().getString(R.string.sure));
            mHorizontalScrollView.setVisibility(View.INVISIBLE);
        } else {
            rightTextView.setText(getResources().getString(R.string.sure) + "(" + selectedCustIds.size() + ")");
            mHorizontalScrollView.setVisibility(View.VISIBLE);
        }
        search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every text change is filtered against the full list, not the previous result.
                searchTextInUsers(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //跳到另一个选择好友界面
        findViewById(R.id.choose_org_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current picks and mode flags are handed on; the departId extra carries the
                // enterprise id as text.
                Intent chooseorgIntent = new Intent(AddOrgHeadActivity.this, AddOrgHeadSmallActivity.class);
                chooseorgIntent.putExtra("departId", QYXApplication.config.getEntId() + "");
                chooseorgIntent.putExtra("selectedCustIds", selectedCustIds);
                chooseorgIntent.putExtra("admin_ocids", admin_ocids);
                chooseorgIntent.putExtra("change_power", change_power);
                chooseorgIntent.putExtra("add_admin", add_admin);
                chooseorgIntent.putExtra("names", names);
                chooseorgIntent.putExtra("is_depart", is_depart);
                startActivityForResult(chooseorgIntent, SURE_BTN);
            }
        });
    }

    /**
     * Empty text restores a fresh adapter over all rows. Otherwise rows whose org nickname
     * contains the text, ignoring case, are shown; e.g. "ab" matches "xAbc". With no match the
     * list is hidden.
     */
    private void searchTextInUsers(CharSequence s) {
        if (s == null || s.length() <= 0) {
            org_depart_person.setVisibility(View.VISIBLE);
            chooseOrgBigHeadAdapter = new ChooseOrgBigHeadAdapter(AddOrgHeadActivity.this, selectedFriendEntities, mCustList);
            org_depart_person.setAdapter(chooseOrgBigHeadAdapter);
        } else {
            if (!TextUtils.isEmpty(s)) {
                ArrayList<SelectedFriendEntity> temp_members = new ArrayList<>();

                // Every row's custId is in orgCustIds, so indexOf gives a valid slot in allNames.
                for (int i = 0; i < selectedFriendEntities.size(); i++) {
                    Log.e("allNames", allNames.toString());
                    // The member's org name is matched, both sides lowercased.
                    if (allNames.get(orgCustIds.indexOf(selectedFriendEntities.get(i).friend.cust_id)).toLowerCase().contains(s.toString().toLowerCase())) {
                        temp_members.add(selectedFriendEntities.get(i));
                    }
                }

                if (temp_members.size() > 0) {
                    org_depart_person.setVisibility(View.VISIBLE);
                    chooseOrgBigHeadAdapter = new ChooseOrgBigHeadAdapter(AddOrgHeadActivity.this, temp_members, mCustList);
                    org_depart_person.setAdapter(chooseOrgBigHeadAdapter);
                } else {
                    org_depart_person.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }

    /**
     * remove is incremented before each test, so on a match it equals that index; e.g. ids [a,b,c]
     * and b stop at 1 and the second chip is removed. It stays -1 only for an empty list.
     */
    private void removeSelectedFriend(ArrayList<String> selectedCustIds, String cust_id) {
        int remove = -1;
        for (int i = 0; i < selectedCustIds.size(); i++) {
            remove++;
            if (selectedCustIds.get(i).equals(cust_id)) {
                break;
            }
        }

        if (remove > -1) {
            if (selectedUserLayout != null) {
                selectedUserLayout.removeViewAt(remove);
            }
            scrollToEnd();
        }
    }

    /**
     * Appends one 45dp square avatar chip with 10/5 px margins to the end of the row; custId "0"
     * gets the placeholder drawable instead of a URL. Appending is what keeps chip order equal to
     * selectedCustIds order.
     */
    private void addSelectedFriend(String cust_id) {
        RoundedImageView image = new RoundedImageView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(QyxWeightDensityUtils.dp2px(this, 45), QyxWeightDensityUtils.dp2px(this, 45));
        layoutParams.setMargins(10, 5, 10, 5);
        image.setLayoutParams(layoutParams);
        if (!cust_id.equals("0")) {
            image.SetUrl(APIConfiguration.getAvatarUrlNormal(cust_id, 1));
        } else {
            image.setImageResource(R.drawable.has_not_active);
        }
        selectedUserLayout.addView(image);
        scrollToEnd();

    }

    /**
     * The scroll is posted with a 100 ms delay, so it runs in a later UI-thread pass after the
     * current add or click has returned.
     */
    public void scrollToEnd() {
        mHorizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);//向右滑到最后
            }
        }, 100L);
    }

    /**
     * Builds the rows on the shared single-thread executor, marking status 2 for each friend
     * already in selectedCustIds, then hands the list to myHandler; views are touched only there.
     */
    private void refresh(final ArrayList<FriendEntity> orgFriends, final JSONArray custList) {
        QYXIMConfiguration.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int l = orgFriends.size();
                ArrayList<SelectedFriendEntity> built = new ArrayList<>();
                for (int i = 0; i < l; i++) {
                    SelectedFriendEntity selectedFriendEntity = new SelectedFriendEntity(orgFriends.get(i));
                    for (int j = 0; j < selectedCustIds.size(); j++) {
                        if (selectedFriendEntity.friend.cust_id.equals(selectedCustIds.get(j))) {
                            selectedFriendEntity.selectedStatus = 2;
                        }
                    }
                    built.add(selectedFriendEntity);
                }

                // Set before the message is sent, so myHandler sees it when building the adapter.
                mCustList = custList;
                myHandler.obtainMessage(1, built).sendToTarget();
            }
        });

    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it handles
     * messages on the main looper; message code 1 appends the built rows and installs a new
     * adapter, and other codes are ignored.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                selectedFriendEntities.addAll((ArrayList<SelectedFriendEntity>) msg.obj);
                chooseOrgBigHeadAdapter = new ChooseOrgBigHeadAdapter(AddOrgHeadActivity.this, selectedFriendEntities, mCustList);
                org_depart_person.setAdapter(chooseOrgBigHeadAdapter);
            }
        }
    };

    /**
     * No result is set here, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the application's activity list that onCreate added it to.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for SURE_BTN is forwarded: the sub-screen's ocIds, custIds and names
        // become this screen's result and it finishes; any other outcome leaves this screen open
        // with its picks unchanged.
        if (resultCode == RESULT_OK) {

            if (requestCode == SURE_BTN) {
                admin_ocids = data.getStringArrayListExtra("admin_ocids");
                Intent intent = new Intent();
                intent.putExtra("admin_ocids", admin_ocids);
                intent.putExtra("selectedCustIds", data.getStringArrayListExtra("selectedCustIds"));
                intent.putExtra("custnames", data.getStringExtra("custnames"));
                setResult(RESULT_OK, intent);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
