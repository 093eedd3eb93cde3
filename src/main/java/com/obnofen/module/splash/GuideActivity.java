/*
 * Shows three full-screen guide images in a ViewPager, with a row of dots below that marks the
 * current page. Each image gets one dot. MyPageChangeListener moves the highlighted dot and
 * notices when the user drags onward from the last page. Dragging past the last page, or the
 * enter(View) handler, saves seenGuide and starts MainActivity. The skip button finishes and calls
 * biz.goMain without saving the flag.
 */
package com.obnofen.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obnofen.device.BaseActivity;
import com.obnofen.device.ImagePagerAdapter;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity {
	ViewPager pager;
	LinearLayout dots;
	List<View> views;
	int total = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		pager = (ViewPager) findViewById(R.id.viewpager);
		views = new ArrayList<View>();
		dots = (LinearLayout) findViewById(R.id.dots);
		dots.removeAllViews();
		int[] resId = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3 };
		for (int id : resId) {
			// A resource id of 0 ends the loop, and no image or dot is added for it or for any id
			// after it.
			if (id == 0)
				break;
			ImageView iv = new ImageView(this);
			iv.setImageBitmap(U.getBitmap(this, id));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			views.add(iv);

			View dot = getLayoutInflater().inflate(com.obnofen.common.R.layout.dot, dots, false);
			// The sizes are in pixels: each dot is 10×10 with a 10 px left margin.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					10, 10);
			lp.setMargins(10, 0, 0, 0);
			dots.addView(dot, lp);
		}
		// The listener uses total to find the index of the last page, which is total - 1 = 2 for
		// three images.
		this.total = resId.length;
		showPageDots(0);
		ImagePagerAdapter adapter = new ImagePagerAdapter(this, views);
		pager.setAdapter(adapter);
		pager.setCurrentItem(0);
		pager.setOnPageChangeListener(new MyPageChangeListener(views));
	}

	/**
	 * Highlights the dot at pos and darkens the rest; for pos 1, dot 1 is blue and dots 0 and 2
	 * are dark.
	 */
	void showPageDots(int pos) {
		for (int i = 0; i < dots.getChildCount(); i++) {
			View dot = dots.getChildAt(i);
			int background = R.drawable.dark_dot;
			if (i == pos) {
				background = R.drawable.blue_dot;
			}
			dot.setBackgroundResource(background);
		}
	}

	class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
		List<View> views;
		boolean dragging;

		MyPageChangeListener(List<View> views) {
			this.views = views;
		}

		@Override
		public void onPageSelected(int pos) {
			super.onPageSelected(pos);
			showPageDots(pos);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			super.onPageScrollStateChanged(state);
			// True only when a drag begins while the last page is showing; any later state change
			// sets it back to false.
			dragging = state == ViewPager.SCROLL_STATE_DRAGGING && pager.getCurrentItem() == total - 1;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			super.onPageScrolled(position, positionOffset, positionOffsetPixels);
			// 在最后一页上继续向后拖动时进入
			if(position>=total-1 && dragging){
				dragging = false;
				enter();
			}
		}

	}
	
	private void enter(){
		// SplashActivity also reads seenGuide when it decides whether to show this guide.
		PreferenceHelper.getInstance(this).saveParam("seenGuide", true);
		Intent intent = new Intent(getApplicationContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.skip:
			finish();
			biz.goMain();
			break;
		}
	}

	public void enter(View v){
		enter();
	}
}
