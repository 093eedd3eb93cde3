/*
 * Draws a single bar, one page wide, that follows a ViewPager's scroll position. It takes the
 * pager's page-change listener slot. From the callbacks it records the page, offset and scroll
 * state, redraws, and passes every event on to an optional outer listener. With fades on, the bar
 * is hidden while the pager is idle, so it shows only during a drag or settle.
 */
package tpl.tabpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class UnderlinePageIndicator extends View implements ViewPager.OnPageChangeListener {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private boolean fades = true;
	private int scrollState;
	private int currentPage;
	private float positionOffset;

	public UnderlinePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xff977e62);
	}

	// fades 为 true 时下划线只在翻页时显示
	public void setFades(boolean fades) {
		this.fades = fades;
		invalidate();
	}

	public void setViewPager(ViewPager view) {
		viewPager = view;
		view.setOnPageChangeListener(this);
		invalidate();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	public void setCurrentItem(int item) {
		viewPager.setCurrentItem(item);
		currentPage = item;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The check on page count also prevents a division by zero in the width below.
		if (viewPager == null || viewPager.getAdapter().getCount() == 0
				|| (fades && scrollState == ViewPager.SCROLL_STATE_IDLE))
			return;
		// The bar width is the inner width divided by the page count. For example, 300 px with no
		// padding and 3 pages gives 100 px, and page 1 at offset 0.5 puts the left edge at 150.
		float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) viewPager.getAdapter().getCount();
		float left = getPaddingLeft() + pageWidth * (currentPage + positionOffset);
		canvas.drawRect(left, getPaddingTop(), left + pageWidth, getHeight() - getPaddingBottom(), paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPage = position;
		this.positionOffset = positionOffset;
		invalidate();
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		// While scrolling, onPageScrolled keeps the page and offset current. Only a selection that
		// arrives while the pager is idle snaps the bar here, with the offset reset to 0.
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			currentPage = position;
			positionOffset = 0;
			invalidate();
		}
		if (listener != null)
			listener.onPageSelected(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		invalidate();
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}
}
