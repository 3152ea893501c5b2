package com.galvodex.hiim.activity.contacts;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 新的朋友（好友请求）界面
 */
public class NewFriendsNActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_plain_title);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.new_friends);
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
