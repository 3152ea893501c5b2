/*
 * FragmentPagerAdapter whose pages are the given fragments in list order: getCount is the list
 * size and getItem returns the fragment at that index. The list is stored by reference, so later
 * changes to it are seen by the pager.
 */
package com.galvodex.hiim.activity.personl;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager的页面依次为给定的Fragment
 */
public class SimpleViewPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public SimpleViewPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
