/*
 * Shows the subclass's fragments as pages of a ViewPager with a tab indicator and an underline
 * indicator. Subclasses fill fragments, titles and currentPage, and return their indicator view
 * ids from getIndicator and getIndicatorLine, before the first onStart builds the pager. Dialog
 * confirmations and refresh requests are passed to the fragment on the current page.
 */
package com.obnofen.device;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obnofen.common.R;

import tpl.tabpage.TabPageIndicator;
import tpl.tabpage.UnderlinePageIndicator;

public class BaseTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	private BaseFragment fragment;
	protected BaseFragment[] fragments;
	protected String[] titles;
	private FragmentStatePagerAdapter mAdapter;
	private ViewPager mPager;
	protected int currentPage;

	@Override
	protected void onStart() {
		// The pager is built once, on the first start, so it uses arrays filled during the
		// subclass's onCreate. Later starts reuse it.
		if (mPager == null)
			initPagerView();
		fragment = (BaseFragment) mAdapter.getItem(mPager.getCurrentItem());
		super.onStart();
	}

	private void initPagerView() {
		mAdapter = new MyFragmentAdapter(this, fragments, titles);

		mPager = (ViewPager) findViewById(R.id.pager);
		// Up to four pages on each side of the current one are kept alive.
		mPager.setOffscreenPageLimit(4);
		mPager.setAdapter(mAdapter);

		TabPageIndicator mIndicator = (TabPageIndicator) findViewById(getIndicator());
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(this);
		mIndicator.setCurrentItem(currentPage);

		UnderlinePageIndicator mIndicatorLine = (UnderlinePageIndicator) findViewById(getIndicatorLine());
		mIndicatorLine.setFades(false);
		mIndicatorLine.setViewPager(mPager);
		// Page changes flow from the underline indicator to the tab indicator, and from there to
		// this activity's callbacks.
		mIndicatorLine.setOnPageChangeListener(mIndicator);
		mIndicatorLine.setCurrentItem(currentPage);

	}

	/**
	 * Subclasses return the id of the TabPageIndicator in their layout.
	 */
	protected int getIndicator() {
		return 0;
	}

	protected int getIndicatorLine() {
		return 0;
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		getCurrentFragment().processDialogOK(type, tag);
	}

	@Override
	public void refreshData() {
		getCurrentFragment().refreshData();

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	/**
	 * Takes the adapter's item at the pager's current index.
	 */
	protected BaseFragment getCurrentFragment() {
		return (BaseFragment) mAdapter.getItem(mPager.getCurrentItem());
	}

}
