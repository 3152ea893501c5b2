/*
 * Pages a fixed list of MoreEntity entries into a ViewPager, eight entries per page. The
 * constructor builds the list once through initData. getCount derives the page count from the list
 * size. instantiateItem slices one page's entries into a new MoreGridAdapter that shares the same
 * click listener, so a tap on any page reaches the caller's IMoreOnClickListener.
 */
package com.galvodex.hiim.adapter.more;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvalor.android.weight.view.MyGridView;
import com.galvodex.hiim.R;

import java.util.ArrayList;

public class MoreAdapter extends PagerAdapter {
	/**
	 * Entries per page; the page count and each page's slice are both derived from it.
	 */
	private final int ONE_PAGE_COUNT = 8;
	private Context _context;
	private LayoutInflater _inflater;
	private ArrayList<MoreEntity> arrayList;
	private IMoreOnClickListener mIMoreOnClickListener;

	public MoreAdapter(int chatType, Context context,
			IMoreOnClickListener iMoreOnClickListener) {
		this._context = context;
		this._inflater = LayoutInflater.from(context);
		this.mIMoreOnClickListener = iMoreOnClickListener;
		initData(chatType);
	}

	/**
	 * Ceiling division: the six entries built by initData give (6 - 1 + 8) / 8 = 1 page, and an
	 * empty list gives 7 / 8 = 0 pages.
	 */
	@Override
	public int getCount() {
		// number of pages, rounded up
		return (arrayList.size() - 1 + ONE_PAGE_COUNT) / ONE_PAGE_COUNT;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager pViewPager = ((ViewPager) container);
		ArrayList<MoreEntity> selectedList = new ArrayList<MoreEntity>();
		// Entries on this page are what remains after the earlier pages, capped at eight; with 20
		// entries, page 2 gets min(20 - 16, 8) = 4, which are indices 16 to 19.
		int next_count = Math.abs(Math.min(arrayList.size() - position
				* ONE_PAGE_COUNT, ONE_PAGE_COUNT));
		for (int i = position * ONE_PAGE_COUNT; i < (position * ONE_PAGE_COUNT)
				+ next_count; i++) {
			selectedList.add(arrayList.get(i));
		}

		View view = _inflater.inflate(R.layout.gif_grid, null);
		MyGridView gridView = (MyGridView) view
				.findViewById(R.id.yutumei_gridview);
		MoreGridAdapter gridAdapter = new MoreGridAdapter(_context,
				selectedList, mIMoreOnClickListener);
		gridView.setAdapter(gridAdapter);

		// The page view is added to the pager and also returned as the page key, which
		// isViewFromObject compares by identity and destroyItem removes.
		pViewPager.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup collection, int position, Object view) {
		((ViewPager) collection).removeView((View) view);
	}

	/**
	 * Fills the list with entries of types 1, 2, 3, 4, 6 and 8, in that order; these type numbers
	 * are what onMoreClick receives.
	 */
	private void initData(int chat_type) {
		arrayList = new ArrayList<MoreEntity>();
		MoreEntity moreEntity1 = new MoreEntity(
				R.drawable.action_take_photo_selector,
				R.string.action_take_photo, 1);
		MoreEntity moreEntity2 = new MoreEntity(
				R.drawable.action_pick_image_selector,
				R.string.action_pick_image, 2);
		MoreEntity moreEntity3 = new MoreEntity(
				R.drawable.action_location_selector, R.string.action_location, 3);

		MoreEntity moreEntity4 = new MoreEntity(
				R.drawable.action_file_selector, R.string.action_file, 4);
		new MoreEntity(R.drawable.action_crad_selector, R.string.action_crad, 5);
		MoreEntity moreEntity6 = new MoreEntity(
				R.drawable.action_red_selector, R.string.red, 6);
		new MoreEntity(R.drawable.action_video_chat_selector, R.string.video_chat, 7);
		MoreEntity moreEntity8 = new MoreEntity(R.drawable.lianjie,
				R.string.lianjiename, 8);
		arrayList.add(moreEntity1);
		arrayList.add(moreEntity2);
		arrayList.add(moreEntity3);
		arrayList.add(moreEntity4);
		arrayList.add(moreEntity6);

		arrayList.add(moreEntity8);
	}

}
