/*
 * Shows a list of news rows. It first fills the adapter from the data cached under "News", then
 * requests the current list over the network. On success it clears the cached rows the first time
 * only, appends the results, updates the footer and stores the new data back into the cache.
 * Tapping a row opens a web view on that row's "accessUrl". The blFirstCache flag links the cache
 * path and the network path so that cached rows stay visible until fresh rows arrive.
 */
package com.obnofen.module.news;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.NewsApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.WebViewActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class NewsActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private NewsAdapter adapter;
	private ListView listView;
	private GolfCriteria para;
	/**
	 * Stays true until the first successful response. Only then is the adapter cleared, so rows
	 * from later successful responses are added to what is already shown.
	 */
	private boolean blFirstCache = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		ViewHelper.hide(this, R.id.header_back);
		ViewHelper.hide(this, com.obnofen.common.R.id.ic_home);

		initView();
		setHeaderTitle(R.string.news_title);
		// Must run after initView, because initNews adds to the adapter created there.
		initCache();
		refreshData();
	}

	@Override
	protected void initCache() {
		super.initCache();

		// Reads the same "News" key that saveCache writes, and the cast expects the stored object
		// to be a MyData.
		MyData cacheData = (MyData) mCache.getAsObject("News");
		if (cacheData != null) {
			initNews(cacheData);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		C.mySkin.setScanColor(this);
	}

	@Override
	protected void saveCache(Object obj) {
		super.saveCache(obj);
		mCache.put("News", (MyData) obj);
	}

	private void initView() {
		para = new GolfCriteria();

		adapter = new NewsAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.lv_news);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, para);
	}

	@Override
	public void refreshData() {
		super.refreshData();

		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		// The request uses para, created in initView. The subscription is bound to the activity
		// lifecycle and shows a waiting dialog while the call runs. Responses whose code is not
		// SUCCESS change nothing, and errors only show their message as a toast.
		NewsApi.getInstance(sContext).GetInTimeNewsList(para)
				.compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							if (blFirstCache) {
								adapter.clear();
								blFirstCache = false;
							}
							initNews(result.data);
							displayFooter(result);
							// Stores only this response's data under "News", replacing whatever
							// was cached before.
							saveCache(result.data);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	@Override
	public void swipeRefreshData() {
		super.swipeRefreshData();
	}

	/**
	 * Appends rows without clearing first, so callers decide when old rows go; empty data only
	 * triggers a redraw.
	 */
	public void initNews(MyData data) {
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	public void doWork(View v) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		bundle.putString("url", row.getString("accessUrl"));
		openIntent(WebViewActivity.class, R.string.news_detail, bundle);
	}
}
