/*
 * Shows one of three order lists (club, shop or match), picked by the "search_type" argument, and
 * loads its pages through MyAsyncTask. The same search_type then decides, in doSearchOrder,
 * onItemClick and onClick, which request class, row keys and pay flow apply. onStart and swipe
 * refresh both reset c.PageIndex to C.PageIndex before fetching, and onPostExecute passes
 * successful list results to initOrder. A tee order marked for AA pay needs one more request,
 * GetAAPayOrderDetail, and its result reaches PayActivity only through onPostExecute.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obnofen.api.GetAAPayOrderDetail;
import com.obnofen.api.GetMatchOrderList;
import com.obnofen.api.GetShoppingOrderList;
import com.obnofen.api.MyOrderList;
import com.obnofen.domain.C;
import com.obnofen.domain.GolfCriteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;

public class MyOrderFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private MyOrderActivity ba;
	private ListView listView;
	/**
	 * Paging state for every list request; when PageIndex is 0, initOrder drops the old rows
	 * before adding new ones.
	 */
	public GolfCriteria c = new GolfCriteria();
	private MyOrderAdapter adapter;
	private View root;
	/**
	 * 1 is club, 2 is shop, 3 is match; any other value means nothing is loaded, opened or paid in
	 * this class.
	 */
	private int search_type;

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
		// The cast throws ClassCastException unless the host activity is a MyOrderActivity.
		ba = (MyOrderActivity) sActivity;

		listView = (ListView) root.findViewById(R.id.order_listView);
		listView.setOnItemClickListener(this);

		adapter = new MyOrderAdapter(ba, new MyData());
		// Pay buttons inside the rows send their clicks through this listener to onClick, with the
		// row in the view's tag.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				MyOrderFragment.this.onClick(v);
			}
		});

		setOnRefreshListener(root, R.id.swipe_refresh_layout);

		// Throws if the arguments are missing or "search_type" is not a numeric string.
		search_type = Integer.valueOf(getArguments().getString(
				"search_type"));
		if (search_type == 1) { // 球会
			initList(listView, adapter, c, MyOrderList.class,
					R.string.no_data_tip_order);
		} else if (search_type == 2) { // 商城
			initList(listView, adapter, c, GetShoppingOrderList.class,
					R.string.no_data_tip_order);
		} else if (search_type == 3) { // 赛事
			initList(listView, adapter, c, GetMatchOrderList.class,
					R.string.no_data_tip_order);
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		doSearchOrder();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment becomes visible again, for example after returning from
		// PayActivity, so the list reloads from the first page.
		c.PageIndex = C.PageIndex;
		refreshData();
	}

	private void doSearchOrder() {
		if (search_type == 1) {
			new MyAsyncTask(this, MyOrderList.class).execute(c.PageIndex,
					c.PageSize);
		} else if (search_type == 2) {
			// The shop request takes two extra leading arguments, "" and 9, before the paging
			// values, unlike the other two.
			new MyAsyncTask(this, GetShoppingOrderList.class).execute("", 9,
					c.PageIndex, c.PageSize);
		} else if (search_type == 3) {
			new MyAsyncTask(this, GetMatchOrderList.class).execute(c.PageIndex,
					c.PageSize);
		}
	}

	@Override
	public void swipeRefreshData() {
		c.PageIndex = C.PageIndex;
		refreshData();
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		// For the three list requests, a failed result is ignored here; only a failed AA detail
		// request shows a dialog.
		super.onPostExecute(op, result);
		// 会员球会订单列表
		if (op == MyOrderList.class) {
			if (result.code == RT.SUCCESS) {
				initOrder(result.data);
				return;
			}
		}
		// 会员商城订单列表
		else if (op == GetShoppingOrderList.class) {
			if (result.code == RT.SUCCESS) {
				initOrder(result.data);
				return;
			}
		}
		// 会员赛事订单列表
		else if (op == GetMatchOrderList.class) {
			if (result.code == RT.SUCCESS) {
				initOrder(result.data);
			}
		}
		// 查询AA支付订单
		else if (op == GetAAPayOrderDetail.class) {
			if (result.code == RT.SUCCESS) {
				payTeeOrderAA(result.data);
				return;
			} else {
				DialogHelper.showInfo(ba, result.msg);
			}
		}
	}

	public void initOrder(MyData data) {
		// For example, PageIndex 0 replaces the list, and PageIndex 1 adds the next page below the
		// rows already shown.
		if (c.PageIndex == 0)
			adapter.clear();
		for (MyRow row : data) {
			// Each row carries its list type into the adapter.
			row.put("search_type", search_type);
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each list type keeps its order id under a different key: OrderID, Sid or ID.
		MyRow row = (MyRow) parent.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		if (search_type == 1) {
			bundle.putString("orderid", row.getString("OrderID"));
			ba.openIntent(MyOrderDetailActivity.class, R.string.order_detail,
					bundle);
		} else if (search_type == 2) {
			bundle.putString("orderid", row.getString("Sid"));
			ba.openIntent(TravelOrderDetailActivity.class, R.string.order_detail, bundle);
		} else if (search_type == 3) {
			bundle.putString("orderid", row.getString("ID"));
			ba.openIntent(MatchOrderDetailActivity.class, R.string.order_detail, bundle);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 马上支付
		case R.id.pay_immediate:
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
		// When IsAAPay is 1, PayActivity is not opened here; payTeeOrderAA opens it after the
		// detail request succeeds.
		if (orderRow.getInt("IsAAPay") == 1) {
			new MyAsyncTask(this, GetAAPayOrderDetail.class).execute(orderRow
					.getString("OrderID"));
		} else {
			MyRow order = new MyRow();
			order.put("orderName", orderRow.getString("ClubName"));
			order.put("TotalAmount", orderRow.getString("TotalPayable"));
			order.put("orderNo", orderRow.getString("OrderID"));
			// The payCallback code tells PayActivity the order kind: 1 for tee, 7 for AA tee, 2
			// for shop, 5 for match.
			order.put("payCallback", 1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("row", order);
			ba.openIntent(PayActivity.class, "", bundle);
		}
	}

	private void payTeeOrderAA(MyData data) {
		// Only the first row of the AA detail result is used.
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
		// Shop orders take their name, amount and number from ProName, Price and Sid.
		order.put("orderName", orderRow.getString("ProName"));
		order.put("TotalAmount", orderRow.getString("Price"));
		order.put("orderNo", orderRow.getString("Sid"));
		order.put("payCallback", 2);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		ba.openIntent(PayActivity.class, "", bundle);
	}

	private void payMatchOrder(MyRow orderRow) {
		MyRow order = new MyRow();
		// Match orders take their name, amount and number from MatchName, Amount and ID.
		order.put("orderName", orderRow.getString("MatchName"));
		order.put("TotalAmount", orderRow.getString("Amount"));
		order.put("orderNo", orderRow.getString("ID"));
		order.put("payCallback", 5);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", order);
		ba.openIntent(PayActivity.class, "", bundle);
	}

}
