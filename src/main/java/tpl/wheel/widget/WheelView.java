/*
 * A vertical selector that shows a window of rows from an ArrayWheelAdapter centered on the
 * current item. Every row is rebuilt whenever the adapter, the visible count or the selection
 * changes. Both a row tap and a vertical drag end in setCurrentItem, which clamps the index and
 * then notifies each registered listener with the old and new index.
 */
package tpl.wheel.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import tpl.wheel.widget.adapters.ArrayWheelAdapter;

public class WheelView extends LinearLayout {
	private ArrayWheelAdapter<?> adapter;
	private int visibleItems = 5;
	private int currentItem;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		buildRows();
	}

	public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		buildRows();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0)
			return;
		// Out-of-range requests are clamped; for example, 12 with 10 items becomes 9. An unchanged
		// index returns early, with no rebuild and no notification.
		index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
		if (index == currentItem)
			return;
		int old = currentItem;
		currentItem = index;
		buildRows();
		for (OnWheelChangedListener listener : changingListeners)
			listener.onChanged(this, old, currentItem);
	}

	// 当前项居中（加粗），上下各排若干项；点一行即选中该行
	private void buildRows() {
		removeAllViews();
		if (adapter == null)
			return;
		// With 5 visible rows and current item 0, rows run from -2 to 2. The adapter makes blank
		// rows for -2 and -1, so the current item stays in the middle.
		int first = currentItem - visibleItems / 2;
		for (int i = first; i < first + visibleItems; i++) {
			TextView row = adapter.getItem(i);
			if (i == currentItem)
				row.setTypeface(Typeface.DEFAULT_BOLD);
			final int index = i;
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
	}

	// 上下拖动：每拖过一行高换一项
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			lastY = event.getY();
		// The gesture is taken from the child rows only once a move goes beyond touch slop, so a
		// plain tap still reaches a row's click listener.
		return event.getAction() == MotionEvent.ACTION_MOVE
				&& Math.abs(event.getY() - lastY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			lastY = event.getY();
		else if (event.getAction() == MotionEvent.ACTION_MOVE && getChildCount() > 0) {
			int rowHeight = getChildAt(0).getHeight();
			// Only whole rows count. An upward drag of 130 px with 50 px rows gives 2 steps
			// forward, lastY shifts by 100, and the remaining 30 px carries over to the next move.
			int steps = rowHeight > 0 ? (int) ((lastY - event.getY()) / rowHeight) : 0;
			if (steps != 0) {
				lastY -= steps * rowHeight;
				setCurrentItem(currentItem + steps);
			}
		}
		return true;
	}
}
