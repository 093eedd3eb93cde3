/*
 * Feeds a fixed array of fragments to a state-saving pager, with the titles array giving the tab
 * labels by the same index.
 */
package com.obnofen.device;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * 标签页的 Fragment 适配器
 */
public class MyFragmentAdapter extends FragmentStatePagerAdapter {
	private BaseFragment[] fragments;
	private String[] titles;

	public MyFragmentAdapter(FragmentActivity activity, BaseFragment[] fragments, String[] titles) {
		super(activity.getSupportFragmentManager());
		this.fragments = fragments;
		// titles needs at least as many entries as fragments, or getPageTitle goes out of bounds.
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments[position];
	}

	@Override
	public int getCount() {
		return fragments.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}
}
