package com.galvodex.hiim.activity.photo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.entities.ImageSize;

import java.util.ArrayList;

/**
 * 拍照界面：显示要求的图片尺寸（Bundle "size"）
 */
public class TakePhotoActivity extends Activity {

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_take_photo);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.take_photo));
		ArrayList<ImageSize> sizes = (ArrayList<ImageSize>) getIntent().getSerializableExtra("size");
		StringBuilder text = new StringBuilder();
		if (sizes != null) {
			for (ImageSize size : sizes) {
				text.append(size.width).append("×").append(size.height).append("\n");
			}
		}
		((TextView) findViewById(R.id.photo_size_tv)).setText(text.toString().trim());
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
