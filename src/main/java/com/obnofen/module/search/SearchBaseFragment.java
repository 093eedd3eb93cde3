/*
 * Base for search result fragments: doSearch and clear are empty hooks for subclasses, and
 * addSearchHistory records a keyword on the server.
 */
package com.obnofen.module.search;

import android.text.TextUtils;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseFragment;
import com.obnofen.domain.Result;

import rx.functions.Action1;

public class SearchBaseFragment extends BaseFragment {

	public void doSearch(String searchText) {

	}

	/**
	 * 清空列表
	 */
	public void clear() {

	}

	/**
	 * 添加关键字到历史记录
	 */
	public void addSearchHistory(String keyword) {
		// Null or empty keywords are skipped, the call is tied to the fragment lifecycle, and its
		// result and errors are discarded.
		if (!TextUtils.isEmpty(keyword)) {
			UserApi.getInstance(sActivity).AddQuery(keyword)
					.compose(this.<Result> bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
						}
					});
		}
	}
}
