/*
 * Read-only screen showing the mobile number saved in application preferences under the
 * account-binding title, or nothing when no number is saved. Its back button closes it.
 */
package com.galvodex.hiim.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 绑定账号：显示账号绑定的手机号
 */
public class BindingAccountActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Added to the application's activity list here and removed in onDestroy, so
		// ClearAllActivity can finish it.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_binding_account);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.me_binding));
		((TextView) findViewById(R.id.binding_mobile_tv)).setText(QYXApplication.getUserMobilePhone());
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
