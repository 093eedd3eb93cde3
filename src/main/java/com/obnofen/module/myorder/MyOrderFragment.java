/*
 * Lists one of three kinds of the user's orders, chosen by the numeric "search_type" argument, and
 * lets the user open an order or pay for it. Type 1 loads through BookingApi, type 2 through
 * ProductApi and type 3 through MatchApi, all paged by the shared criteria in c and filtered by
 * its keyword. onStart resets the page and calls refreshData, which goes through doSearchOrder to
 * the matching loader and then to initOrder; doSearch takes the same path after storing a keyword.
 * Pay buttons inside rows are forwarded from the adapter to onClick. onClick builds a payment row
 * with orderName, TotalAmount, orderNo and payCallback and opens PayActivity.
 */
package com.obnofen.module.myorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.BookingApi;
import com.obnofen.api.MatchApi;
import com.obnofen.api.PayApi;
import com.obnofen.api.ProductApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.module.match.MatchOrderDetailActivity;
import com.obnofen.module.search.SearchBaseFragment;
import com.obnofen.module.travel.TravelOrderDetailActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MyOrderFragment extends SearchBaseFragment implements
		AdapterView.OnItemClickListener {

	private MyOrderAdapter adapter;

	private BaseActivity ba;
	private ListView listView;
	private View root;
	/**
	 * Selects the order kind (1, 2 or 3) and drives loading, row tagging, the detail screen and
	 * payment; any other value leaves the list uninitialised and loads nothing.
	 */
	private int search_type;
	/**
	 * When true, taken from the "dosearch" argument, onStart skips the automatic first load and
	 * loading waits for doSearch; its inverse is also passed to each list request's networking
	 * indicator.
	 */
	private boolean dosearch = false;

	/**
	 * Shared query state: every list request reads PageIndex, PageSize and seoname, and initOrder
	 * uses PageIndex to decide whether results replace or extend the list.
	 */
	public SearchClubPara c = new SearchClubPara();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_order, container, false);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The argument must be a numeric string; a missing or non-numeric value makes
		// Integer.valueOf throw.
		search_type = Integer.valueOf(getArguments().getString("search_type"));

		if (getArguments().containsKey("dosearch")) {
			dosearch = getArguments().getBoolean("dosearch");
		}

		// The hosting activity must be a BaseActivity or this cast throws; ba is later used to
		// open the detail and payment screens.
		ba = (BaseActivity) sActivity;

		listView = (ListView) root.findViewById(R.id.order_listView);
		listView.setOnItemClickListener(this);

		adapter = new MyOrderAdapter(ba, new MyData());
		// Clicks on views inside adapter rows, such as the pay button, are routed back to this
		// fragment's onClick.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {

			@Override
			public void onClicked(View v) {
				MyOrderFragment.this.onClick(v);
			}
		});

		setOnRefreshListener(root, R.id.swipe_refresh_layout);

		// 初始化ListView
		if (search_type == 1) {
			initList(listView, adapter, c, R.string.no_data_tip_order);
		} else if (search_type == 2) {
			initList(listView, adapter, c, R.string.no_data_tip_order);
		} else if (search_type == 3) {
			initList(listView, adapter, c, R.string.no_data_tip_order);
		}
	}

	/**
	 * 按关键字搜索
	 * 
	 */
	@Override
	public void doSearch(String keyword) {
		// The keyword stays in c.seoname, so later refreshes and page loads keep the same filter,
		// and onItemClick records it in search history.
		c.seoname = keyword;
		doSearchOrder();
	}

	/**
	 * 搜索清除操作
	 * 
	 */
	@Override
	public void clear() {
		adapter.clear();
	}

	/**
	 * 刷新数据
	 * 
	 */
	@Override
	public void refreshData() {
		super.refreshData();
		doSearchOrder();
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dosearch) {
			/** 开始自动加载数据 **/
			c.PageIndex = C.PageIndex;
			refreshData();
		}
	}

	private void doSearchOrder() {
		if (search_type == 1) {
			// 查询订单
			MyOrderList();
		} else if (search_type == 2) {
			// 查询商品订单
			GetShoppingOrderList();
		} else if (search_type == 3) {
			// 查询赛事订单
			GetMatchOrderList();
		}
	}

	/**
	 * 查询赛事订单
	 */
	private void GetMatchOrderList() {
		// Instances in search mode pass false here and ordinary list instances pass true. A
		// non-success code is dropped without any message, and only a thrown error produces a
		// toast.
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(sActivity), !dosearch);
		MatchApi.getInstance(sActivity)
				.GetMatchOrderList(c.PageIndex, c.PageSize, c.seoname)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initOrder(result.data);
							displayFooter(result);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sActivity, e.getMessage());
					}
				});
	}

	/**
	 * 查询商品订单
	 */
	private void GetShoppingOrderList() {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(sActivity), !dosearch);
		ProductApi.getInstance(sActivity)
				.GetShoppingOrderList("", 9, c.PageIndex, c.PageSize, c.seoname)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initOrder(result.data);
							displayFooter(result);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sActivity, e.getMessage());
					}
				});
	}

	/**
	 * 查询订单
	 */
	private void MyOrderList() {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(sActivity), !dosearch);
		BookingApi.getInstance(sActivity)
				.MyOrderList(c.PageIndex, c.PageSize, c.seoname)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							initOrder(result.data);
							displayFooter(result);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sActivity, e.getMessage());
					}
				});
	}

	@Override
	public void swipeRefreshData() {
		c.PageIndex = C.PageIndex;
		refreshData();
	}

	public void initOrder(MyData data) {
		// Page 0 replaces the list, and any other index appends to it; for example, PageIndex 2
		// adds its rows below those already shown.
		if (c.PageIndex == 0) {
			adapter.clear();
		}
		for (MyRow row : data) {
			// Each row is tagged with the current search_type before it reaches the adapter.
			row.put("search_type", search_type);
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 点击订单进入订单详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		addSearchHistory(c.seoname);
		// 点击后进入订单详细界面
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		if (search_type == 1) {
			bundle.putString("orderid", row.getString("OrderID"));
			ba.openIntent(MyOrderDetailActivity.class, R.string.order_detail,
					bundle);
		} else if (search_type == 2) {
			bundle.putString("orderid", row.getString("Sid"));
			ba.openIntent(TravelOrderDetailActivity.class,
					R.string.order_detail, bundle);
		} else if (search_type == 3) {
			bundle.putString("orderid", row.getString("ID"));
			ba.openIntent(MatchOrderDetailActivity.class, R.string.order_detail,
					bundle);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the pay button is handled, and its tag must hold the row's MyRow or the cast fails.
		switch (v.getId()) {
		case R.id.pay_immediate:
			// 即时支付
			if (search_type == 1) {
				payTeeOrder((MyRow) v.getTag());
			} else if (search_type == 2) {
				payOrder((MyRow) v.getTag());
			} else if (search_type == 3) {
				payMatchOrder((MyRow) v.getTag());
			}
			break;
		}
	}

	private void payTeeOrder(MyRow orderRow) {
		// AA orders (IsAAPay == 1) first fetch a payment detail whose first row supplies the name,
		// amount and ID. Other tee orders pay directly from the list row's ClubName, TotalPayable
		// and OrderID.
		if (orderRow.getInt("IsAAPay") == 1) {// aa组
			Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(sActivity));
			PayApi.getInstance(sActivity)
					.GetAAPayOrderDetail(orderRow.getString("OrderID"))
					.compose(bindToLifecycle())
					.compose(networkingIndicator)
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								payTeeOrderAA(result.data);
							} else {
								// Unlike list loads, a non-success reply here is shown to the user
								// with the server's message.
								DialogHelper.showInfo(ba, result.msg);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sActivity, e.getMessage());
						}
					});
		} else {// 非AA调用
			MyRow order = new MyRow();
			order.put("orderName", orderRow.getString("ClubName"));
			order.put("TotalAmount", orderRow.getString("TotalPayable"));
			order.put("orderNo", orderRow.getString("OrderID"));
			// Each pay path sets its own payCallback value: 1 here, 7 for AA, 2 for product orders
			// and 5 for match orders.
			order.put("payCallback", 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("row", order);
			ba.openIntent(PayActivity.class, "", bundle);
		}
	}

	private void payTeeOrderAA(MyData data) {
		// Expects at least one row; an empty data set makes get(0) throw.
		MyRow row = data.get(0);
		MyRow order = new MyRow();
		order.put("orderName", row.getString("Name"));
		order.put("TotalAmount", row.getString("TotalPayable"));
		order.put("orderNo", row.getString("ID"));
		order.put("payCallback", 7);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		ba.openIntent(PayActivity.class, "", bundle);
	}

	private void payOrder(MyRow orderRow) {
		MyRow order = new MyRow();
		order.put("orderName", orderRow.getString("ProName"));
		order.put("TotalAmount", orderRow.getString("Price"));
		// Product orders take the amount from Price and the order number from Sid, the same key
		// used to open their detail screen.
		order.put("orderNo", orderRow.getString("Sid"));
		order.put("payCallback", 2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		ba.openIntent(PayActivity.class, "", bundle);
	}

	private void payMatchOrder(MyRow orderRow) {
		MyRow order = new MyRow();
		order.put("orderName", orderRow.getString("MatchName"));
		order.put("TotalAmount", orderRow.getString("Amount"));
		// Match orders use ID both as the payment order number and as the detail key.
		order.put("orderNo", orderRow.getString("ID"));
		order.put("payCallback", 5);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		ba.openIntent(PayActivity.class, "", bundle);
	}
}
