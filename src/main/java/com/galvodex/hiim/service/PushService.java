package com.galvodex.hiim.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.pelvalor.android.aidl.IPushService;

/**
 * push服务：保存登录的用户和令牌，供聊天连接使用
 */
public class PushService extends Service {
	private String custId;
	private String token;
	private boolean isLogout;

	private final IPushService.Stub binder = new IPushService.Stub() {
		@Override
		public void regRecvMsgCallback(String cust_id, String access_token) {
			custId = cust_id;
			token = access_token;
		}

		@Override
		public void setLogout(boolean is_logout) {
			isLogout = is_logout;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
