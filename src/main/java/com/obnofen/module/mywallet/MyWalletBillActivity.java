/*
 * Shows the user's wallet bill as a paged, pull-to-refresh list. onCreate sets the layout and
 * refresh listener, and initView creates the criteria and adapter, binds them with initList and
 * triggers the first refreshData. That request asks UserApi.MyWalletDetail for the page held in c,
 * and initBill appends each row of a successful reply.
 */
package com.obnofen.module.mywallet;

import android.os.Bundle;
import android.widget.ListView;

import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyWalletBillActivity extends BaseActivity {

	private MyWalletBillAdapter adapter;
	private ListView listView;
	/**
	 * Paging criteria; its PageIndex and PageSize select the page that refreshData requests.
	 */
	private GolfCriteria c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywallet_bill);

		setOnRefreshListener(R.id.swipe_refresh_layout);

		initView();
	}

	private void initView() {
		c = new GolfCriteria();
		adapter = new MyWalletBillAdapter(this, new MyData());

		listView = (ListView) findViewById(R.id.mywallet_listView);
		initList(listView, adapter, c);

		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();

		// A non-success code is ignored without a message, and only a thrown error reaches the
		// toast.
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this)
				.MyWalletDetail(c.PageIndex, c.PageSize)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initBill(result.data);
							displayFooter(result);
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

	public void initBill(MyData data) {
		// Appends every returned row in order and notifies the list once, after the whole batch.
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

}
