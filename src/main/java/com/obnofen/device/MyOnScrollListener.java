/*
 * Asks the listener for more data once each time the list's end becomes visible, and passes every
 * scroll event on to it.
 */
package com.obnofen.device;

import android.widget.AbsListView;

public class MyOnScrollListener implements AbsListView.OnScrollListener {

	private int preLast;
	private Scrollable scrollableListener;

	public MyOnScrollListener() {

	}

	public void setScrollableListener(Scrollable scrollableListener) {
		this.scrollableListener = scrollableListener;
	}

	@Override
	public void onScroll(AbsListView lw, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// lastItem is one past the last visible index. For example, first 10 with 5 visible and
		// total 15 gives 15, so the end is showing.
		final int lastItem = firstVisibleItem + visibleItemCount;
		if (lastItem == totalItemCount) {
			if (preLast != lastItem) { // to avoid multiple calls for last item
				if (scrollableListener != null) {
					scrollableListener.doMoreData();
				}
				// The end is remembered, so more data is asked for again only after totalItemCount
				// grows. An empty list gives 0, which matches the initial preLast, so no request
				// is made.
				preLast = lastItem;
			}
		}
		if (scrollableListener != null) {
			scrollableListener.onScroll(lw, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public interface Scrollable {
		void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);

		void doMoreData();
	}

}
