/*
 * Shows the members of one group, chosen by the "group_id" extra, and decides what tapping a
 * member does from the "type" extra. onCreate reads the extras, binds views and listeners, then
 * asks the server for the member list. A successful reply is queued for the local database on a
 * shared single-thread writer and shown at once. The search box filters the loaded list by remark
 * name or nickname. A GET_TALKDETAIL_ACTION broadcast with status "success" reloads the list from
 * the database through myHandler.
 */
package com.galvodex.hiim.activity.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.GroupMemberManager;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.utilities.Utils;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.activity.personl.HomePageNewActivity;
import com.galvodex.hiim.activity.talk.MessageListActivity;
import com.galvodex.hiim.adapter.GroupMemberAdapter;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.IRemoveGroupMemberListener;
import com.galvodex.hiim.invokeitems.talk.GetGroupMembersListInvokeItem;
import com.galvodex.hiim.widget.DialogUtility;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupMemberActivity extends Activity {

	private TextView right_TextView;
	private TextView title_TextView;

	private String group_id;
	/**
	 * When non-empty, enables saving fetched members locally (updateGroupMembers) and marks that
	 * member's role; it also gates the tap that opens your own home page.
	 */
	private String creator_cust_id;
	/**
	 * The full, unfiltered member list; showMembers replaces it, while search results live in a
	 * separate list so this one survives filtering.
	 */
	private ArrayList<GroupMemberEntity> mArrayList = new ArrayList<GroupMemberEntity>();
	private ListView mListView;
	private GroupMemberAdapter mGroupMemberAdapter;
	private GroupMemberManager mGroupMemberManager = new GroupMemberManager();
	/**
	 * Static, so every instance of this screen shares one writer thread and database writes from
	 * successive replies run strictly one after another.
	 */
	private static final ExecutorService mMemberWriter = Executors.newSingleThreadExecutor();
	private TextView no_data_text;
	private EditText search_et;
	/**
	 * Selects the tap behaviour: 1 chooses a new group manager, 2 returns the tapped member to the
	 * caller, anything else (default -1) opens a profile page.
	 */
	private int type = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		QYXApplication.getInstance_2().addActivity(this);
		if (getIntent().hasExtra("type"))
			type = getIntent().getIntExtra("type", -1);
		group_id = getIntent().getStringExtra("group_id");
		creator_cust_id = getIntent().getStringExtra("creator_cust_id");
		initView();
		initListener();
		// Nothing is listed until this request's reply arrives or the broadcast triggers a
		// database reload.
		getGroupMembers();
	}

	private void initView() {
		right_TextView = (TextView) findViewById(R.id.title_right_tv);
		title_TextView = (TextView) findViewById(R.id.title_textview);
		right_TextView.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.listView);
		no_data_text = (TextView) findViewById(R.id.no_data_text);
		search_et = (EditText) findViewById(R.id.search_et);
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The row comes from whichever adapter is attached, which after a search is the
				// filtered list, so arg2 indexes the visible rows rather than mArrayList.
				GroupMemberEntity member = (GroupMemberEntity) arg0
						.getAdapter().getItem(arg2);
				if (member != null) {
					if (type == 1)
						setNewManagerDialog(member.cust_id + "", member.nick_name);
					else if (type == 2) {
						Intent intent = new Intent(GroupMemberActivity.this,
								MessageListActivity.class);
						intent.putExtra("cust_name", member.nick_name);
						intent.putExtra("cust_id", member.cust_id + "");
						// Type 2 hands back the member's nick name and id (as a decimal string) in
						// the result intent and closes the screen.
						setResult(RESULT_OK, intent);
						finish();
					} else {
						// Your own row opens your home page only when creator_cust_id is set;
						// otherwise every member, yourself included, opens OrgHomePageActivity
						// with ocId "0".
						if (!TextUtils.isEmpty(creator_cust_id)
								&& String.valueOf(member.cust_id).equals(QYXApplication.getCustId())) {
							Intent intent = new Intent();
							intent.setClass(GroupMemberActivity.this, HomePageNewActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent();
							intent.setClass(GroupMemberActivity.this, OrgHomePageActivity.class);
							intent.putExtra("cust_id", member.cust_id + "");
							intent.putExtra("ocId", "0");
							startActivity(intent);
						}
					}
				}
			}
		});
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		search_et.addTextChangedListener(new TextWatcher() {



			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				searchTextInUsers(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Non-empty text first reloads the full list from the database via showMembers(), then keeps
	 * members whose display name contains the text; empty text restores the full list and
	 * refetches from the server.
	 */
	private void searchTextInUsers(CharSequence text) {
		if (text != null && text.length() > 0) {
			showMembers();
			if (!TextUtils.isEmpty(text)) {
				ArrayList<GroupMemberEntity> tempMembers = new ArrayList<GroupMemberEntity>();
				for (GroupMemberEntity mGroupMemberEntity : mArrayList) {
					String nickName = mGroupMemberEntity.nick_name;
					// A remark name you gave the member wins over the nickname: a member with
					// nickname "Bob" and remark "Uncle" matches "unc" but not "bob".
					String name = QYXApplication.config
							.getFriendsRemarkName(mGroupMemberEntity.cust_id
									+ "");
					String searchName;
					if (TextUtils.isEmpty(name))
						searchName = nickName;
					else
						searchName = name;

					// The first test is case-insensitive, e.g. "Anna" matches "AN" because "anna"
					// contains "an".
					if (searchName.toLowerCase().contains(
							text.toString().toLowerCase())
							|| searchName.contains(text.toString()
									.toLowerCase())) {
						tempMembers.add(mGroupMemberEntity);
					}
				}

				// With no match the list is hidden and the empty text shown; the next matching
				// keystroke or a cleared box makes the list visible again.
				if (tempMembers.size() > 0) {
					mListView.setVisibility(View.VISIBLE);
					no_data_text.setVisibility(View.GONE);
					mGroupMemberAdapter = new GroupMemberAdapter(this,
							tempMembers);
					mListView.setAdapter(mGroupMemberAdapter);
				} else {
					mListView.setVisibility(View.GONE);
					no_data_text.setVisibility(View.VISIBLE);
				}
			} else {
				no_data_text.setVisibility(View.GONE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mGroupMemberAdapter = new GroupMemberAdapter(this, mArrayList);
			mListView.setAdapter(mGroupMemberAdapter);
			no_data_text.setVisibility(View.GONE);
			// Clearing the box also re-requests the members, so the reply refreshes what was just
			// restored.
			getGroupMembers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on every resume, and it listens only for GET_TALKDETAIL_ACTION.
		if (myBroadcastReceiver != null) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(BroadcastAction.GET_TALKDETAIL_ACTION);
			Utils.registerAppReceiver(this, myBroadcastReceiver, mIntentFilter);
		}
	}

	/**
	 * Forwards the broadcast's "status" extra to myHandler as message 0, so the reload happens in
	 * handleMessage, on the main thread that created the handler.
	 */
	public BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(BroadcastAction.GET_TALKDETAIL_ACTION)) {
				String status = intent.getStringExtra("status");
				Message msg = myHandler.obtainMessage();
				msg.obj = status;
				msg.what = 0;
				myHandler.sendMessage(msg);
			}
		}
	};

	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.obj is the status string; any value other than "success" leaves the list
			// unchanged.
			if (msg.what == 0 && msg.obj.equals("success")) {
				showMembers();
			}
		}
	};

	private void showMembers() {
		showMembers(queryMember());
	}

	/**
	 * Makes members the current list, rebinds the adapter and sets the title: type 1 shows a fixed
	 * prompt, other types fill the member count into the group_member pattern, e.g. 5 members
	 * gives the pattern with 5.
	 */
	private void showMembers(ArrayList<GroupMemberEntity> members) {
		mArrayList = members;
		if (type == 1) {
			for (int i = 0; i < mArrayList.size(); i++) {
				if ((mArrayList.get(i).cust_id + "")
						.equals(QYXApplication.getCustId())) {
					// Type 1 drops the current user (first match only) so you cannot pick yourself
					// as the new manager; this mutates the passed-in list, and breaking right
					// after the removal keeps the index loop valid.
					mArrayList.remove(i);
					break;
				}
			}
		}
		mGroupMemberAdapter = new GroupMemberAdapter(this, mArrayList);
		mListView.setAdapter(mGroupMemberAdapter);
		if (type == 1) {
			title_TextView.setText(getResources().getString(
					R.string.choose_group_new_manager));
		} else
			title_TextView.setText(MessageFormat.format(getResources()
					.getString(R.string.group_member),
					mArrayList.size()));
	}

	/**
	 * group_id must be a decimal number, since Long.valueOf throws NumberFormatException
	 * otherwise.
	 */
	private ArrayList<GroupMemberEntity> queryMember() {

		ArrayList<GroupMemberEntity> mList = new ArrayList<GroupMemberEntity>();
		mList = mGroupMemberManager.queryAll(Long.valueOf(group_id));
		// With nothing stored, the id goes to GroupMangerHandler.getNewGroup with no listener, and
		// the empty list is still returned, so nothing that call produces is shown by this call.
		if (mList.size() == 0) {
			GroupMangerHandler groupMangerHandler = new GroupMangerHandler();
			groupMangerHandler.getNewGroup(group_id, null);
		}
		return mList;
	}

	@Override
	protected void onDestroy() {
		if (myBroadcastReceiver != null) {
			unregisterReceiver(myBroadcastReceiver);
		}
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * The confirmation text is set_new_group_manager with the member's nick name filled in; only
	 * the confirm callback goes on to change the manager.
	 */
	private void setNewManagerDialog(final String cust_id, String cust_name) {
		DialogUtility.showDialog(GroupMemberActivity.this, MessageFormat
				.format(getResources().getString(
						R.string.set_new_group_manager), cust_name),
				R.string.sure, R.string.cancel, true,
				new IOnBottomDialogListener() {

					@Override
					public void onClicked() {
						setGroupNewManager(cust_id);
					}
				});
	}

	/**
	 * Status 0 returns RESULT_OK with no data and closes; any other status leaves the screen open
	 * without a message.
	 */
	private void setGroupNewManager(String cust_id) {
		GroupMangerHandler groupMangerHandler = new GroupMangerHandler();
		groupMangerHandler.setGroupNewManager(group_id, cust_id,
				new IRemoveGroupMemberListener() {

					@Override
					public void onRemoveGroupMemberResult(int status) {
						if (status == 0) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	/**
	 * The request is queued on the shared HttpRequestAsyncTaskQueue; a reply is handled the same
	 * whether or not it came from cache, and only status 0 updates anything.
	 */
	private void getGroupMembers() {

		GetGroupMembersListInvokeItem item = new GetGroupMembersListInvokeItem(
				group_id);

		HttpRequestAsyncTaskQueue.getInstance().AddTask(
				new HttpTextAsyncTask(item).SetRequestType(0), new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache,
							String CacheFilePath) {
						GetGroupMembersListInvokeItem.GetGroupMembersListInvokeItemResult result = ((GetGroupMembersListInvokeItem) item)
								.getOutput();
						if (result != null
								&& result.status == 0) {
							// The write is queued before showMembers runs, and showMembers gets a
							// copy, so removing the current user in type 1 never removes them from
							// the list being saved.
							updateGroupMembers(result.participants);
							showMembers(new ArrayList<GroupMemberEntity>(result.participants));
						}
					}

					@Override
					public void OnFail(boolean isCache, String FailReason) {
						// Failures only show the reason as a toast and keep whatever list is
						// displayed.
						QYXApplication.showToast(FailReason);
					}

					@Override
					public void OnProgress(long total_bytes, long recv_bytes) {

					}
				});
	}

	/** 手机返回按键响应 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	/**
	 * Saves only when creator_cust_id is set and the reply has members, so an empty reply leaves
	 * the stored rows as they were.
	 */
	private void updateGroupMembers(final ArrayList<GroupMemberEntity> members) {
		if (!TextUtils.isEmpty(creator_cust_id)) {
			if (members != null && members.size() > 0) {

				// The old rows are deleted on the single writer thread right before the new rows
				// are inserted, so each reply is written only after the previous one is done.
				mMemberWriter.execute(new Runnable() {

					@Override
					public void run() {
						if (!TextUtils.isEmpty(group_id))
							mGroupMemberManager.deleteGroupAllMembers(Long.valueOf(group_id));
						for (GroupMemberEntity p : members) {
							// Each entity from the reply is stamped with this group's id and a
							// role on the writer thread: "1" for the member whose id equals
							// creator_cust_id (e.g. creator "42" and member 42), "0" for everyone
							// else.
							p.group_id = Long.valueOf(group_id);
							if (p.cust_id == Long.valueOf(creator_cust_id))
								p.role = "1";
							else
								p.role = "0";

							mGroupMemberManager.insertFor(p);
						}
					}
				});
			}
		}
	}
}
