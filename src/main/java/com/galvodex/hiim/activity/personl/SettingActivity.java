package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle;

/**
 * 设置：修改登录密码、退出登录
 */
public class SettingActivity extends Activity {
	private LoginAndRegisterHandle loginAndRegisterHandle = new LoginAndRegisterHandle();
	private View loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.me_setting));
		loading = findViewById(R.id.loading);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.setting_update_pwd_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SettingActivity.this, UpdatePwdActivity.class));
			}
		});
		findViewById(R.id.setting_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	/**
	 * 退出登录：通知服务器下线，无论结果如何都退出到登录页
	 */
	private void logout() {
		loading.setVisibility(View.VISIBLE);
		findViewById(R.id.setting_logout).setEnabled(false);
		loginAndRegisterHandle.outLogin(new LoginAndRegisterHandle.IOutLoginResultListener() {
			@Override
			public void onResult(int status, String msg) {
				loading.setVisibility(View.GONE);
				if (status != 0 && !TextUtils.isEmpty(msg)) {
					QYXApplication.showToast(msg);
				}
				exitApp();
			}
		});
	}

	/**
	 * 退出应用：停止消息 service，打开登录页，清除通知和所有界面
	 */
	private void exitApp() {
		PushServiceConn.getInstance(this).stopChatService();
		startActivity(new Intent(this, LoginActivity.class));
		QYXApplication.notification_sum = 0;
		NotificationManager mNotificationManager = (NotificationManager) QYXApplication.getAppContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(0);
		QYXApplication.IS_CHECK_CUST_STATUS = false;
		QYXApplication.getInstance_2().ClearAllActivity();
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
