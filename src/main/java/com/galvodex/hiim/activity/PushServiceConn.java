/*
 * Keeps one process-wide binding to PushService. getInstance creates the single instance with the
 * first non-null context. connPushService starts the service and binds only when no connection
 * exists. On connect, the AIDL proxy is stored, the message callback is registered with the stored
 * customer id and token, and the current logout flag is sent. startConn and stopChatService set
 * the application's logout flag first, then either bind, so that onServiceConnected delivers the
 * flag, or call setLogout on the live proxy. stopChatService also asks the server to cancel the
 * device number.
 */
package com.galvodex.hiim.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quavivia.android.http.listener.OnHttpRequestTextListener;
import com.quavivia.android.http.net.HttpInvokeItem;
import com.quavivia.android.http.net.HttpRequestAsyncTaskQueue;
import com.quavivia.android.http.net.HttpTextAsyncTask;
import com.pelvalor.android.aidl.IPushService;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.invokeitems.login.RegOrCancelDeviceNoInvokeItem;
import com.galvodex.hiim.service.PushService;

/**
 * 启动和关闭push服务
 * 
 */
public class PushServiceConn {
	/**
	 * The push service's class name, as passed to isServiceRunning.
	 */
	public static final String PUSH_SERVICE_NAME = QYXApplication.getInstance_2().getAppPackageName() + ".service.PushService";// push服务名字
	/**
	 * Null until onServiceConnected and again after a disconnect; startConn and stopChatService
	 * bind when it is null.
	 */
	public IPushService pushService; // aidl 接口代理类
	/**
	 * Non-null while a bind is pending or active; connPushService binds only when this is null.
	 */
	public ServiceConnection mPushServiceConnection; // 服务连接

	private Object sync = new Object();// 同步信息对象
	private Context mContext;// 上下文
	/**
	 * volatile so the double-checked creation in getInstance publishes a fully built object.
	 */
	private volatile static PushServiceConn instance;// 当前对象

	public PushServiceConn(Context context) {
		mContext = context;
	}

	/**
	 * With no instance and a null context this returns null; once an instance exists, later
	 * contexts are ignored.
	 */
	public static PushServiceConn getInstance(Context context) {
		if (context != null && instance == null) {
			synchronized (PushServiceConn.class) {
				if (instance == null) {
					instance = new PushServiceConn(context);
				}
			}
		}
		return instance;
	}

	/**
	 * 開启登录服务
	 */
	public void startChatService() {
		synchronized (sync) {
			// Binding is skipped only when the service is listed as running and the proxy is live;
			// otherwise connPushService starts the service and binds if needed.
			if (isServiceRunning(PUSH_SERVICE_NAME) && pushService != null) {
			} else {
				connPushService();
			}
		}
	}

	public boolean isServiceRunning(String serviceName) {
		ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isRun = false;
		// Scans every running service reported and sets the flag on a class-name match; with no
		// match the result stays false.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceName.equals(service.service.getClassName())) {
				isRun = true;
			}
		}
		return isRun;
	}

	/***
	 * 如果登录服务为空 就开启登录服务
	 */
	public void startConn() {
		// 设置退出配置
		QYXApplication.setIsLogoutConfig(false);
		// When not bound, the flag set above reaches the service later through getIsLogoutConfig
		// in onServiceConnected.
		if (pushService == null) {
			connPushService();
		} else {
			try {
				if (pushService != null) {
					pushService.setLogout(false);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** 退出程序或用户账号登出时，关闭聊天服务 **/
	public void stopChatService() {
		// 设置退出配置
		QYXApplication.setIsLogoutConfig(true);
		if (pushService == null) {
			connPushService();
		} else {
			try {
				if (pushService != null) {
					pushService.setLogout(true);
					// The device number is cancelled only when the proxy was already live; the
					// bind path above does not call it.
					cancelDeviceNo();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/** 服务器注销设备号 **/
	public void cancelDeviceNo() {
		// The request is queued from a new thread, and all three callbacks are empty, so its
		// outcome is not acted on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RegOrCancelDeviceNoInvokeItem regDev = new RegOrCancelDeviceNoInvokeItem(true);
				HttpTextAsyncTask async = new HttpTextAsyncTask(regDev);
				async.SetRequestType(0);
				HttpRequestAsyncTaskQueue.getInstance().AddTask(async, new OnHttpRequestTextListener() {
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
		}).start();
	}

	/******************************************************************** 服务 ****************************************************************/

	/** 链接Push服务 **/
	public void connPushService() {
		Intent intent = new Intent(mContext, PushService.class);
		// The service is started as well as bound, so it keeps running after an unbind.
		mContext.startService(intent);
		if (mPushServiceConnection == null) {
			pushServiceConnection();
			mContext.bindService(intent, mPushServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/** 连接Push */
	private void pushServiceConnection() {
		mPushServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				pushService = null;
				// Clearing the connection lets the next connPushService call bind again with a new
				// one.
				mContext.unbindService(mPushServiceConnection);
				mPushServiceConnection = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				pushService = IPushService.Stub.asInterface(service);
				try {
					/** 在启动后，设(注册)置回调接口 **/
					pushService.regRecvMsgCallback(QYXApplication.getCustId(), QYXApplication.getAccessToken());
					pushService.setLogout(QYXApplication.getIsLogoutConfig());
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
	}
}
