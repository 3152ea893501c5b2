/*
 * Gallery picker that scans the public DCIM and Pictures folders for jpg, jpeg and png files when
 * it is created, sorts them newest first and shows them in a grid. Tapping a photo toggles it in
 * selected, but only while selected_count plus the current picks stays under max_select_count, and
 * the count text is updated after each tap. "Done" returns the picked paths as PhotoItems under
 * "gl_arr" with RESULT_OK. Back finishes without setting a result, so the caller receives
 * RESULT_CANCELED.
 */
package com.galvodex.hiim.choosemorepic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvalor.android.weight.choosemorepic.PhotoItem;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 相册选图界面：列出相册（DCIM、Pictures 目录）中的图片，最多可选 "max_select_count" 减去已选的 "selected_count" 张，
 * "完成"时返回所选图片（"gl_arr"，ArrayList&lt;PhotoItem&gt;）
 */
public class PhotoActivity extends Activity {
	/**
	 * Photos already chosen elsewhere, which count against max_select_count.
	 */
	private int selected_count;
	/**
	 * Defaults to 0 when the extra is missing, and then no photo can be selected.
	 */
	private int max_select_count;
	private final ArrayList<File> photos = new ArrayList<File>();
	/**
	 * File equality compares paths, so contains and remove match the same photo across taps.
	 */
	private final ArrayList<File> selected = new ArrayList<File>();
	private TextView photo_count_tv;
	private PhotoAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with the application's activity list here and removed again in onDestroy.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_photo);
		((TextView) findViewById(R.id.title_textview)).setText(getResources().getString(R.string.take_image));
		((TextView) findViewById(R.id.title_right_tv)).setText(getResources().getString(R.string.me_finish));
		selected_count = getIntent().getIntExtra("selected_count", 0);
		max_select_count = getIntent().getIntExtra("max_select_count", 0);
		photo_count_tv = (TextView) findViewById(R.id.photo_count_tv);
		showCount();

		// Depth 2 covers each folder and its direct subfolders, so DCIM/Camera/x.jpg is listed but
		// DCIM/Camera/sub/y.jpg is not.
		addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), 2);
		addPhotos(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 2);
		// 最新的在前
		Collections.sort(photos, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Arguments are reversed to sort by lastModified in descending order, so the
				// newest file comes first.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		// The empty notice is decided once after the scan, and the folders are not rescanned
		// later.
		findViewById(R.id.photo_empty_tv).setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);

		GridView grid = (GridView) findViewById(R.id.photo_grid);
		adapter = new PhotoAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File photo = photos.get(position);
				// Unselecting is always allowed, while a new pick is silently refused at the
				// limit. For example, with selected_count 2 and a max of 9, at most 7 more can be
				// picked.
				if (selected.contains(photo)) {
					selected.remove(photo);
				} else if (selected_count + selected.size() < max_select_count) {
					selected.add(photo);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});

		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.title_right_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<PhotoItem> gl_arr = new ArrayList<PhotoItem>();
				for (File photo : selected) {
					// Results keep the order in which the photos were picked.
					gl_arr.add(new PhotoItem(photo.getPath()));
				}
				Intent data = new Intent();
				data.putExtra("gl_arr", gl_arr);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void showCount() {
		// Passes the total selected count as argument 0 and the maximum as argument 1.
		photo_count_tv.setText(MessageFormat.format(getResources().getString(R.string.photo_selected_count),
				selected_count + selected.size(), max_select_count));
	}

	/** 目录（及 depth 层以内的子目录）中的 jpg、png 图片 */
	private void addPhotos(File dir, int depth) {
		// A null folder, or one whose listing fails, ends the scan of that branch quietly.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			// Lowercasing makes ".JPG" and ".Png" match as well.
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				if (depth > 1) {
					addPhotos(f, depth - 1);
				}
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				photos.add(f);
			}
		}
	}

	private class PhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public File getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoActivity.this).inflate(R.layout.item_photo, parent, false);
			}
			File photo = photos.get(position);
			// inSampleSize 8 decodes at one eighth of the width and height, for example 4000 by
			// 3000 becomes 500 by 375. A failed decode gives null, which clears the image.
			BitmapFactory.Options options = new BitmapFactory.Options();
			// 缩略图
			options.inSampleSize = 8;
			((ImageView) convertView.findViewById(R.id.photo_item_iv)).setImageBitmap(
					BitmapFactory.decodeFile(photo.getPath(), options));
			// The check mark is set on every bind because rows are recycled between photos.
			convertView.findViewById(R.id.photo_item_check).setVisibility(
					selected.contains(photo) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
