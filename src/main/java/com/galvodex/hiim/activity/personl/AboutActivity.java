/*
 * Shows the About screen: the title, plus a version line made by putting the installed package's
 * versionName into the me_version pattern as MessageFormat argument 0. The back area only finishes
 * the screen.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

import java.text.MessageFormat;

/**
 * 关于：应用名称和版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.me_about));
		// Stays empty if the package lookup fails, so the version line is still formatted, with an
		// empty version.
		String versionName = "";
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version_tv)).setText(
				MessageFormat.format(getResources().getString(R.string.me_version), versionName));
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
