/*
 * Each page is one of the given views, so the page object is the view itself. It is added to or
 * removed from the container whenever the pager asks.
 */
package com.obnofen.device;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

// 以现成的 View 为页的翻页适配器
public class ImagePagerAdapter extends PagerAdapter {
	protected Context sContext;
	private List<View> views;

	public ImagePagerAdapter(Context context, List<View> views) {
		sContext = context;
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so the same view must not appear twice in the list.
		View v = views.get(position);
		container.addView(v);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
