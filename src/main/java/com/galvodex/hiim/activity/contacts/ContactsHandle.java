/*
 * Static helpers that queue friend requests on the shared HTTP queue. Four of them go through
 * send, which passes the item's parsed result object to onSuccess and the failure reason to
 * onFailed, leaving status checks to the caller. getAllFriends checks the status itself and saves
 * the friend list locally before reporting.
 */
package com.galvodex.hiim.activity.contacts;

import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.callback.OnGetAllClassmate;
import com.galvodex.hiim.invokeitems.contacts.AcceptFriendInvokItem;
import com.galvodex.hiim.invokeitems.contacts.AppleAddFriendInvokItem;
import com.galvodex.hiim.invokeitems.contacts.DeleteFriendsInvokItem;
import com.galvodex.hiim.invokeitems.contacts.GetFriendRequestsInvokItem;
import com.galvodex.hiim.invokeitems.friends.GetFriends;
import com.pelvalor.android.database.FriendDB;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;

/**
 * 好友相关的请求：删除、申请添加、好友请求列表、同意请求、全部好友
 */
public class ContactsHandle {

	/**
	 * onSuccess 收到 DeleteFriendsInvokItemResult（无法解析时为null），请求失败时 onFailed
	 */
	public static void deleteFriends(String custId, OnCommonCallBack callBack) {
		send(new DeleteFriendsInvokItem(custId), callBack);
	}

	/**
	 * onSuccess 收到 AppleAddFriendInvokItemResult
	 */
	public static void applyAddFriend(String custId, OnCommonCallBack callBack) {
		send(new AppleAddFriendInvokItem(custId), callBack);
	}

	/**
	 * onSuccess 收到 GetFriendRequestsInvokItemResult
	 */
	public static void getFriendRequests(OnCommonCallBack callBack) {
		send(new GetFriendRequestsInvokItem(), callBack);
	}

	/**
	 * onSuccess 收到 AcceptFriendInvokItemResult
	 */
	public static void acceptFriend(long noticeId, OnCommonCallBack callBack) {
		send(new AcceptFriendInvokItem(noticeId), callBack);
	}

	/**
	 * 从服务端取全部好友并存入本地好友表
	 */
	public static void getAllFriends(final OnGetAllClassmate callBack) {
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(new GetFriends()).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
						GetFriends.getAllFriendResult result = ((GetFriends) item).getOutput();
						// A null parse result or a nonzero status counts as failure, the same as a
						// transport error.
						if (result != null && result.status == 0) {
							// The local table is updated before onSucceeful, so a caller reacting
							// to the callback reads the new list.
							FriendDB.updateFriends(result.friends);
							callBack.onSucceeful(result);
						} else {
							callBack.onFail();
						}
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {
					}

					@Override
					public void OnFail(boolean isCache, String reason) {
						callBack.onFail();
					}
				});
	}

	private static void send(HttpInvokeItem item, final OnCommonCallBack callBack) {
		// Every request here is queued the same way, with request type 0.
		HttpRequestAsyncTaskQueue.getInstance().AddTask(new HttpTextAsyncTask(item).SetRequestType(0),
				new OnHttpRequestTextListener() {
					@Override
					public void OnSuccess(HttpInvokeItem item, boolean isCache, String cacheFilePath) {
						// No status check happens here; each caller inspects its own result type.
						callBack.onSuccess(item.GetResultObject());
					}

					@Override
					public void OnProgress(long total_bytes, long downloaded_bytes) {
					}

					@Override
					public void OnFail(boolean isCache, String reason) {
						// Only the reason string reaches the caller; the cache flag is dropped.
						callBack.onFailed(reason);
					}
				});
	}
}
