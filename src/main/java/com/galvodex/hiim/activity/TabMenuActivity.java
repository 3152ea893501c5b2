package com.galvodex.hiim.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * tab菜单界面（主界面）
 */
public class TabMenuActivity extends FragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tab_menu);
		QYXApplication.getInstance_2().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
