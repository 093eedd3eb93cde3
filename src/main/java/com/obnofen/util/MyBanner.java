/*
 * Wraps a CycleViewPager fragment hosted by a BaseActivity, so the given Context must be a
 * BaseActivity. initImageBanner looks the fragment up by id once, applies the wheel and cycle
 * settings, then hands it the rows, with this object as the pager's listener. Click and
 * page-change events from the pager are forwarded to an optional IBanner.
 */
package com.obnofen.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;

import tpl.cycleview.CycleViewPager;

public class MyBanner implements CycleViewPager.ImageCycleViewListener {
	private Context sContext;
	private boolean wheel;
	private boolean cycle;
	private CycleViewPager cycleViewPager;
	private IBanner listener;

	/**
	 * Both auto-scroll flags start on, so a banner wheels and loops unless setWheel or setCycle is
	 * called first.
	 */
	public MyBanner(Context context) {
		wheel = true;
		cycle = true;
		sContext = context;
	}

	public void initImageBanner(int banner, MyData banners, String imgCol, String imgAlt) {
		if (banners == null) {
			ViewHelper.hide((BaseActivity) sContext, banner);
		} else {
			// With an empty list and a non-empty imgAlt, a single row mapping imgCol to imgAlt is
			// added, so the banner still shows one fallback image.
			if (banners.size() < 1) {
				if (!TextUtils.isEmpty(imgAlt)) {
					MyRow row = new MyRow();
					row.put(imgCol, imgAlt);
					banners.add(row);
				}
			}
			// Setup runs only on the first call, so later setWheel or setCycle calls do not reach
			// an existing pager.
			if (cycleViewPager == null) {
				cycleViewPager = (CycleViewPager) ((BaseActivity) sContext).getFragmentManager()
						.findFragmentById(banner);
				cycleViewPager.setPicUrl(imgCol);
				C.baseImageUrl = "";
				cycleViewPager.setCycle(cycle);
				cycleViewPager.setTime(5000);
				cycleViewPager.setWheel(wheel);
			}
			cycleViewPager.setData(banners, this);
		}
	}

	public void setIndicatorCenter() {
		if (cycleViewPager != null) {
			cycleViewPager.setIndicatorCenter();
			cycleViewPager.setIndicatorTransparent();
		}
	}

	/**
	 * Has no effect until initImageBanner has created the pager.
	 */
	public void resetData(MyData banners) {
		if (cycleViewPager != null) {
			cycleViewPager.clear();
			cycleViewPager.setData(banners, this);
		}
	}

	public void setWheel(boolean wheel) {
		this.wheel = wheel;
	}

	public void setCycle(boolean cycle) {
		this.cycle = cycle;
	}

	@Override
	public void onImageClick(MyRow row, int position, View imageView) {
		if (listener != null) {
			listener.onImageClick(row, position, imageView);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	public void setBannerListener(IBanner listener) {
		this.listener = listener;
	}

	public static interface IBanner {
		public void onImageClick(MyRow info, int position, View imageView);

		public void onPageSelected(int position);
	}

}
