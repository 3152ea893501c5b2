/*
 * Entry screen that decides where the app goes next, then finishes. When launched from a
 * notification, it opens TabMenuActivity right away, with NewFriendsNActivity on top for some
 * categories, or opens LoginActivity if the user is logged out. A normal launch shows the splash
 * layout and, after 300 ms, opens WelcomeActivity on first run, signs in when the user is not
 * logged out and a phone number and token are stored, or else opens LoginActivity. onResume and
 * onPause report the page and the session to the analytics agent.
 */
package com.galvodex.hiim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.contacts.NewFriendsNActivity;
import com.galvodex.hiim.activity.login.LoginActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 启动activity，根据是否首次启动和登录状态，跳转到欢迎界面、登录界面或tab菜单界面
 */
public class MainActivity extends Activity {
	/* 日志列表 */
	public static List<String> logList = new CopyOnWriteArrayList<String>();
	private final String mPageName = MainActivity.class.getSimpleName(); // 页面名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean is_from_notification = getIntent().getBooleanExtra("notification", false);
		if (is_from_notification) {
			if (!QYXApplication.getIsLogoutConfig()) {
				/* 跳转到首页面 */
				Intent intent = new Intent(MainActivity.this, TabMenuActivity.class);
				MainActivity.this.startActivity(intent);
				/* 跳转到好友添加，请求是否添加好友在好友添加页面 */
				int category = getIntent().getIntExtra("category", 0);
				// category 好友请求：28 企业请求：100
				if (category == 28 || category == 100 || category == 102) {
					Intent NewFriendsIntent = new Intent(MainActivity.this, NewFriendsNActivity.class);
					MainActivity.this.startActivity(NewFriendsIntent);
				}
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			finish();
		} else {
			/*
			 * 菜单键的shortcut: 按菜单键，可以打开应用； 按返回键，回到Home或者其他前台任务；
			 * 再按程序图标，并不会重新打开应用，而是直接回到应用所在的任务。
			 */
			if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
				finish();
			} else {
				setContentView(R.layout.activity_main);
				QYXApplication.getInstance_2().addActivity(this);
				// 添加启动画面时间
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (QYXApplication.getFirstTime()) {
							// 第一次启动时显示欢迎界面
							startActivity(new Intent(MainActivity.this, WelcomeActivity.class));
						} else if (!QYXApplication.getIsLogoutConfig()&& !TextUtils.isEmpty(QYXApplication.getUserMobilePhone())&& !TextUtils.isEmpty(QYXApplication.getAccessToken())) {
							signIn();
						} else {
							startActivity(new Intent(MainActivity.this, LoginActivity.class));
						}
						finish();
					}
				}, 300);
			}
		}
	}

	private void signIn() {
		// The push connection is started before the tab menu opens; startConn also clears the
		// logout flag.
		PushServiceConn.getInstance(this).startConn();
		Intent intent = new Intent(MainActivity.this, TabMenuActivity.class);
		MainActivity.this.startActivity(intent);
		finish();
	}


	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName); // 保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息
		MobclickAgent.onPause(this);
	}

}
