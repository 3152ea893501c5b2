/*
 * Application object holding process-wide login state: the user id and token kept in the qyx_app
 * preferences, the per-user QYXIMConfiguration, a generated key, a network flag and two lists of
 * open activities. onCreate must run before any static accessor, because those read appPreferences
 * and appContext, which it sets. saveLogin updates the stored id and token and rebuilds config. A
 * connectivity receiver restarts the push connection when the network returns for a logged-in
 * user. Activities register themselves so that ClearAllActivity and ClearOrgActivity can finish
 * them as a group.
 */
package com.galvodex.hiim;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.pelvalor.android.weight.QuaviViaWeightApplication;
import com.pelvalor.android.database.FriendDB;
import com.pelvalor.android.database.OrgEmpolleyManager;
import com.pelvalor.android.database.TalkMsgManager;
import com.pelvalor.android.database.TopListMsgManager;
import com.pelvalor.android.protocol.QyxMsg;
import com.pelvalor.android.utilities.Utils;
import com.quavivia.android.http.QuaviViaHttpApplication;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.callback.CallBackUtils;
import com.galvodex.hiim.configuration.QYXIMConfiguration;
import com.galvodex.hiim.utilities.QyxEmoji;
import com.galvodex.hiim.invokeitems.contacts.GetUserDetailInvokeItem;
import com.galvodex.hiim.invokeitems.login.RegOrCancelDeviceNoInvokeItem;
import com.galvodex.hiim.invokeitems.organization.OriEnvelopHandle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 应用程序：保存登录信息、当前用户配置和打开的界面
 */
public class QYXApplication extends QuaviViaApplication {
	/** 当前显示的页面 */
	public enum PAGE {
		PAGE_NULL, PAGE_LOCKE_SCREEN
	}

	/**
	 * Set in onCreate; getInstance_2 and instance both return it, and both give null before that.
	 */
	private static QYXApplication mInstance;
	private static Context appContext;
	/** 应用级的保存：登录的用户、手机号、是否首次启动、是否已退出 */
	private static SharedPreferences appPreferences;
	/**
	 * Empty until onCreate loads the saved token or saveLogin stores a new one.
	 */
	private static String accessToken = "";
	/** 当前用户的配置，登录后按用户id重新创建 */
	public static QYXIMConfiguration config;
	/**
	 * Written by the connectivity receiver registered in onCreate.
	 */
	public static boolean is_have_network = true;
	public static int notification_sum = 0;
	public static boolean IS_SHOW_NEW_FRIENDS = false;
	public static boolean IS_CHECK_CUST_STATUS = true;
	/** 登录和注册时发给服务器的密钥 */
	public String aeskey;
	/**
	 * Open activities in the order they were added; getMainActivity searches this list and
	 * ClearAllActivity empties it.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	private final List<Activity> orgActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		appContext = getApplicationContext();
		QuaviViaHttpApplication.getInstance().mContext = this;
		appPreferences = getSharedPreferences("qyx_app", Context.MODE_PRIVATE);
		custId = appPreferences.getString("custid", "");
		accessToken = appPreferences.getString("token", "");
		aeskey = appPreferences.getString("aeskey", null);
		if (aeskey == null) {
			// Generated once per install. A random UUID loses its four dashes, leaving 32 hex
			// digits; the first 16 are kept and stored with commit so later launches reuse the
			// same key.
			aeskey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			appPreferences.edit().putString("aeskey", aeskey).commit();
		}
		// With no saved login, custId is empty here; config is rebuilt by saveLogin once a user
		// logs in.
		config = new QYXIMConfiguration(custId);
		// 表情表：登录界面登录后也会设置，已保存的登录直接进入时在这里设置
		QyxEmoji emoji = new QyxEmoji();
		QuaviViaWeightApplication.getInstance().initData(this, emoji._texts, emoji._resourceId, aeskey);
		// 网络变化：记下有没有网络；网络恢复时已登录的用户的push服务重新连接、登录
		is_have_network = Utils.isNetworkConnected(this);
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				is_have_network = Utils.isNetworkConnected(context);
				if (is_have_network && !TextUtils.isEmpty(custId) && !getIsLogoutConfig()) {
					PushServiceConn.getInstance(context).startConn();
				}
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static QYXApplication getInstance_2() {
		return mInstance;
	}

	public static QYXApplication instance() {
		return mInstance;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public String getAppPackageName() {
		return getPackageName();
	}

	public static String getAccessToken() {
		return accessToken;
	}

	/**
	 * 登录或注册成功后保存用户id和令牌，并为该用户重新创建配置
	 */
	public static void saveLogin(String cust_id, String token) {
		// This is static and writes through appPreferences, so it only works after onCreate;
		// commit writes synchronously before returning.
		custId = cust_id;
		accessToken = token;
		appPreferences.edit().putString("custid", cust_id).putString("token", token).commit();
		config = new QYXIMConfiguration(cust_id);
	}

	/** 登录后向服务器注册本机的设备号，结果不处理 */
	public void regDeviceNo() {
		// The listener ignores success, progress and failure alike, so a failed registration is
		// not retried here.
		HttpTextAsyncTask task = new HttpTextAsyncTask(new RegOrCancelDeviceNoInvokeItem(false)).SetRequestType(0);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(task, new OnHttpRequestTextListener() {
			@Override
			public void OnSuccess(HttpInvokeItem item, boolean isCache, String responseString) {
			}

			@Override
			public void OnProgress(long totalSize, long currentSize) {
			}

			@Override
			public void OnFail(boolean requestCanceled, String responseString) {
			}
		});
	}

	/**
	 * 通过push服务发送一条聊天消息（消息已存入消息表）；服务未连上时置为发送失败
	 */
	public void sendMessage(QyxMsg msg, String at_content, long ent_id) {
		PushServiceConn conn = PushServiceConn.getInstance(this);
		try {
			// A null pushService means there is no connection to the push service yet. Both that
			// case and a RemoteException fall through to marking the message as failed.
			if (conn.pushService != null) {
				conn.pushService.sendMessage(msg, at_content, ent_id);
				return;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		// The stored row is marked "n" first; a broadcast carrying msg_no and the same status then
		// lets open screens update that message.
		new TalkMsgManager().updateFieldMsgByMsgNo("send_status", "n", msg.msg_no);
		Intent intent = new Intent(BroadcastAction.ACTION_MSG_SEND_STAUTS);
		intent.putExtra("msg_no", msg.msg_no);
		intent.putExtra("send_status", "n");
		sendBroadcast(intent);
	}

	/**
	 * 从服务器取回一个用户的资料，更新本地的好友昵称和会话名
	 */
	public static void updateUserInfo(final String custId) {
		HttpTextAsyncTask task = new HttpTextAsyncTask(new GetUserDetailInvokeItem(custId)).SetRequestType(0);
		HttpRequestAsyncTaskQueue.getInstance().AddTask(task, new OnHttpRequestTextListener() {
			@Override
			public void OnSuccess(HttpInvokeItem item, boolean isCache, String responseString) {
				GetUserDetailInvokeItem.GetUserDetailInvokeItemResult result = ((GetUserDetailInvokeItem) item).getOutput();
				// Only a status of 0 with user data updates anything; other results and failures
				// leave local data unchanged.
				if (result != null && result.status == 0 && result.user != null) {
					FriendDB.updateFriend(custId, "nick_name", result.user.nickname);
					// custId must be numeric, because parseLong throws on anything else inside
					// this callback.
					new TopListMsgManager().updateName(Long.parseLong(custId), result.user.nickname, 1);
					appContext.sendBroadcast(new Intent(BroadcastAction.ACTION_REFRESH_FRIEND_NAME));
				}
			}

			@Override
			public void OnProgress(long totalSize, long currentSize) {
			}

			@Override
			public void OnFail(boolean requestCanceled, String responseString) {
			}
		});
	}

	/**
	 * 重新取回各组织的同事（表 ORG_EMPLOYEE），成功后回调
	 */
	public void getOrgData(final CallBackUtils.RefreshOrgDataCallBack callBack) {
		new OriEnvelopHandle().getOrgUsers(new OriEnvelopHandle.IOrgUsersListener() {
			@Override
			public void onOrgUsersResult(int code, boolean result, JSONObject data, Map<String, Object> map) {
				// The callback runs only on success; for any other code or result the caller is
				// never notified.
				if (code == 0 && result) {
					OrgEmpolleyManager.setOrgEmployee(map);
					callBack.refreshOrg();
				}
			}
		});
	}

	public static String getUserMobilePhone() {
		// Returns an empty string until setUserMobilePhone has stored a number.
		return appPreferences.getString("mobile", "");
	}

	public static void setUserMobilePhone(String mobile) {
		appPreferences.edit().putString("mobile", mobile).commit();
	}

	/** 是否第一次启动（欢迎界面看过后为false） */
	public static boolean getFirstTime() {
		// Defaults to true, so a fresh install reports its first launch.
		return appPreferences.getBoolean("first_time", true);
	}

	public static void setFirstTime(boolean first_time) {
		appPreferences.edit().putBoolean("first_time", first_time).commit();
	}

	public static boolean getIsLogoutConfig() {
		// Stays false until setIsLogoutConfig stores true; the connectivity receiver checks it
		// before reconnecting push.
		return appPreferences.getBoolean("is_logout", false);
	}

	public static void setIsLogoutConfig(boolean is_logout) {
		appPreferences.edit().putBoolean("is_logout", is_logout).commit();
	}

	/** Shows a toast; called from a request's worker thread, it is shown on the main thread. */
	public static void showToast(final String text) {
		// On the main thread the toast shows directly. From another thread the call is posted to
		// the main looper, where it runs again and takes this branch.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(text);
				}
			});
		}
	}

	public static void showToast(int resId) {
		showToast(appContext.getString(resId));
	}

	/** 正在显示的tab菜单界面，没有时为null */
	public TabMenuActivity getMainActivity() {
		// Returns the first TabMenuActivity in the order the activities were added.
		for (Activity activity : activityList) {
			if (activity instanceof TabMenuActivity) {
				return (TabMenuActivity) activity;
			}
		}
		return null;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/** 关闭所有界面 */
	public void ClearAllActivity() {
		// Looping over a copy means removeActivity calls made while finishing cannot disturb the
		// loop; the list is then cleared outright.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public void addOrgActivity(Activity activity) {
		orgActivityList.add(activity);
	}

	public void removeOrgActivity(Activity activity) {
		orgActivityList.remove(activity);
	}

	/** 关闭组织管理的界面 */
	public void ClearOrgActivity() {
		// Same pattern as ClearAllActivity, applied to the organisation screens, which keep their
		// own list.
		for (Activity activity : new ArrayList<Activity>(orgActivityList)) {
			activity.finish();
		}
		orgActivityList.clear();
	}
}
