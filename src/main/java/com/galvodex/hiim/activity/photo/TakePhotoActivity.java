/*
 * Camera screen that takes one picture for each requested ImageSize in the "size" extra,
 * defaulting to a single 960×960. Each JPEG is saved in the cache directory under a timestamped
 * base name plus that size's suffix. takePicture chains the shots: each callback saves its file,
 * tracks the largest area so far, restarts the preview and starts the next size. After the last
 * shot it returns the largest file's path as "big_pic_filename". The camera is opened in onCreate,
 * released in onPause and reopened in onResume; the taking flag blocks a second shutter press
 * while a sequence runs.
 */
package com.galvodex.hiim.activity.photo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.entities.ImageSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 拍照界面：按快门后把照片按要求的尺寸（Bundle "size"）各存一份，返回最大一份的路径（"big_pic_filename"）
 */
public class TakePhotoActivity extends Activity {
	private ArrayList<ImageSize> sizes;
	private Camera camera;
	/**
	 * base is the path prefix shared by one sequence's files; big and bigArea hold the largest
	 * saved picture so far.
	 */
	private String base;
	private String big;
	private int bigArea;
	private boolean taking;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_take_photo);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.take_photo));
		sizes = (ArrayList<ImageSize>) getIntent().getSerializableExtra("size");
		// A missing or empty extra falls back to one 960×960 size with an empty suffix.
		if (sizes == null || sizes.isEmpty()) {
			sizes = new ArrayList<ImageSize>();
			sizes.add(new ImageSize(960, 960, ""));
		}
		StringBuilder text = new StringBuilder();
		for (ImageSize size : sizes) {
			// Lists each size on its own line; trim drops the trailing newline.
			text.append(size.width).append("×").append(size.height).append("\n");
		}
		((TextView) findViewById(R.id.photo_size_tv)).setText(text.toString().trim());
		// 取景
		camera = Camera.open();
		((SurfaceView) findViewById(R.id.take_photo_preview)).getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// camera is null between onPause and onResume, so the preview starts only when a
				// camera is held.
				if (camera != null) {
					startPreview(holder);
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				if (camera != null) {
					camera.stopPreview();
				}
			}
		});
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.take_photo_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				takePicture();
			}
		});
	}

	/**
	 * 拍照：每个尺寸存一个 JPEG 文件（文件名加该尺寸的后缀）
	 */
	private void takePicture() {
		if (taking) {
			return;
		}
		taking = true;
		// A new base per sequence. Files differ only by suffix, so sizes that share a suffix write
		// to the same path.
		base = new File(getCacheDir(), "photo_" + System.currentTimeMillis()).getPath();
		big = null;
		// Starting at -1 makes the first saved size the largest even if its area is 0.
		bigArea = -1;
		takePicture(0);
	}

	private void takePicture(final int index) {
		final ImageSize size = sizes.get(index);
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPictureSize(size.width, size.height);
		parameters.setJpegQuality(90);
		camera.setParameters(parameters);
		camera.takePicture(null, null, new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] jpeg, Camera c) {
				String path = base + size.suffix + ".jpg";
				try {
					FileOutputStream out = new FileOutputStream(path);
					try {
						out.write(jpeg);
					} finally {
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					QYXApplication.showToast(R.string.me_take_photo_failed);
					// After a failed write the screen stays open and the flag is cleared, so the
					// user can press the shutter again.
					taking = false;
					return;
				}
				// Strictly greater, so of two equal areas the earlier is kept. Example: 960×960
				// then 320×320 gives areas 921600 and 102400, so big stays the first path.
				if (size.width * size.height > bigArea) {
					bigArea = size.width * size.height;
					big = path;
				}
				if (index + 1 < sizes.size()) {
					// The camera stops its preview after a picture is taken, so the preview is
					// restarted before the next shot.
					camera.startPreview();
					takePicture(index + 1);
					return;
				}
				Intent data = new Intent();
				data.putExtra("big_pic_filename", big);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (camera == null) {
			camera = Camera.open();
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.take_photo_preview)).getHolder();
			// The preview starts here only if the surface is already valid; otherwise
			// surfaceCreated starts it.
			if (holder.getSurface() != null && holder.getSurface().isValid()) {
				startPreview(holder);
			}
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// Cleared so a sequence cut off by a pause can be started again after resume.
		taking = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// After onPause camera is normally already null, so this release only runs if a camera is
		// still held.
		if (camera != null) {
			camera.release();
		}
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
