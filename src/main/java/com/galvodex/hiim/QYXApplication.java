package com.galvodex.hiim;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.pelvalor.android.activity.QuaviViaApplication;
import com.quavivia.android.http.QuaviViaHttpApplication;
import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.galvodex.hiim.activity.TabMenuActivity;
import com.galvodex.hiim.configuration.QYXIMConfiguration;
import com.galvodex.hiim.invokeitems.login.RegOrCancelDeviceNoInvokeItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 应用程序：保存登录信息、当前用户配置和打开的界面
 */
public class QYXApplication extends QuaviViaApplication {
	/** 当前显示的页面 */
	public enum PAGE {
		PAGE_NULL, PAGE_LOCKE_SCREEN
	}

	private static QYXApplication mInstance;
	private static Context appContext;
	/** 应用级的保存：登录的用户、手机号、是否首次启动、是否已退出 */
	private static SharedPreferences appPreferences;
	private static String accessToken = "";
	/** 当前用户的配置，登录后按用户id重新创建 */
	public static QYXIMConfiguration config;
	public static boolean is_have_network = true;
	public static int notification_sum = 0;
	public static boolean IS_SHOW_NEW_FRIENDS = false;
	public static boolean IS_CHECK_CUST_STATUS = true;
	/** 登录和注册时发给服务器的密钥 */
	public String aeskey;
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
			aeskey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			appPreferences.edit().putString("aeskey", aeskey).commit();
		}
		config = new QYXIMConfiguration(custId);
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
		custId = cust_id;
		accessToken = token;
		appPreferences.edit().putString("custid", cust_id).putString("token", token).commit();
		config = new QYXIMConfiguration(cust_id);
	}

	/** 登录后向服务器注册本机的设备号，结果不处理 */
	public void regDeviceNo() {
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

	public static String getUserMobilePhone() {
		return appPreferences.getString("mobile", "");
	}

	public static void setUserMobilePhone(String mobile) {
		appPreferences.edit().putString("mobile", mobile).commit();
	}

	/** 是否第一次启动（欢迎界面看过后为false） */
	public static boolean getFirstTime() {
		return appPreferences.getBoolean("first_time", true);
	}

	public static void setFirstTime(boolean first_time) {
		appPreferences.edit().putBoolean("first_time", first_time).commit();
	}

	public static boolean getIsLogoutConfig() {
		return appPreferences.getBoolean("is_logout", false);
	}

	public static void setIsLogoutConfig(boolean is_logout) {
		appPreferences.edit().putBoolean("is_logout", is_logout).commit();
	}

	public static void showToast(String text) {
		Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(appContext, resId, Toast.LENGTH_SHORT).show();
	}

	/** 正在显示的tab菜单界面，没有时为null */
	public TabMenuActivity getMainActivity() {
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
		for (Activity activity : new ArrayList<Activity>(orgActivityList)) {
			activity.finish();
		}
		orgActivityList.clear();
	}
}
