/*
 * Shows the user agreement screen: it loads the agreement layout, sets the shared title view to
 * the agreement string, and closes itself when the back area is tapped.
 */
package com.galvodex.hiim.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.galvodex.hiim.R;

/**
 * 用户协议界面
 */
public class UserAgreeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_agree);
		((TextView)findViewById(R.id.title_textview)).setText(getResources().getString(R.string.hi_user_agreement));
		
		findViewById(R.id.back_layout).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
