/*
 * Loads the image named by the "picPath" extra and shows it. On the title-right action it cuts the
 * centred square whose side is the shorter edge, writes it as a quality-90 JPEG into the cache
 * directory and returns that path as "pic_path" with RESULT_OK. If there is no image or the write
 * fails, it finishes without setting a result, so the caller sees the default cancelled result.
 */
package com.galvodex.hiim.activity.personl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片界面：显示传入的图片（"picPath"），"完成"时裁出中间的正方形存为 JPEG，返回其路径（"pic_path"）
 */
public class ClipImageActivity extends Activity {
	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_clip_image);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.clip_image));
		((TextView) findViewById(R.id.title_right_tv)).setText(getResources().getString(R.string.me_finish));
		String picPath = getIntent().getStringExtra("picPath");
		// A missing extra or an undecodable file leaves picture null; clip then just finishes.
		picture = picPath == null ? null : BitmapFactory.decodeFile(picPath);
		((ImageView) findViewById(R.id.clip_image_iv)).setImageBitmap(picture);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clip();
			}
		});
	}

	/**
	 * 裁剪：取图片中间边长为短边的正方形
	 */
	private void clip() {
		if (picture == null) {
			finish();
			return;
		}
		// Example: an 800×600 image gives side 600, x offset (800-600)/2 = 100 and y offset 0, so
		// columns 100 to 699 are kept at full height.
		int side = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2,
				(picture.getHeight() - side) / 2, side, side);
		// The timestamp gives each clip its own file in the cache directory.
		String path = new File(getCacheDir(), "clip_" + System.currentTimeMillis() + ".jpg").getPath();
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				square.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// Closed in finally so the stream is released even if compress throws.
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra("pic_path", path);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
