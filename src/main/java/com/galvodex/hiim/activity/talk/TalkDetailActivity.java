/*
 * onCreate draws the group at once from local data, then starts a fresh fetch with getNewGroup.
 * Each later change (adding, removing or handing over) also ends in getNewGroup rather than
 * editing the adapter, and only the receiver redraws. The deleting flag links two taps: the
 * owner's delete placeholder sets it, and the next member tap asks to remove that member.
 */
package com.galvodex.hiim.activity.talk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.pelvalor.android.database.GroupMemberManager;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.pelvalor.android.utilities.Utils;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.group.AddGroupMemberActivity;
import com.galvodex.hiim.activity.group.GroupMangerHandler;
import com.galvodex.hiim.activity.group.GroupMemberActivity;
import com.galvodex.hiim.activity.organization.all.OrgHomePageActivity;
import com.galvodex.hiim.adapter.ParticipantAdapter;
import com.galvodex.hiim.callback.IOnBottomDialogListener;
import com.galvodex.hiim.callback.IRemoveGroupMemberListener;
import com.galvodex.hiim.widget.DialogUtility;

import java.text.MessageFormat;

/**
 * 聊天信息 of a group chat (extra group_id): the group's name and its members in a grid, with an add
 * placeholder that adds members and, for the owner, a delete placeholder after which a tapped member
 * is removed; all members, and the owner's hand-over to a new owner. The grid reloads from the local
 * tables on GET_TALKDETAIL_ACTION.
 */
public class TalkDetailActivity extends Activity {
	/**
	 * The add-member screen and the member list share this request code, so a RESULT_OK from
	 * either starts a new fetch.
	 */
	private static final int REQUEST_CHANGED = 1;

	private String group_id;
	private GroupTalkEntity group;
	private GridView gridView;
	private ParticipantAdapter adapter;
	private boolean isCreator;
	/**
	 * Cleared only when a removal returns status 0, so cancelling the dialog leaves later member
	 * taps in removal mode.
	 */
	private boolean deleting = false;
	private GroupMangerHandler groupMangerHandler = new GroupMangerHandler();
	private GroupMemberManager groupMemberManager = new GroupMemberManager();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talk_detail);
		QYXApplication.getInstance_2().addActivity(this);
		// Must be a numeric string, because showMembers parses it with Long.valueOf for both the
		// group and the member query.
		group_id = getIntent().getStringExtra("group_id");
		gridView = (GridView) findViewById(R.id.gridview);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onMemberClick(position);
			}
		});
		findViewById(R.id.all_members_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMembers(-1);
			}
		});
		findViewById(R.id.new_owner_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openMembers(1);
			}
		});
		// Registered before getNewGroup is called, so a broadcast sent in reply to that first
		// fetch can already be received.
		Utils.registerAppReceiver(this, receiver, new IntentFilter(BroadcastAction.GET_TALKDETAIL_ACTION));
		showMembers();
		// The callback is null, so the screen can change after this fetch only through the
		// receiver calling showMembers.
		groupMangerHandler.getNewGroup(group_id, null);
	}

	/** 群名和成员：取自本地的群表和群成员表 */
	private void showMembers() {
		// Kept in a field because openMembers later reads creator_cust_id from it; onCreate sets
		// it before any click can happen.
		group = GroupTalkDbManager.getSingleCircle(Long.valueOf(group_id));
		isCreator = QYXApplication.getCustId().equals(group.creator_cust_id);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.talk_detail);
		((TextView) findViewById(R.id.group_name_tv)).setText(group.group_name);
		findViewById(R.id.new_owner_tv).setVisibility(isCreator ? View.VISIBLE : View.GONE);
		// A new adapter is built on each call instead of patching the old one, so each redraw
		// rereads the member table.
		adapter = new ParticipantAdapter(this, groupMemberManager.queryAll(Long.valueOf(group_id)), isCreator,
				group.join_status);
		gridView.setAdapter(adapter);
	}

	/** 添加、删除占位项，删除状态下的成员（移出），其余成员打开个人主页 */
	private void onMemberClick(int position) {
		final GroupMemberEntity member = adapter.getItem(position);
		int last = adapter.getCount() - 1;
		// Items with cust_id 0 are placeholders. For example, an owner with five items who taps
		// position 4 (last = 4) enters delete mode, while a placeholder at any other position
		// opens AddGroupMemberActivity; for a non-owner every placeholder opens the add screen.
		if (member.cust_id == 0) {
			if (isCreator && position == last) {
				deleting = true;
			} else {
				Intent intent = new Intent(this, AddGroupMemberActivity.class);
				intent.putExtra("group_id", group_id);
				startActivityForResult(intent, REQUEST_CHANGED);
			}
		} else if (deleting) {
			DialogUtility.showDialog(this, MessageFormat.format(getResources().getString(R.string.remove_group_member),
					member.nick_name), R.string.sure, R.string.cancel, true, new IOnBottomDialogListener() {
						@Override
						public void onClicked() {
							removeMember(member.cust_id + "");
						}
					});
		} else {
			Intent intent = new Intent(this, OrgHomePageActivity.class);
			intent.putExtra("cust_id", member.cust_id + "");
			intent.putExtra("ocId", "0");
			startActivity(intent);
		}
	}

	private void removeMember(String cust_id) {
		groupMangerHandler.removeGroupMember(group_id, cust_id, new IRemoveGroupMemberListener() {
			@Override
			public void onRemoveGroupMemberResult(int status) {
				// A non-zero status keeps delete mode on and skips the refetch, leaving the grid
				// as it was.
				if (status == 0) {
					deleting = false;
					groupMangerHandler.getNewGroup(group_id, null);
				}
			}
		});
	}

	/** 群成员列表：type 1 选新群主，其余打开成员的主页 */
	private void openMembers(int type) {
		Intent intent = new Intent(this, GroupMemberActivity.class);
		intent.putExtra("group_id", group_id);
		intent.putExtra("creator_cust_id", group.creator_cust_id);
		intent.putExtra("type", type);
		startActivityForResult(intent, REQUEST_CHANGED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other result codes, such as the RESULT_CANCELED of a back press, change nothing.
		if (requestCode == REQUEST_CHANGED && resultCode == RESULT_OK) {
			groupMangerHandler.getNewGroup(group_id, null);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A broadcast with any other status, or none, is ignored.
			if ("success".equals(intent.getStringExtra("status"))) {
				showMembers();
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistered first so that no broadcast redraws a screen that is being destroyed.
		unregisterReceiver(receiver);
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
