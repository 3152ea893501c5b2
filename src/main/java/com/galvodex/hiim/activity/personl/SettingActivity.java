/*
 * Settings screen for changing the login password, setting or changing the payment password, and
 * logging out. When settingTradePwd is "1" a payment password exists: the old-password field is
 * shown, and payPwd checks the old password with checkPwd before calling setPayPwd. Any other
 * value, including a missing extra, calls setPayPwd directly with an empty old password. After a
 * successful set the flag becomes "1" and the form switches to change mode. Logout always ends in
 * exitApp, whatever the server answers.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.PushServiceConn;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.activity.login.LoginAndRegisterHandle;
import com.galvodex.hiim.activity.redenvelopes.RedEnvelopsHandle;

/**
 * 设置：修改登录密码，设置或修改支付密码（“我的”页面传来 settingTradePwd，"0" 未设置），退出登录
 */
public class SettingActivity extends Activity {
	private LoginAndRegisterHandle loginAndRegisterHandle = new LoginAndRegisterHandle();
	private RedEnvelopsHandle redEnvelopsHandle = new RedEnvelopsHandle();
	private View loading;
	private EditText edit_old_pay_pwd, edit_new_pay_pwd;
	private String settingTradePwd;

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
		edit_old_pay_pwd = (EditText) findViewById(R.id.edit_old_pay_pwd);
		edit_new_pay_pwd = (EditText) findViewById(R.id.edit_new_pay_pwd);
		settingTradePwd = getIntent().getStringExtra("settingTradePwd");
		showPayPwd();
		findViewById(R.id.btn_pay_pwd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payPwd();
			}
		});
	}

	private void showPayPwd() {
		// The flag decides whether the old-password field is visible and which label the button
		// shows.
		boolean isSet = "1".equals(settingTradePwd);
		edit_old_pay_pwd.setVisibility(isSet ? View.VISIBLE : View.GONE);
		((TextView) findViewById(R.id.btn_pay_pwd)).setText(isSet ? R.string.red_change_pay_pwd : R.string.red_set_pay_pwd);
	}

	/**
	 * 支付密码：已设置时先校验原密码再修改。失败时的提示由 CheckPwdInvokeItem、SetPayPwdInvokeItem 给出
	 */
	private void payPwd() {
		// In set mode the old password is sent as an empty string.
		final String oldPwd = "1".equals(settingTradePwd) ? edit_old_pay_pwd.getText().toString() : "";
		final String newPwd = edit_new_pay_pwd.getText().toString();
		if (!"1".equals(settingTradePwd)) {
			setPayPwd(oldPwd, newPwd);
			return;
		}
		redEnvelopsHandle.checkPwd(oldPwd, new RedEnvelopsHandle.IResultListener() {
			@Override
			public void onResult(int respCode, boolean result, String respMsg) {
				// Only respCode 0 with result true goes on to the set request; a null message is
				// treated as no network.
				if (respCode == 0 && result) {
					setPayPwd(oldPwd, newPwd);
				} else if (respMsg == null) {
					QYXApplication.showToast(R.string.no_network);
				}
			}
		});
	}

	private void setPayPwd(String oldPwd, String newPwd) {
		redEnvelopsHandle.setPayPwd(oldPwd, newPwd, new RedEnvelopsHandle.IResultListener() {
			@Override
			public void onResult(int respCode, boolean result, String respMsg) {
				if (respCode == 0 && result) {
					QYXApplication.showToast(R.string.red_pay_pwd_set);
					// The flag is updated locally, so the next press asks for the old password
					// without reloading the screen.
					settingTradePwd = "1";
					edit_old_pay_pwd.setText("");
					edit_new_pay_pwd.setText("");
					showPayPwd();
				} else if (respMsg == null) {
					QYXApplication.showToast(R.string.no_network);
				}
			}
		});
	}

	/**
	 * 退出登录：通知服务器下线，无论结果如何都退出到登录页
	 */
	private void logout() {
		loading.setVisibility(View.VISIBLE);
		// Disabled to stop repeated logout requests; it is not re-enabled because exitApp follows
		// in every case.
		findViewById(R.id.setting_logout).setEnabled(false);
		loginAndRegisterHandle.outLogin(new LoginAndRegisterHandle.IOutLoginResultListener() {
			@Override
			public void onResult(int status, String msg) {
				loading.setVisibility(View.GONE);
				// A message is shown only for a non-zero status, and it does not stop the exit.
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
		// Stops the chat service, then starts the login screen before the registered activities
		// are cleared.
		PushServiceConn.getInstance(this).stopChatService();
		startActivity(new Intent(this, LoginActivity.class));
		// Resets the unread notification count and cancels the notification with id 0.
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
