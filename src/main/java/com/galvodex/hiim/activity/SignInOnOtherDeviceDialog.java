/*
 * Dialog-like screen with one message and one button, chosen by the "type" extra. Type 302 shows
 * organisation-change text and leads to ChangeOrgActivity. Type 401 keeps the layout's own text,
 * and any other type shows other-device text. Every type except 302 leads to exitApp. The back key
 * acts the same as the button.
 */
package com.galvodex.hiim.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.login.LoginActivity;
import com.galvodex.hiim.activity.organization.all.ChangeOrgActivity;

public class SignInOnOtherDeviceDialog extends Activity {
	private TextView message;
	private TextView back_to_sign_in;
	/**
	 * Defaults to 0 when the extra is missing, which takes the other-device text and exitApp.
	 */
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alret_dialog_view);

		message = (TextView) findViewById(R.id.message);
		back_to_sign_in = (TextView) findViewById(R.id.back_to_sign_in);
		type = getIntent().getIntExtra("type", 0);

		if (302 == type) {
			message.setText(getResources().getString(com.galvodex.hiim.R.string.msg_change_org));
			back_to_sign_in.setText(getResources().getString(com.galvodex.hiim.R.string.ori_change));
		} else if (type == 401) {
			// 保留布局中的默认文字
		} else {
			message.setText(getResources().getString(com.galvodex.hiim.R.string.other_device));
			back_to_sign_in.setText(getResources().getString(com.galvodex.hiim.R.string.restart_login));
		}

		findViewById(R.id.back_to_sign_in).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (302 == type) {
					SignInOnOtherDeviceDialog.this.changeOrg();
				} else {
					SignInOnOtherDeviceDialog.this.exitApp();
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		if (302 == type) {
			SignInOnOtherDeviceDialog.this.changeOrg();
		} else {
			SignInOnOtherDeviceDialog.this.exitApp();
		}
		// super.onBackPressed runs after changeOrg or exitApp has already called finish.
		super.onBackPressed();
	}

	private void exitApp() {
		// All tracked activities are closed before LoginActivity starts, so the login screen is
		// left as the main screen; IS_CHECK_CUST_STATUS is then set back to false.
		QYXApplication.getInstance_2().ClearAllActivity();
		Intent dialogIntent = new Intent(this, LoginActivity.class);
		startActivity(dialogIntent);
		QYXApplication.IS_CHECK_CUST_STATUS = false;
		finish();
	}

	private void changeOrg() {
		Intent intent = new Intent(this, ChangeOrgActivity.class);
		startActivity(intent);
		finish();
	}
}
