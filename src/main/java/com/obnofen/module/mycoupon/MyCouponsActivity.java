/*
 * Shows the user's coupons in two tabs, unused and used, by filling the titles and fragments
 * arrays inherited from BaseTabActivity and supplying its indicator view ids. Each tab is a
 * MyCouponsFragment told which list to show by a "type" argument. A click on the coupon-rule view
 * fetches a content URL and opens it in a web view.
 */
package com.obnofen.module.mycoupon;

import android.os.Bundle;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.device.BaseFragment;
import com.obnofen.device.BaseTabActivity;
import com.obnofen.device.WebViewActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;

import rx.functions.Action1;

public class MyCouponsActivity extends BaseTabActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_main);
		initView();
	}

	private void initView() {
		// Titles and fragments share indexes: index 0 is unused with type 1, index 1 is used with
		// type 2.
		titles = new String[]{getString(R.string.coupon_title_unused), getString(R.string.coupon_title_used)};
		fragments = new BaseFragment[2];
		fragments[0] = new MyCouponsFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", 1);
		fragments[0].setArguments(bundle);
		fragments[1] = new MyCouponsFragment();
		// A new Bundle is needed because each fragment keeps the bundle it is given, so reusing
		// one would let type 2 overwrite type 1.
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
	
	@Override
	public void refreshData() {
		super.refreshData();
	}

	public void doWork(View v) {
		if (v.getId() == R.id.tv_coupon_rule) {
			// bindToLifecycle ties the request to this activity's lifecycle so its result is not
			// delivered after teardown.
			ClubApi.getInstance(this).GetContentUrlApi(9)
			.compose(bindToLifecycle())
			.subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					// Other result codes do nothing; on success the URL is the "data" string of
					// the first returned item.
					if (result.code == RT.SUCCESS) {
						Bundle bundle = new Bundle();
						bundle.putString("url", result.data.get(0).getString("data"));
						openIntent(WebViewActivity.class, R.string.coupon_title_rule, bundle);
					}				
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {
					DialogHelper.showToast(sContext, e.getMessage());				
				}
			});
		}
	}

}
