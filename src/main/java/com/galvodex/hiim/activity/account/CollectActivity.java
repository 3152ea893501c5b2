/*
 * Collection screen that sets its title and a back button that finishes it; it reads no intent
 * extras.
 */
package com.galvodex.hiim.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 我的收藏（"is_chatting"：是否从聊天中打开，"is_collect"）
 */
public class CollectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application while alive, so ClearAllActivity can finish it.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_collect);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.me_collect));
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
