/*
 * Image carousel fragment that builds its own ViewPager and dot indicator in code. Rows given to
 * setData show as center-cropped images whose URL is baseImageUrl plus the row's picUrl column. In
 * cycle mode the adapter has infos.size()+2 pages: page 0 mirrors the last row and the last page
 * mirrors the first. When scrolling settles on either one, the pager jumps without animation to
 * the matching real page. Setters may be called before onCreateView; refresh does nothing until
 * the views exist.
 */
package tpl.cycleview;

import android.app.Fragment;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.domain.C;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：循环时首尾各加一页假页，滑到假页后跳到对应的真页
 */
public class CycleViewPager extends Fragment {
	private ViewPager viewPager;
	private LinearLayout indicatorLayout;
	private List<MyRow> infos = new ArrayList<MyRow>();
	private ImageCycleViewListener listener;
	/**
	 * Column name in each row that holds the image path.
	 */
	private String picUrl = "";
	private boolean isCycle;
	private boolean isWheel;
	/**
	 * Wheel interval in milliseconds.
	 */
	private int time = 5000;
	private int indicatorGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
	private int indicatorColor = 0x33000000;
	/**
	 * Bound to the looper of the thread that creates the fragment, which is where wheelRunnable
	 * runs.
	 */
	private Handler handler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = inflater.getContext();
		FrameLayout root = new FrameLayout(context);
		viewPager = new ViewPager(context);
		root.addView(viewPager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		indicatorLayout = new LinearLayout(context);
		// Padding, dot size and margins are raw pixels, not dp.
		indicatorLayout.setPadding(12, 8, 12, 8);
		root.addView(indicatorLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(pageListener);
		// Applies data and settings that were given before the view existed.
		refresh();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The wheel is stopped before the views are dropped; otherwise wheelRunnable would read a
		// null viewPager.
		handler.removeCallbacks(wheelRunnable);
		viewPager = null;
		indicatorLayout = null;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public void setCycle(boolean isCycle) {
		this.isCycle = isCycle;
	}

	public void setWheel(boolean isWheel) {
		this.isWheel = isWheel;
		// Takes effect at once; turning the wheel off just removes the pending run.
		startWheel();
	}

	public void setTime(int time) {
		// A new interval applies from the next scheduled step; a run already posted keeps its old
		// delay.
		this.time = time;
	}

	public void setIndicatorCenter() {
		indicatorGravity = Gravity.CENTER;
		refresh();
	}

	public void setIndicatorTransparent() {
		indicatorColor = 0x00000000;
		refresh();
	}

	public void setData(MyData list, ImageCycleViewListener listener) {
		infos.clear();
		// Rows are copied into this list, so later changes to the list passed in do not reach the
		// pager.
		infos.addAll(list);
		this.listener = listener;
		refresh();
	}

	public void clear() {
		infos.clear();
		refresh();
	}

	private boolean hasFakePages() {
		// Fake pages exist only in cycle mode with at least one row.
		return isCycle && !infos.isEmpty();
	}

	// 页号换成数据下标
	private int toIndex(int page) {
		// With 3 rows in cycle mode, page 0 gives (0-1+3)%3 = 2, the last row; page 1 gives 0;
		// page 4 gives (4-1+3)%3 = 0, the first row.
		return hasFakePages() ? (page - 1 + infos.size()) % infos.size() : page;
	}

	private void refresh() {
		if (viewPager == null)
			return;
		indicatorLayout.setGravity(indicatorGravity);
		indicatorLayout.setBackgroundColor(indicatorColor);
		// Rebuilds one dot per row; their images are set in setIndicator.
		indicatorLayout.removeAllViews();
		for (int i = 0; i < infos.size(); i++) {
			ImageView dot = new ImageView(indicatorLayout.getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(14, 14);
			lp.setMargins(6, 0, 6, 0);
			indicatorLayout.addView(dot, lp);
		}
		adapter.notifyDataSetChanged();
		// Starts on the first real page: 1 when fake pages exist, otherwise 0.
		viewPager.setCurrentItem(hasFakePages() ? 1 : 0, false);
		setIndicator(0);
		startWheel();
	}

	private void setIndicator(int index) {
		for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			// The selected dot is opaque white; the others are half-transparent white.
			dot.setColor(i == index ? 0xffffffff : 0x80ffffff);
			((ImageView) indicatorLayout.getChildAt(i)).setImageDrawable(dot);
		}
	}

	private void startWheel() {
		handler.removeCallbacks(wheelRunnable);
		// Needs at least two rows; a pending run is always removed first, so at most one is
		// queued.
		if (isWheel && viewPager != null && infos.size() > 1)
			handler.postDelayed(wheelRunnable, time);
	}

	private Runnable wheelRunnable = new Runnable() {
		@Override
		public void run() {
			int page = viewPager.getCurrentItem();
			// With 3 rows, sitting on page 4 (the fake first row) maps to index 0 and real page 1,
			// then animates to page 2. From page 3 it animates onto fake page 4, which the idle
			// handler swaps for page 1.
			if (hasFakePages()) {
				// 停在假页时先换到对应的真页
				page = toIndex(page) + 1;
				viewPager.setCurrentItem(page, false);
			}
			// Without cycling, the step after the last page animates back to page 0.
			viewPager.setCurrentItem(page + 1 < adapter.getCount() ? page + 1 : 0);
			// Reposts itself, so it keeps running until startWheel or onDestroyView removes it.
			handler.postDelayed(this, time);
		}
	};

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int page) {
			// Fake pages are skipped, so the indicator and the listener only see real row indices;
			// the real page selected after the jump reports instead.
			if (hasFakePages() && (page == 0 || page == infos.size() + 1))
				return;
			setIndicator(toIndex(page));
			if (listener != null)
				listener.onPageSelected(toIndex(page));
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Jumps only once scrolling is idle, so an animated swipe onto a fake page finishes
			// first.
			if (state != ViewPager.SCROLL_STATE_IDLE || !hasFakePages())
				return;
			int page = viewPager.getCurrentItem();
			// Page 0 mirrors the last row, whose real page is infos.size(); the last fake page
			// mirrors row 0, at page 1.
			if (page == 0)
				viewPager.setCurrentItem(infos.size(), false);
			else if (page == infos.size() + 1)
				viewPager.setCurrentItem(1, false);
		}
	};

	private PagerAdapter adapter = new PagerAdapter() {
		@Override
		public int getCount() {
			// For example, 3 rows with cycling give 5 pages.
			return hasFakePages() ? infos.size() + 2 : infos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Every page counts as removed on notifyDataSetChanged and is rebuilt through
			// instantiateItem, so changed rows always redraw.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final MyRow row = infos.get(toIndex(position));
			ImageView iv = new ImageView(container.getContext());
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ViewHelper.setImage(iv, C.baseImageUrl + row.getString(picUrl));
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the pager page, which in cycle mode is one more than the row
					// index.
					if (listener != null)
						listener.onImageClick(row, viewPager.getCurrentItem(), v);
				}
			});
			// The ImageView itself is the page key that isViewFromObject compares by identity.
			container.addView(iv);
			return iv;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	};

	public interface ImageCycleViewListener {
		void onImageClick(MyRow info, int position, View imageView);

		// 老版本的使用者不关心翻页
		default void onPageSelected(int position) {
		}
	}
}
