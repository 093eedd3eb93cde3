/*
 * Drives a paged ListView for a host activity or fragment, with a shared footer that shows either
 * a no-data tip or a loading-more marker. Call initList first. After each page loads, the caller
 * reports its row count to displayFooter, which decides whether more pages exist. When scrolling
 * asks for more, moreData advances criteria.PageIndex and calls the host's refreshData. reloadData
 * clears the rows and resets paging.
 */
package com.obnofen.util;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.obnofen.common.R;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseFragment;
import com.obnofen.device.MyOnScrollListener;
import com.obnofen.domain.C;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.ListObject;

public class MyListView {
	private BaseActivity baseActivity;
	private BaseFragment baseFragment;
	private int type; // type:1 BaseActivity type:2 BaseFragment
	private ListObject listObject;

	public MyListView(BaseActivity ba) {
		this.baseActivity = ba;
		this.type = 1;
	}

	public MyListView(BaseActivity ba, BaseFragment bf) {
		this.baseActivity = ba;
		this.baseFragment = bf;
		this.type = 2;
	}

	public void initList(ListView listView, ArrayAdapter<?> adapter, Criteria criteria, int noDataTip) {
		View footer = baseActivity.getLayoutInflater().inflate(R.layout.list_footer, null);

		listObject = new ListObject();
		listObject.adapter = adapter;
		listObject.listView = listView;
		listObject.footer = footer;
		listObject.criteria = criteria;
		listObject.noDataTip = noDataTip;

		// 避免listView数据重复的情况
		if (listView.getFooterViewsCount() == 0) {
			// The footer is added only once, so calling initList again on the same list does not
			// stack footers.
			listView.addFooterView(footer);
		} else {
			// 沿用列表已有的列表尾
			footer = (View) listView.findViewById(R.id.no_data).getParent();
			// The reused footer is found as the parent of no_data, so no_data must be a direct
			// child of the footer's root view. Both markers are hidden to start clean.
			listObject.footer = footer;
			ViewHelper.hide(footer, R.id.no_data);
			ViewHelper.hide(footer, R.id.more_data);
		}
		MyOnScrollListener scroll = new MyOnScrollListener();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scroll);

		// Scroll events go to the host chosen by type. A request for more data from the scroll
		// listener is routed to moreData.
		scroll.setScrollableListener(new MyOnScrollListener.Scrollable() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (type == 1) {
					baseActivity.specificOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				} else {
					baseFragment.specificOnScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}

			public void doMoreData() {
				moreData();
			}

		});
	}

	/**
	 * Must run after initList. For example, with PageSize 20: 20 rows sets hasMore, 7 rows clears
	 * it, and 0 rows with an empty adapter shows no_data, whose text is replaced only when the tip
	 * id is above 0.
	 */
	public void displayFooter(int currTotal) {
		ViewHelper.hide(listObject.footer, R.id.no_data);
		ViewHelper.hide(listObject.footer, R.id.more_data);
		listObject.hasMore = false;
		if (currTotal == 0 && listObject.adapter.getCount() == 0) {
			if (listObject.noDataTip > 0) {
				ViewHelper.setEText(listObject.footer, R.id.no_data, listObject.noDataTip);
			}
			ViewHelper.show(listObject.footer, R.id.no_data);
		} else if (listObject.criteria != null && currTotal == listObject.criteria.PageSize) {
			listObject.hasMore = true;
		}
	}

	/**
	 * Acts only when the last page was full. It shows the loading marker, moves to the next page,
	 * and scrolls to the last row before the host reloads.
	 */
	private void moreData() {
		if (listObject.hasMore) {
			ViewHelper.show(listObject.footer, R.id.more_data);
			listObject.criteria.PageIndex = listObject.criteria.PageIndex + 1;
			listObject.listView.setSelection(listObject.adapter.getCount() - 1);
			if (type == 1) {
				baseActivity.refreshData();
			} else {
				baseFragment.refreshData();
			}

		}
	}

	/**
	 * Before initList this does nothing. The page index goes back to the shared C.PageIndex
	 * default, and the footer markers are hidden only when criteria is set.
	 */
	public void reloadData() {
		if (listObject != null) {
			listObject.adapter.clear();
			if (listObject.criteria != null) {
				listObject.criteria.PageIndex = C.PageIndex;
				ViewHelper.hide(listObject.footer, R.id.no_data);
				ViewHelper.hide(listObject.footer, R.id.more_data);
			}
		}
	}
}
