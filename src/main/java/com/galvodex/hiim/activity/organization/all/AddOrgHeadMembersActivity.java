/*
 * Lets the user pick contacts from the local friend list, then either opens a one-to-one chat,
 * hands a chat id back to the caller, creates a new group over HTTP, or adds the picks to an
 * existing group. onCreate reads the intent extras that choose the mode. refresh then builds the
 * list rows on a background executor and posts message 1 to myHandler, which attaches the adapter
 * on the main thread. Each row tap toggles that row between status 1 and 2, mirrors the change
 * into selectedMembers and an avatar strip, and updates the count on the confirm label. Request
 * callbacks post message 0 to hide the loading view and re-enable the title button.
 */
package com.galvodex.hiim.activity.organization.all;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aswife.ui.RoundedImageView;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.GroupMemberManager;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.entity.FriendEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.utilities.Utils;
import com.pelvalor.android.weight.utils.QyxWeightDensityUtils;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.group.ChooseGroupMemberAdapter;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.configuration.QYXIMConfiguration;
import com.galvodex.hiim.entities.SelectedFriendEntity;
import com.galvodex.hiim.invokeitems.CreateGroupInvokeItem;
import com.galvodex.hiim.invokeitems.GroupAddPersonInvokeItem;
import com.galvodex.hiim.views.MyListView;

import java.util.ArrayList;

public class AddOrgHeadMembersActivity extends Activity {

    /**
     * Used by refresh to lock friends who already belong to group_id.
     */
    private GroupMemberManager mGroupMemberManager = new GroupMemberManager();
    private HorizontalScrollView mHorizontalScrollView;
    private LinearLayout selectedUserLayout;
    private MyListView pinnedListView;
    private ChooseGroupMemberAdapter chooseGroupMemberAdapter = null;

    /**
     * Rows currently picked (status 2), in tap order. This order must match the child order of
     * selectedUserLayout, because removeSelectedFriend uses a list position as the avatar index.
     */
    private ArrayList<SelectedFriendEntity> selectedMembers = new ArrayList<SelectedFriendEntity>();
    /**
     * Every row built by refresh and shown by the adapter; statuses are toggled in place on each
     * tap.
     */
    private ArrayList<SelectedFriendEntity> selectedFriendEntities = new ArrayList<SelectedFriendEntity>();
    
    private ArrayList<FriendEntity> friends;
    private String group_id;
    /**
     * True when no group_id extra was given; confirm then creates a group or opens a chat instead
     * of adding people to a group.
     */
    private boolean isCreateGroup = false;
    private View loading;
    private TextView rightTextView;
    /**
     * Filled from the talkId extra. When non-empty, that friend is shown locked and is prepended
     * to a new group's members.
     */
    private String cust_id = "";
    private QyxMsg forwardMsg;
    /**
     * Set only when no forwardMsg parcel is present. When true, the picked chat is returned
     * through setResult instead of opening the chat screen.
     */
    private Boolean is_red = false;
    private FriendEntity friend;
    private String chat_id;
    private TextView org_name;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QYXApplication.getInstance_2().addActivity(this);
        setContentView(R.layout.activity_add_org_head_members_layout);
        if (getIntent() != null) {
            if (getIntent().hasExtra("group_id")) {
                group_id = getIntent().getStringExtra("group_id");
                isCreateGroup = false;
            } else {
                isCreateGroup = true;
            }
            
            if (getIntent().hasExtra("talkId")) {
                cust_id = getIntent().getStringExtra("talkId");
                friend = FriendDB.getFriend(cust_id);
            }

            
            Bundle bu = getIntent().getExtras();
            // A forward message takes priority, so is_red stays false whenever forwardMsg is
            // present, even if the is_red extra is true.
            if (bu != null && bu.getParcelable("forwardMsg") != null) {
                forwardMsg = bu.getParcelable("forwardMsg");
            } else if(bu != null && bu.getBoolean("is_red")){
                is_red = bu.getBoolean("is_red");
            }
        }
        initView();
        initLisenter();
        // Must come after initView, because the message posted by the background task uses
        // pinnedListView.
        refresh();
    }

    private void initView() {
        findViewById(R.id.title_right_layout).setVisibility(View.GONE);
        ((TextView) this.findViewById(R.id.title_textview)).setText(getResources().getString(R.string.add_depart_head));
        rightTextView = (TextView) this.findViewById(R.id.sure_tv);
        rightTextView.setText(getResources().getString(R.string.sure));
        findViewById(R.id.title_right_layout).setVisibility(View.VISIBLE);

        mHorizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.selected_users_scroll);
        selectedUserLayout = (LinearLayout) this.findViewById(R.id.selected_users);
        pinnedListView = (MyListView) findViewById(R.id.pinnedListView);
        loading = findViewById(R.id.loading);
        org_name = (TextView) this.findViewById(R.id.org_name);
    }

    private void initLisenter() {
        this.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                AddOrgHeadMembersActivity.this.finish();
            }
        });
        this.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (selectedMembers != null && selectedMembers.size() > 0) {
                    // Disabled so repeated taps cannot start a second action while a request runs;
                    // message 0 and the failure paths enable it again.
                    findViewById(R.id.title_right_layout).setEnabled(false);
                    if (isCreateGroup) {
                        // One pick with no current chat partner opens a one-to-one chat (chatType
                        // "1"). With cust_id set, even a single pick creates a group of the
                        // partner plus that pick.
                        if (selectedMembers.size() == 1 && TextUtils.isEmpty(cust_id)) {
                            if (!is_red) {
                                Intent intent = new Intent(AddOrgHeadMembersActivity.this, MessageListActivity.class);
                                // CLEAR_TOP brings an existing MessageListActivity in the task to
                                // the top, clearing the activities above it, instead of stacking a
                                // new one.
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                Bundle bu = new Bundle();
                                bu.putString("chat_id", selectedMembers.get(0).friend.cust_id);
                                bu.putString("chatType", "1");
                                if (forwardMsg != null) {
                                    bu.putParcelable("forwardMsg", forwardMsg);
                                }
                                intent.putExtras(bu);
                                finish();
                                startActivity(intent);
                            } else {
                                chat_id = selectedMembers.get(0).friend.cust_id;
                                Intent data = new Intent();
                                // Appending "" turns a null id into the string "null" rather than
                                // storing null.
                                data.putExtra("result", chat_id + "");
                                data.putExtra("chat_type", "1");
                                setResult(RESULT_OK, data);
                                finish();
                            }

                        } else {
                            createGroup();
                        }
                    } else {
                        groupAddPerson();
                    }
                } else {
                    QYXApplication.showToast(getResources().getString(R.string.list_is_empty));
                }
            }
        });
        pinnedListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SelectedFriendEntity selected = (SelectedFriendEntity) parent.getAdapter().getItem(position);
                // Status 3 marks existing group members or the current chat partner; those rows
                // are locked and ignore taps.
                if (selected.selectedStatus == 3) {
                    return;
                }
                
                // Finds the row by cust_id and flips its status between 1 and 2.
                for (int i = 0; i < selectedFriendEntities.size(); i++) {
                    if (selectedFriendEntities.get(i).friend.cust_id.equals(selected.friend.cust_id)) {
                        if(selectedFriendEntities.get(i).selectedStatus == 1) {
                            selectedFriendEntities.get(i).selectedStatus = 2;
                        } else {
                            selectedFriendEntities.get(i).selectedStatus = 1;
                        }
                        break;
                    }
                }
                
                chooseGroupMemberAdapter.notifyDataSetChanged();
                // The new state is read back from the adapter: 2 means the row is now picked. When
                // unpicking, the avatar is removed before the list entry, because
                // removeSelectedFriend needs the member still in selectedMembers to find its
                // index.
                if (chooseGroupMemberAdapter.isSelected(selected.friend.cust_id) == 2) {
                    selectedMembers.add(selected);
                    addSelectedFriend(selected.friend);
                } else {
                    removeSelectedFriend(selected.friend.cust_id);
                    selectedMembers.remove(selected);
                }
                // The label shows the pick count, e.g. three picks display the sure text followed
                // by "(3)".
                if(selectedMembers.size() < 1) {
                    rightTextView.setText(getResources().getString(R.string.sure));
                } else {
                    rightTextView.setText(getResources().getString(R.string.sure) + "(" + selectedMembers.size() + ")");
                }
            }
        });

    }

    /**
     * Counts the position j of the entry with this cust_id in selectedMembers and removes the
     * avatar child at that same index. For example, with picks A, B, C, removing B gives j = 1, so
     * the second avatar goes.
     */
    private void removeSelectedFriend(String cust_id) {
        int j =-1;
        for (SelectedFriendEntity friend : selectedMembers) {
            j++;
            if (friend.friend.cust_id.equals(cust_id)) {
                break;
            }
        }

        int index = j;
        // j is still -1 only when selectedMembers is empty.
        if (index > -1) {
            if (selectedUserLayout != null) {
                selectedUserLayout.removeViewAt(index);
            }
            scrollToEnd();
        }
    }

    private void addSelectedFriend(FriendEntity friend) {
        RoundedImageView image = new RoundedImageView(AddOrgHeadMembersActivity.this);
        // The avatar is a 45 dp square; setMargins takes raw pixels, so the 10 and 5 margins are
        // not density-scaled.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(QyxWeightDensityUtils.dp2px(this, 45), QyxWeightDensityUtils.dp2px(this, 45));
        lp.setMargins(10, 5, 10, 5);
        image.setLayoutParams(lp);
        // Loads this friend's avatar image from the URL built for their cust_id.
        image.SetUrl(APIConfiguration.getAvatarUrlNormal(friend.cust_id, 1));
        selectedUserLayout.addView(image);
        scrollToEnd();
    }

    public void scrollToEnd() {
        // The 100 ms delay lets the added or removed child be laid out first, so
        // fullScroll(FOCUS_RIGHT) lands on the last avatar.
        mHorizontalScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHorizontalScrollView.fullScroll(View.FOCUS_RIGHT);
            }
        }, 100);
    }

    private void refresh() {
        // The database read runs on the single-thread executor, off the main thread. The rows are
        // filled in completely before message 1 hands them to the adapter.
        QYXIMConfiguration.singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                friends = FriendDB.getFriends();
                int sizeFriend = friends.size();
                for (int i = 0; i < sizeFriend; ++i) {
                    SelectedFriendEntity selectedFriendEntity = new SelectedFriendEntity(friends.get(i));

                    // When adding to an existing group, every current member is locked with status
                    // 3.
                    if (!TextUtils.isEmpty(group_id)) {
                        if (mGroupMemberManager.queryExists(Long.valueOf(group_id), Long.valueOf(friends.get(i).cust_id))) {
                            selectedFriendEntity.selectedStatus = 3;
                        }
                    } else if(friend != null) {
                        if(friend.cust_id.equals(friends.get(i).cust_id)) {
                            selectedFriendEntity.selectedStatus = 3;
                        }
                    }
                    selectedFriendEntities.add(selectedFriendEntity);
                }

                myHandler.sendEmptyMessage(1);
            }
        });

    }

    /**
     * Joins the picked ids with commas and no trailing comma, e.g. ids 11, 12, 13 give "11,12,13".
     */
    private void groupAddPerson() {
        String receive_cust_id = "";
        for (int i = 0; i < selectedMembers.size(); i++) {
            if (i == selectedMembers.size() - 1) {
                receive_cust_id = receive_cust_id + selectedMembers.get(i).friend.cust_id;
            } else {
                receive_cust_id = receive_cust_id + selectedMembers.get(i).friend.cust_id + ",";
            }
        }
        loading.setVisibility(View.VISIBLE);

        GroupAddPersonInvokeItem item = new GroupAddPersonInvokeItem(group_id, receive_cust_id);
        HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0), new OnHttpRequestTextListener() {
            @Override
            public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                // Callbacks that arrive after the activity is closing are ignored.
                if (!isFinishing()) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                    GroupAddPersonInvokeItem.GroupAddPersonInvokeItemResult result = ((GroupAddPersonInvokeItem) item).getOutPut();
                    if (result != null) {
                        QYXApplication.showToast(result.msg);
                    }
                    // Status 0 means success: the activity sets RESULT_OK and closes. Any other
                    // status keeps the screen open, and the server message is toasted whenever a
                    // result is present.
                    if (result != null && result.status == 0) {
                        AddOrgHeadMembersActivity.this.setResult(RESULT_OK);
                        AddOrgHeadMembersActivity.this.finish();
                    }
                }
            }

            @Override
            public void OnProgress(long total_bytes, long downloaded_bytes) {
            }

            @Override
            public void OnFail(boolean isCache, String reason) {
                if (!isFinishing()) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                    findViewById(R.id.title_right_layout).setEnabled(true);
                    QYXApplication.showToast(reason);
                }
            }
        });
    }
    
    /**
     * Only runs while the application's network flag is set; otherwise it re-enables the title
     * button and shows a no-network toast.
     */
    private void createGroup() {
        if (QYXApplication.is_have_network) {
            String receive_cust_id = "";
            // Temporarily puts the partner at index 0 so they lead both the name and the id list.
            // The partner is removed again after the strings are built, so selectedMembers still
            // matches the avatar strip.
            if(!TextUtils.isEmpty(cust_id)) {
                SelectedFriendEntity entity = new SelectedFriendEntity(friend);
                entity.selectedStatus = 2;
                selectedMembers.add(0,entity);
            }
            String groupName = "";
            for (int i = 0; i < selectedMembers.size(); i++) {
                // The group name uses only the first three members, preferring a remark name over
                // the nick name. For example, Ann, Bob (remark "Rob"), Cy and Dee give
                // "Ann,Rob,Cy", while all four ids still go into receive_cust_id.
                if (i < 3) {
                    String name = selectedMembers.get(i).friend.nick_name;
                    if (!TextUtils.isEmpty(selectedMembers.get(i).friend.remarks_name)) {
                        name = selectedMembers.get(i).friend.remarks_name;
                    }
                    if (TextUtils.isEmpty(groupName)) {
                        groupName = name;
                    } else {
                        groupName = groupName + "," + name;
                    }
                }
                if (i == selectedMembers.size() - 1) {
                    receive_cust_id = receive_cust_id + selectedMembers.get(i).friend.cust_id;
                } else {
                    receive_cust_id = receive_cust_id + selectedMembers.get(i).friend.cust_id + ",";
                }
            }
            if(!TextUtils.isEmpty(cust_id)) {
                selectedMembers.remove(0);
            }
            loading.setVisibility(View.VISIBLE);

            CreateGroupInvokeItem item = new CreateGroupInvokeItem(groupName, receive_cust_id);
            HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0), new OnHttpRequestTextListener() {
                @Override
                public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
                    Message msg = myHandler.obtainMessage();
                    msg.what = 0;
                    myHandler.sendMessage(msg);
                    CreateGroupInvokeItem.CreateGroupResult result = ((CreateGroupInvokeItem) item).getOutput();
                    // On status 0, the group is saved locally before leaving. With is_red, the
                    // chat id is returned with chat_type "2"; otherwise the group chat opens.
                    if (result != null && result.status == 0) {
                        insertDB(result);
                        if (is_red) {
                            chat_id = result.chatId;
                            Intent data = new Intent();
                            data.putExtra("result", chat_id + "");
                            data.putExtra("chat_type", "2");
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            startTalk(result.chatId);
                        }
                    }
                    if (result != null) {
                        QYXApplication.showToast(result.msg);
                    }
                }

                @Override
                public void OnProgress(long total_bytes, long downloaded_bytes) {
                }

                @Override
                public void OnFail(boolean isCache, String reason) {
                    if (!isFinishing()) {
                        Message msg = myHandler.obtainMessage();
                        msg.what = 0;
                        myHandler.sendMessage(msg);
                        findViewById(R.id.title_right_layout).setEnabled(true);
                        QYXApplication.showToast(reason);
                    }
                }
            });
        } else {
            findViewById(R.id.title_right_layout).setEnabled(true);
            QYXApplication.showToast(R.string.no_network);
        }
    }

    /**
     * Opens the new group chat as chatType "2", carrying any forward message, and closes this
     * screen.
     */
    private void startTalk(String chat_id) {
        Intent intent = new Intent(AddOrgHeadMembersActivity.this, MessageListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bu = new Bundle();
        bu.putString("chat_id", chat_id);
        bu.putString("chatType", "2");
        if (forwardMsg != null) {
            bu.putParcelable("forwardMsg", forwardMsg);
        }
        intent.putExtras(bu);
        startActivity(intent);
        finish();
    }

    /**
     * Records the new group locally with this user as admin (is_admin 1), not pinned (is_top 0),
     * join_status 2, and the member limit and count taken from the server response. The chatId is
     * parsed as a long for group_id.
     */
    private void insertDB(CreateGroupInvokeItem.CreateGroupResult result) {
        GroupTalkDbManager groupTalkDbManager = new GroupTalkDbManager();
        GroupTalkEntity groupTalk = new GroupTalkEntity();
        groupTalk.group_id = Long.valueOf(result.chatId);
        groupTalk.group_name = result.name;
        groupTalk.created_date = Utils.getCurrentTimeMills();
        groupTalk.is_top = 0;
        groupTalk.is_admin = 1;
        groupTalk.max_count = result.cust_max_count;
        groupTalk.join_status = 2;
        groupTalk.has_count = result.cust_count;
        groupTalk.orgId = result.orgId;
        groupTalk.topOrgId = result.topOrgId;
        groupTalkDbManager.insertFor(groupTalk);
    }

    /**
     * Created on the main thread while the activity is constructed, so it runs there. Message 0
     * ends a request by hiding the loading view and re-enabling the button; message 1 attaches the
     * adapter once refresh has built the rows.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loading.setVisibility(View.GONE);
                    findViewById(R.id.title_right_layout).setEnabled(true);
                    break;
                case 1:
                    chooseGroupMemberAdapter = new ChooseGroupMemberAdapter(AddOrgHeadMembersActivity.this, selectedFriendEntities);
                    pinnedListView.setAdapter(chooseGroupMemberAdapter);
                    break;
            }

        }

    };

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Pairs with addActivity in onCreate, so the application's activity registry drops this
        // instance.
        QYXApplication.getInstance_2().removeActivity(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            String chat_id = data.getStringExtra("result");
            String chat_type = data.getStringExtra("chat_type");
            // For request code 99, the received data is passed back unchanged as this activity's
            // own result, and the activity closes.
            if (requestCode == 99) {
                Intent intent = new Intent();
                intent.putExtra("result", chat_id + "");
                new Intent().putExtra("chat_type", chat_type + "");

                setResult(RESULT_OK, data);
                finish();
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
