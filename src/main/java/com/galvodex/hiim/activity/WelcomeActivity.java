/*
 * Welcome screen whose single button opens the login screen and closes itself. The first-launch
 * flag is cleared as soon as the screen is created, not when the button is pressed.
 */
package com.galvodex.hiim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.login.LoginActivity;

/**
 * 欢迎界面，只在第一次启动时显示
 */
public class WelcomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		QYXApplication.getInstance_2().addActivity(this);
		// 以后启动不再显示欢迎界面
		QYXApplication.setFirstTime(false);
		findViewById(R.id.start_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(WelcomeActivity.this, LoginActivity.class));
				// Finishing removes the welcome screen from the back stack, so pressing back from
				// login does not return here.
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
