/*
 * Screen that shows the create-company title over a plain title layout, with a back button that
 * finishes it.
 */
package com.galvodex.hiim.activity.company;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 创建企业
 */
public class CreateCompanyActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in the application's activity list until onDestroy, so ClearAllActivity can finish
		// it.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_plain_title);
		((TextView) findViewById(R.id.title_textview)).setText(R.string.create_company);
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
