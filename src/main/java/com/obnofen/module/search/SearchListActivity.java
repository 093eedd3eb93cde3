/*
 * Hosts one search fragment, chosen by the TYPE extra, and forwards every change in the search box
 * to it. A non-blank key hides the history tags and calls doSearch, while blanking the box shows
 * the history again and calls clear. For a logged-in user, past keywords are fetched once and
 * shown as tags. Tapping a tag fills the box with it and searches for it.
 */
package com.obnofen.module.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.myorder.MyOrderFragment;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import me.gujun.android.taggroup.TagGroup;

import rx.Observable;
import rx.functions.Action1;

public class SearchListActivity extends BaseActivity implements TextWatcher {

	/**
	 * Fragment selector read from the intent: 11 is club, 12 area, 13 orders and 14 coupon clubs.
	 * When the extra is absent it is 11.
	 */
	private int TYPE;
	private SearchBaseFragment fragmentSearch;
	/**
	 * Passed to the fragment as a string argument. It stays 1 unless the intent supplies it.
	 */
	private int search_type = 1;
	private MyData historyData = new MyData();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_list);
		TYPE = getIntent().getIntExtra("TYPE", 11);
		if (getIntent().hasExtra("search_type")) {
			search_type = getIntent().getIntExtra("search_type", 1);
		}
		setView();
		initHistory();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Keeps the keyboard open each time the screen starts, so the search box is ready for
		// input.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	private void setView() {
		EditText search_text = (EditText) findViewById(R.id.search_text);
		search_text.addTextChangedListener(this);
		switch (TYPE) {
		case 11:
			search_text.setHint(R.string.hint_seach_club);
			fragmentSearch = new SearchClubFragment();
			break;
		case 12:
			search_text.setHint(R.string.hint_seach_area);
			fragmentSearch = new SearchCityFragment();
			break;
		case 13:
			search_text.setHint(R.string.hint_seach_order);
			fragmentSearch = new MyOrderFragment();
			break;
		case 14:
			search_text.setHint(R.string.hint_seach_club);
			fragmentSearch = new SearchCouponClubFragment();
			break;
		default:
			break;
		}
		// The transaction is committed asynchronously, so the arguments set below are in place
		// before the fragment is created.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.layout_search_result, fragmentSearch).commit();

		Bundle b = new Bundle();
		b.putBoolean("dosearch", true);
		b.putString("search_type", String.valueOf(search_type));
		// Forwarded only when present. SearchCouponClubFragment reads it to request the clubs for
		// that coupon.
		if (getIntent().hasExtra("CouponsID")) {
			b.putString("CouponsID", getIntent().getStringExtra("CouponsID"));
		}
		fragmentSearch.setArguments(b);
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.area_back:
			finish();
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int before,
			int count) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		// Reads the box itself rather than s. Whitespace-only input counts as empty.
		String key = ViewHelper.getEText(this, R.id.search_text);
		if (TextUtils.isEmpty(key.trim())) {
			ViewHelper.show(this, R.id.search_history_parent);
			fragmentSearch.clear();
			// The coupon-club fragment hides the history area, so it is hidden again after the
			// line above showed it.
			if (TYPE == 14)
				ViewHelper.hide(SearchListActivity.this,
						R.id.search_history_parent);
		} else {
			ViewHelper.hide(this, R.id.search_history_parent);
			fragmentSearch.doSearch(key);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void initHistory() {
		// History belongs to the user, so it is requested only when logged in. Otherwise no
		// request is made.
		if (biz.isLogin()) {
			GetQuery();
		}
	}

	private void GetQuery() {

		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));

		UserApi.getInstance(this).GetQuery().compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(final Result result) {
						if (RT.SUCCESS == result.code) {
							historyData = result.data;
							TagGroup mTagGroup = (TagGroup) findViewById(R.id.search_history);
							List<String> tags = new ArrayList<String>();

							// Each history row contributes its Keyword as one tag, in the order
							// the server returned them.
							for (MyRow row : historyData) {
								tags.add(row.getString("Keyword"));
							}

							mTagGroup.setTags(tags);
							mTagGroup.setOnTagClickListener(mTagClickListener);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(final Throwable throwable) {

					}
				});

	}

	private TagGroup.OnTagClickListener mTagClickListener = new TagGroup.OnTagClickListener() {

		@Override
		public void onTagClick(String tag) {
			EditText editText = (EditText) findViewById(R.id.search_text);
			fragmentSearch.doSearch(tag);
			// Setting the text also fires onTextChanged, which runs the same search for the
			// non-blank tag and hides the history. The selection call then puts the cursor after
			// the tag, so further typing appends to it.
			editText.setText(tag);
			editText.setSelection(tag.length());
			refreshData();
		}
	};

	private void getHistoryDB() {
	}

	private void initHistoryDB() {
	}

}
