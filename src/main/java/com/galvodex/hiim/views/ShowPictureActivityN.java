/*
 * Opens a full-screen, swipeable pager of pictures taken from the intent extras and starts on the
 * picture whose message number was passed in. If that picture is not in the list, the pager shows
 * only that one picture. The shared pictures list drives both the pager adapter and the "n/total"
 * counter. Each page is a MaskImageView loaded through toUrl, and tapping any page finishes the
 * activity. The activity registers itself with the application's activity list when created and
 * unregisters when destroyed.
 */
package com.galvodex.hiim.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aswife.ui.MaskImageView;
import com.galvodex.hiim.QYXApplication;
import com.galvodex.hiim.R;
import com.galvodex.hiim.activity.talk.PictureData;

import java.util.ArrayList;
import java.util.List;

/**
 * 大图浏览：extras "msgStrs"（List<PictureData>，可左右滑动的图片）、"content"（点开的那张图的地址）、
 * "only_msg_no"（点开的那张图的消息号）。从点开的那张开始显示，点图片关闭。
 */
public class ShowPictureActivityN extends Activity {
	/**
	 * The single source of pages for the adapter and the counter; it is filled once in onCreate
	 * before the adapter is set.
	 */
	private List<PictureData> pictures = new ArrayList<PictureData>();
	private TextView index_tv;
	private ViewPager view_pager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with removeActivity in onDestroy so the application's list never holds a finished
		// activity.
		QYXApplication.getInstance_2().addActivity(this);
		setContentView(R.layout.activity_show_picture);
		index_tv = (TextView) findViewById(R.id.picture_index_tv);
		view_pager = (ViewPager) findViewById(R.id.picture_pager);

		Bundle bundle = getIntent().getExtras();
		String content = "";
		String only_msg_no = "";
		if (bundle != null) {
			Object list = bundle.getSerializable("msgStrs");
			// The extra is checked with instanceof, so a missing or mistyped "msgStrs" leaves the
			// list empty rather than failing the cast; the element type itself is not checked.
			if (list instanceof List) {
				pictures.addAll((List<PictureData>) list);
			}
			content = bundle.getString("content", "");
			only_msg_no = bundle.getString("only_msg_no", "");
		}
		// Stays -1 unless some picture's message number equals only_msg_no; the first match wins.
		int current = -1;
		for (int i = 0; i < pictures.size(); i++) {
			if (pictures.get(i).getMsg_no().equals(only_msg_no)) {
				current = i;
				break;
			}
		}
		// With an empty list current is always -1, so a picture with no list still opens as a
		// single page.
		if (current < 0) {
			// 点开的图不在列表里时只显示它一张
			PictureData one = new PictureData();
			one.setMsg_no(only_msg_no);
			one.setBigpath(content);
			pictures.clear();
			pictures.add(one);
			current = 0;
		} else if (!TextUtils.isEmpty(content)) {
			pictures.get(current).setBigpath(content);
		}
		view_pager.setAdapter(new PicturePagerAdapter());
		view_pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Opens the pager on the tapped picture rather than on page 0.
		view_pager.setCurrentItem(current);
		// Sets the counter for the opening page here; the listener keeps it current as the user
		// swipes.
		showIndex(current);
	}

	private void showIndex(int position) {
		// Positions are zero-based, so the third page of five shows "3/5". The counter is hidden
		// when there is only one picture.
		index_tv.setText((position + 1) + "/" + pictures.size());
		index_tv.setVisibility(pictures.size() > 1 ? View.VISIBLE : View.GONE);
	}

	/** 本地路径显示为 file:// 地址，下载地址原样 */
	static String toUrl(String path) {
		if (path != null && path.startsWith("/")) {
			return "file://" + path;
		}
		return path;
	}

	private class PicturePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough here.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MaskImageView image = new MaskImageView(ShowPictureActivityN.this);
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The tag carries the message number so the page view can be matched back to its
			// picture.
			image.setTag(pictures.get(position).getMsg_no());
			image.SetUrl(toUrl(pictures.get(position).getBigpath()));
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The view must be added to the container here because the pager only displays what
			// instantiateItem attaches.
			container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			return image;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes the addView from instantiateItem when the pager drops an off-screen page.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onDestroy() {
		QYXApplication.getInstance_2().removeActivity(this);
		super.onDestroy();
	}
}
