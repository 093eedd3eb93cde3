/*
 * Plain mutable holder that groups a list's view, adapter, footer, paging criteria, empty-list tip
 * and whether more pages remain.
 */
package com.obnofen.domain;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 分页列表的状态
 */
public class ListObject {
	public ArrayAdapter<?> adapter;
	public ListView listView;
	public View footer;
	public Criteria criteria;
	public int noDataTip;
	public boolean hasMore;
}
