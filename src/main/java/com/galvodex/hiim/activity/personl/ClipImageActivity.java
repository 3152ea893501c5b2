package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

/**
 * 裁剪图片界面：显示传入的图片（"picPath"）
 */
public class ClipImageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_clip_image);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.clip_image));
		String picPath = getIntent().getStringExtra("picPath");
		((ImageView) findViewById(R.id.clip_image_iv)).setImageBitmap(BitmapFactory.decodeFile(picPath));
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
