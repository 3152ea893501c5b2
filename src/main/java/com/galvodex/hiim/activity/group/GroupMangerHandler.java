/*
 * Wraps the server's group calls and keeps the local group tables in step with them. getNewGroup
 * fetches a group's detail. On status 0 it rewrites the group row, the conversation-list name and
 * every member row, then broadcasts and tells the listener. Join, transfer owner and remove member
 * each send one {status,msg} call through request(). request() turns both a server reply and a
 * failed request into a single callback. Joining then chains into getNewGroup, so the caller hears
 * of a join only after the detail fetch ends.
 */
package com.galvodex.hiim.activity.group;

import android.content.Intent;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.database.GroupMemberManager;
import com.pelvalor.android.database.GroupTalkDbManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.entity.GroupMemberEntity;
import com.pelvalor.android.entity.GroupTalkEntity;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.callback.IRemoveGroupMemberListener;
import com.galvodex.hiim.callback.OnGetGroupTalk;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.entities.HttpInvokeResult;
import com.galvodex.hiim.invokeitems.BaseHttpInvokeItem;
import com.galvodex.hiim.invokeitems.GetGroupMessageDetail;

import java.util.HashMap;

/**
 * 群管理: fetch and store a group's detail, join a group, remove a member, hand the group to a new manager.
 */
public class GroupMangerHandler {

	/**
	 * Shared by every method of this handler for group rows; mGroupMemberManager does the same for
	 * member rows.
	 */
	private GroupTalkDbManager mGroupTalkDbManager = new GroupTalkDbManager();
	private GroupMemberManager mGroupMemberManager = new GroupMemberManager();

	/**
	 * Hears a join's status and message. Status 0 means joined, and -1 comes from a request that
	 * failed.
	 */
	public interface IAutoJoinListener {
		void onAutoJoinResult(int status, String message);
	}

	/**
	 * 获取群详情并存入本地 (GROUP_TALK and its members in GROUP_TALK_CUST), then broadcasts
	 * GET_TALKDETAIL_ACTION with status "success".
	 */
	public void getNewGroup(final String chatId, final OnGetGroupTalk listener) {
		GetGroupMessageDetail item = new GetGroupMessageDetail(chatId);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String CacheFilePath) {
						GetGroupMessageDetail.GetGroupMessageDetailResult result = ((GetGroupMessageDetail) item)
								.getOutput();
						// Only status 0 stores anything. A null result reaches the listener as an
						// empty error text, any other status as the server's msg.
						if (result != null && result.status == 0) {
							saveGroup(result);
							// Sent after saveGroup, so receivers that read the tables find the new
							// rows.
							Intent intent = new Intent(BroadcastAction.GET_TALKDETAIL_ACTION);
							intent.putExtra("status", "success");
							QYXApplication.getAppContext().sendBroadcast(intent);
							// The listener is optional; the detail is stored and broadcast either
							// way.
							if (listener != null)
								listener.onSucceeful(chatId, result);
						} else if (listener != null) {
							listener.onFailed(result == null ? "" : result.msg);
						}
					}

					@Override
					public void OnFail(boolean isCache, String FailReason) {
						if (listener != null)
							listener.onFailed(FailReason);
					}

					@Override
					public void OnProgress(long total_bytes, long recv_bytes) {
					}
				});
	}

	/**
	 * Stores the group row, then sets the group's name in the conversation list under type 2. When
	 * participants is present, it replaces all member rows. A member's role is "1" when its
	 * cust_id, as text, equals creator_cust_id, and "0" otherwise. Example: creator "1001" and
	 * cust_id 1001 give role "1".
	 */
	private void saveGroup(GetGroupMessageDetail.GetGroupMessageDetailResult result) {
		GroupTalkEntity group = result.groupTalk;
		mGroupTalkDbManager.insertFor(group);
		// 会话列表中这个群的名字
		new TopListMsgManager().updateName(group.group_id, group.group_name, 2);
		if (result.participants != null) {
			// Deleting first makes the stored members exactly the server's list, so members who
			// left disappear. A reply without participants skips this and keeps the old rows.
			mGroupMemberManager.deleteGroupAllMembers(group.group_id);
			for (GroupMemberEntity member : result.participants) {
				member.group_id = group.group_id;
				member.role = String.valueOf(member.cust_id).equals(group.creator_cust_id) ? "1" : "0";
				mGroupMemberManager.insertFor(member);
			}
		}
	}

	/**
	 * 加入群: on success the group's detail is stored before the listener hears status 0.
	 */
	public void autoJoinGroup(final String chatId, final IAutoJoinListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chatid", chatId);
		request("Chat/Chat/joinChat?", params, new OnResult() {

			@Override
			public void onResult(final int status, final String msg) {
				// A nonzero status is reported at once and nothing is fetched.
				if (status != 0) {
					listener.onAutoJoinResult(status, msg);
					return;
				}
				// On success the group is fetched and stored first. The listener then gets the
				// join's own status and msg whether the fetch succeeds or fails, so a failed fetch
				// still reports the join as done.
				getNewGroup(chatId, new OnGetGroupTalk() {

					@Override
					public void onSucceeful(String groupId,
							GetGroupMessageDetail.GetGroupMessageDetailResult groupMessageDetailResult) {
						listener.onAutoJoinResult(status, msg);
					}

					@Override
					public void onFailed(String errorMsg) {
						listener.onAutoJoinResult(status, msg);
					}
				});
			}
		});
	}

	/**
	 * 转让群主: on success the local group and member rows name the new manager.
	 */
	public void setGroupNewManager(final String groupId, final String custId,
			final IRemoveGroupMemberListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chatid", groupId);
		params.put("custid", custId);
		request("Chat/Chat/setChatManager?", params, new OnResult() {

			@Override
			public void onResult(int status, String msg) {
				if (status == 0) {
					// groupId must be decimal text here, because the local tables are keyed by a
					// long.
					long gid = Long.valueOf(groupId);
					// The local group row now names custId as creator, and its is_admin field is
					// set to "0".
					mGroupTalkDbManager.updateGroupInfoByField(gid, "creator_cust_id", custId);
					mGroupTalkDbManager.updateGroupInfoByField(gid, "is_admin", "0");
					// Rewrites roles so only custId holds "1", and only rows whose role actually
					// changes are written back through insertFor.
					for (GroupMemberEntity member : mGroupMemberManager.queryAll(gid)) {
						String role = String.valueOf(member.cust_id).equals(custId) ? "1" : "0";
						if (!role.equals(member.role)) {
							member.role = role;
							mGroupMemberManager.insertFor(member);
						}
					}
				}
				// The message is toasted for every outcome, including the reason of a failed
				// request.
				QYXApplication.showToast(msg);
				if (listener != null)
					listener.onRemoveGroupMemberResult(status);
			}
		});
	}

	/**
	 * 移除群成员 (the owner only): on success the member's local row is deleted; the listener hears the status.
	 */
	public void removeGroupMember(final String groupId, final String custId,
			final IRemoveGroupMemberListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("chatid", groupId);
		params.put("custids", custId);
		request("Chat/Chat/delChatCusts?", params, new OnResult() {

			@Override
			public void onResult(int status, String msg) {
				if (status == 0) {
					// Only this member's row is deleted; the group row is left as it is.
					mGroupMemberManager.deleteGroupMember(groupId, custId);
				}
				QYXApplication.showToast(msg);
				if (listener != null)
					listener.onRemoveGroupMemberResult(status);
			}
		});
	}

	/**
	 * Internal callback that request() uses to deliver a status and message.
	 */
	private interface OnResult {
		void onResult(int status, String msg);
	}

	/** One {status,msg} call; a failed request gives status -1 and the reason. */
	private void request(String path, HashMap<String, String> params, final OnResult callback) {
		BaseHttpInvokeItem item = new BaseHttpInvokeItem();
		item.SetUrl(APIConfiguration.getBaseUrl() + path + APIConfiguration.getCustIdAndToken());
		item.SetRequestParams(params);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {

					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String CacheFilePath) {
						HttpInvokeResult result = ((BaseHttpInvokeItem) item).getOutput();
						callback.onResult(result.status, result.msg);
					}

					@Override
					public void OnFail(boolean isCache, String FailReason) {
						callback.onResult(-1, FailReason);
					}

					@Override
					public void OnProgress(long total_bytes, long recv_bytes) {
					}
				});
	}
}
