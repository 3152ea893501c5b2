package com.galvodex.hiim.choosemorepic;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

import java.text.MessageFormat;

/**
 * 相册选图界面：显示已选张数和最多可选张数
 */
public class PhotoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_photo);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.take_image));
		int selected_count = getIntent().getIntExtra("selected_count", 0);
		int max_select_count = getIntent().getIntExtra("max_select_count", 0);
		((TextView) findViewById(R.id.photo_count_tv)).setText(MessageFormat.format(
				getResources().getString(R.string.photo_selected_count), selected_count, max_select_count));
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
