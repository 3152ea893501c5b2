/*
 * Shows friend requests, merging those already stored locally with those fetched from the server.
 * The list always shows queryAll() of the local FriendsRequestManager store, so server data
 * reaches the screen only after saveOrUpdate or updateRequest writes it there. Rows whose status
 * is "created" get an accept button. Accepting calls the server, then marks the request "Accepted"
 * locally, stores the returned friend, broadcasts ADD_FRIEND_ACTION and reloads the list. Tapping
 * a row opens UserDetailActivity for the sender.
 */
package com.galvodex.hiim.activity.contacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.callback.OnCommonCallBack;
import com.galvodex.hiim.configuration.APIConfiguration;
import com.galvodex.hiim.invokeitems.contacts.AcceptFriendInvokItem;
import com.galvodex.hiim.invokeitems.contacts.GetFriendRequestsInvokItem;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.FriendsRequestManager;
import com.pelvalor.android.entity.UserRequestEntity;

import java.util.ArrayList;

/**
 * 新的朋友（好友请求）界面：本地的请求（推送来的）加上从服务端取到的，未处理的可以同意
 */
public class NewFriendsNActivity extends Activity {
	/**
	 * The local request store: refresh() reads every row from it, and both server callbacks write
	 * into it.
	 */
	private FriendsRequestManager friendsRequestManager = new FriendsRequestManager();
	/**
	 * Created with the activity and starting with an empty list, so onCreate can attach it to the
	 * ListView before any data exists.
	 */
	private RequestAdapter adapter = new RequestAdapter();
	/**
	 * Made visible only when the adapter has no rows, which refresh() decides after each reload.
	 */
	private TextView noDataText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_new_friends_layout);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.new_friends);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		noDataText = (TextView) findViewById(R.id.no_data_text);
		ListView listView = (ListView) findViewById(R.id.new_friends_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Read straight from the adapter, because no header is added to this ListView and
				// positions therefore match list indexes.
				UserRequestEntity e = (UserRequestEntity) adapter.getItem(position);
				Intent intent = new Intent(NewFriendsNActivity.this, UserDetailActivity.class);
				// The sender's id is passed as text, since UserDetailActivity is always given
				// cust_id as a String here.
				intent.putExtra("cust_id", String.valueOf(e.from_cust_id));
				startActivity(intent);
			}
		});
		// Clears the new-friend flag in the config as soon as the requests screen is opened.
		QYXApplication.config.setIsNewFriend(0);
		// Stored requests are shown at once, and the server fetch then adds to them
		// asynchronously.
		refresh();
		getRequests();
	}

	/**
	 * Replaces the adapter's whole list with a fresh query, then sets the empty text from the new
	 * count. It is called at start and after every successful server change.
	 */
	private void refresh() {
		adapter.setData(friendsRequestManager.queryAll());
		noDataText.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	// 从服务端取发给我的请求，存入本地
	private void getRequests() {
		// A null result or a nonzero status is dropped without a message; only a failed request
		// shows a toast.
		ContactsHandle.getFriendRequests(new OnCommonCallBack() {
			@Override
			public void onSuccess(Object result) {
				GetFriendRequestsInvokItem.GetFriendRequestsInvokItemResult r = (GetFriendRequestsInvokItem.GetFriendRequestsInvokItemResult) result;
				if (r != null && r.status == 0) {
					// Each request is saved or updated by the store, so fetching again does not
					// duplicate rows already held.
					for (UserRequestEntity e : r.requests) {
						friendsRequestManager.saveOrUpdate(e);
					}
					refresh();
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				QYXApplication.showToast(errorMsg);
			}
		});
	}

	/**
	 * Accepts the request by its notice_id. A null result does nothing, and any other result
	 * toasts the server's message. Local data changes only when the status is 0.
	 */
	private void accept(final UserRequestEntity e) {
		ContactsHandle.acceptFriend(e.notice_id, new OnCommonCallBack() {
			@Override
			public void onSuccess(Object result) {
				AcceptFriendInvokItem.AcceptFriendInvokItemResult r = (AcceptFriendInvokItem.AcceptFriendInvokItemResult) result;
				if (r == null) {
					return;
				}
				QYXApplication.showToast(r.msg);
				if (r.status == 0) {
					// Any status other than "created" makes getView show the accepted text instead
					// of the button, so this row loses its button on refresh.
					e.request_status = "Accepted";
					friendsRequestManager.updateRequest(e);
					// The friend table is written only when the server sends the friend back.
					if (r.friend != null) {
						FriendDB.updateFriend(r.friend);
					}
					// Other screens registered for ADD_FRIEND_ACTION can reload their friend lists
					// from this broadcast.
					sendBroadcast(new Intent(BroadcastAction.ADD_FRIEND_ACTION));
					refresh();
				}
			}

			@Override
			public void onFailed(String errorMsg) {
				QYXApplication.showToast(errorMsg);
			}
		});
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	/**
	 * Backs the request list. setData swaps in the whole list, and getItemId is just the position.
	 */
	private class RequestAdapter extends BaseAdapter {
		private ArrayList<UserRequestEntity> list = new ArrayList<UserRequestEntity>();

		void setData(ArrayList<UserRequestEntity> list) {
			// Keeps the list object that refresh() queried and tells the ListView to redraw.
			this.list = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text, visibility and listener below is set again on each
			// bind. Otherwise a reused row would keep the state of another request.
			if (convertView == null) {
				convertView = LayoutInflater.from(NewFriendsNActivity.this).inflate(R.layout.item_new_friend_layout, parent, false);
			}
			final UserRequestEntity e = list.get(position);
			((MaskImageView) convertView.findViewById(R.id.friend_avatar))
					.SetUrl(APIConfiguration.getAvatarUrlNormal(String.valueOf(e.from_cust_id), 1));
			((TextView) convertView.findViewById(R.id.friend_name)).setText(e.from_cust_name);
			((TextView) convertView.findViewById(R.id.request_content)).setText(e.content);
			View acceptBtn = convertView.findViewById(R.id.accept_btn);
			TextView statusText = (TextView) convertView.findViewById(R.id.request_status_tv);
			// 别人发来的、还未处理的请求可以同意
			if ("created".equals(e.request_status)) {
				acceptBtn.setVisibility(View.VISIBLE);
				statusText.setVisibility(View.GONE);
				// The listener captures this bind's request and is replaced on every bind, so a
				// recycled row never accepts an older request.
				acceptBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						accept(e);
					}
				});
			} else {
				acceptBtn.setVisibility(View.GONE);
				statusText.setVisibility(View.VISIBLE);
				statusText.setText(R.string.friend_request_accepted);
			}
			return convertView;
		}
	}
}
