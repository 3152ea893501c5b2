/*
 * Main screen with three tabs whose fragments share one container and are switched by hiding and
 * showing, never by replacing. onCreate adds or reuses the fragments, shows the first tab,
 * registers a receiver for friend-request broadcasts, and starts server syncs of friends and
 * organisation colleagues, each of which broadcasts a refresh when done. The new-friend count
 * lives in QYXApplication.config: the receiver adds to it, and onResume shows it again on the
 * contacts tab badge.
 */
package com.galvodex.hiim.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.BroadcastAction;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.contacts.ContactsHandle;
import com.galvodex.hiim.callback.FragmentCallBack;
import com.galvodex.hiim.callback.OnGetAllClassmate;
import com.galvodex.hiim.fragment.ContactsFragment;
import com.galvodex.hiim.fragment.MyFragment;
import com.galvodex.hiim.fragment.TalkListFragment;
import com.galvodex.hiim.callback.CallBackUtils;
import com.galvodex.hiim.invokeitems.friends.GetFriends;
import com.pelvalor.android.file.Logger;
import com.pelvalor.android.utilities.Utils;
import com.zbar.lib.CaptureActivity;

/**
 * tab菜单界面（主界面）：消息、通讯录、我的
 */
public class TabMenuActivity extends FragmentActivity implements FragmentCallBack {
	private Fragment[] fragments;
	private View[] tabs;
	/**
	 * Starts at -1 so the first showTab has nothing to hide.
	 */
	private int current = -1;
	private TextView contactsUnreadText;
	private FriendsRequestReceiver friendsRequestReceiver = new FriendsRequestReceiver();

	/**
	 * 华为推送回调（MyReceiver）发来的消息：256 透传消息，257 推送token已登记，258 通知被点击，259 上报结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Created during construction on the main thread, so it runs there; the listed codes
			// are only logged and any other message is ignored.
			if (msg.what >= 256 && msg.what <= 259) {
				Logger.e("push " + msg.what + ": " + msg.obj);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_menu);
		QYXApplication.getInstance_2().addActivity(this);
		contactsUnreadText = (TextView) findViewById(R.id.contacts_unread_tv);
		fragments = new Fragment[] { new TalkListFragment(), new ContactsFragment(), new MyFragment() };
		tabs = new View[] { findViewById(R.id.tab_talk), findViewById(R.id.tab_contacts), findViewById(R.id.tab_my) };
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			// After recreation the fragment manager already holds the fragments tagged tab0 to
			// tab2; reusing them avoids adding duplicates.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fragments[i] = restored;
			} else {
				ft.add(R.id.tab_content, fragments[i], "tab" + i);
			}
			// Every tab starts hidden in this one transaction; showTab(0) then reveals the first
			// tab, since current is still -1.
			ft.hide(fragments[i]);
			final int index = i;
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}
		ft.commit();
		showTab(0);
		Utils.registerAppReceiver(this, friendsRequestReceiver, new IntentFilter(BroadcastAction.ACTION_FRIENDS_REQUEST));
		// 好友以服务端为准，进入主界面时同步到本地
		ContactsHandle.getAllFriends(new OnGetAllClassmate() {
			@Override
			public void onSucceeful(GetFriends.getAllFriendResult getAllFriendResult) {
				sendBroadcast(new Intent(BroadcastAction.ACTION_REFRESH_FRIEND));
			}

			@Override
			public void onFail() {
			}
		});
		// 各组织的同事（表 ORG_EMPLOYEE）同样在进入主界面时取回
		QYXApplication.getInstance_2().getOrgData(new CallBackUtils.RefreshOrgDataCallBack() {
			@Override
			public void refreshOrg() {
				sendBroadcast(new Intent(BroadcastAction.ACTION_REFRESH_FRIEND));
			}
		});
	}

	/** 切换到第index个tab */
	public void showTab(int index) {
		// Repeated clicks on the selected tab do nothing.
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			ft.hide(fragments[current]);
			tabs[current].setSelected(false);
		}
		ft.show(fragments[index]);
		ft.commit();
		tabs[index].setSelected(true);
		current = index;
	}

	/** 标题栏的扫一扫（布局中 android:onClick）：打开扫描，网页登录码或其他内容由扫描交给对应界面 */
	public void scan(View v) {
		startActivity(new Intent(this, CaptureActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (QYXApplication.IS_SHOW_NEW_FRIENDS) {
			// The badge is refreshed from the stored count only after a friend request has arrived
			// in this process.
			updateMsgCount("", QYXApplication.config.getIsNewFriend());
		}
	}

	/** 通讯录tab上的新朋友数；owner为"gone"时隐藏 */
	@Override
	public void updateMsgCount(String owner, int num) {
		if ("gone".equals(owner) || num <= 0) {
			contactsUnreadText.setVisibility(View.GONE);
		} else {
			// Counts above 99 are capped in the text: 150 shows as 99+.
			contactsUnreadText.setText(num > 99 ? "99+" : String.valueOf(num));
			contactsUnreadText.setVisibility(View.VISIBLE);
		}
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 推送来的好友请求（extra count：新请求数）：累计新朋友数，显示在通讯录tab和新的朋友一栏上
	 */
	public class FriendsRequestReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			int count = intent.getIntExtra("count", 0);
			// A missing or non-positive count is ignored.
			if (count <= 0) {
				return;
			}
			// The stored count adds up: 3 saved plus a broadcast count of 2 gives 5, which is
			// passed on as a string in the count extra.
			int total = QYXApplication.config.getIsNewFriend() + count;
			QYXApplication.config.setIsNewFriend(total);
			QYXApplication.IS_SHOW_NEW_FRIENDS = true;
			updateMsgCount("", total);
			sendBroadcast(new Intent(BroadcastAction.SHOW_NEW_FRIENDS_ACTION).putExtra("count", String.valueOf(total)));
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the activity leaves the application's list, matching the
		// registration made in onCreate.
		unregisterReceiver(friendsRequestReceiver);
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
