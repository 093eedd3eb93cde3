/*
 * Sets up a two-tab coupon screen with one tab for unused and one for used coupons. Each tab is a
 * MyCouponsFragment that learns which list to show from a "type" argument of 1 or 2. Tapping the
 * rule link starts a GetContentUrl request. On success, the "data" value of the first returned row
 * is opened as a URL in WebViewActivity.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.GetContentUrl;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.MyAsyncTask;

public class MyCouponsActivity extends BaseTabActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		initView();
	}

	private void initView() {
		int countTab = 2;
		// Both arrays are sized by countTab and filled in the same index order: tab 0 holds unused
		// coupons and tab 1 holds used ones.
		titles = new String[countTab];
		titles[0] = getString(R.string.coupon_title_unused);
		titles[1] = getString(R.string.coupon_title_used);
		fragments = new BaseFragment[countTab];
		fragments[0] = new MyCouponsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		fragments[0].setArguments(bundle);
		fragments[1] = new MyCouponsFragment();
		// Each fragment gets a fresh Bundle, so each keeps its own type value instead of sharing
		// one object.
		bundle = new Bundle();
		bundle.putInt("type", 2);
		fragments[1].setArguments(bundle);
	}

	@Override
	protected int getIndicator() {
		return R.id.indicator;
	}

	@Override
	protected int getIndicatorLine() {
		return R.id.indicator_line;
	}

	public void refreshData() {
		super.refreshData();
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.tv_coupon_rule:
			new MyAsyncTask(this, GetContentUrl.class).execute(9);
			break;
		}
	}

	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetContentUrl.class) {
			// A successful result is expected to hold at least one row; the URL is read from that
			// row's "data" column.
			if (result.code == RT.SUCCESS) {
				Bundle bundle = new Bundle();
				bundle.putString("url", result.data.get(0).getString("data"));
				openIntent(WebViewActivity.class, R.string.coupon_title_rule, bundle);
			}
		}
		super.onPostExecute(op, result);
	}

}
