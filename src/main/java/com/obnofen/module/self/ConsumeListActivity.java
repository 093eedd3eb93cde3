/*
 * Shows a booking's unpaid bills grouped by guest and lets the user check out the selected guests.
 * refreshData chains two requests: first the per-guest totals into groups, then the bill lines,
 * which getGroupData splits into one child list per group before both go to the adapter. A club
 * text request runs alongside. Pressing pay builds the selection into checkoutInfo and asks the
 * server to confirm the total. It then submits the checkout and either opens the payment screen
 * or, for a zero total, records the payment directly.
 */
package com.obnofen.module.self;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import com.obnofen.api.ClubApi;
import com.obnofen.api.PayApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.ClubCheckoutInfo;
import com.obnofen.model.in.PayInfo;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class ConsumeListActivity extends BaseActivity implements
		ExpandableListView.OnGroupClickListener {

	/**
	 * Request codes passed to DialogHelper and handled in processDialogOK. PAY_SUCCESS is also
	 * sent to the payment screen as its callback value.
	 */
	private static final int PAY_SUCCESS=3;
	private static final int CHECK_AMOUNT=4;
	private ExpandableListView listView;
	private ConsumeAdapter adapter;
	private MyData groups;
	private List<MyData> childs;
	private String clubid;
	private String OrderID;
	/**
	 * Accumulates the checkout request. Club and booking ids are set once in initView, and the
	 * selection fields are rewritten by each getCheckoutjson call.
	 */
	private ClubCheckoutInfo checkoutInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_list);
		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.consume_bills));
		setOnRefreshListener(R.id.swipe_refresh_layout);
		initView();
	}

	private void initView() {
		clubid = getIntent().getStringExtra("clubid");
		OrderID = getIntent().getStringExtra("OrderID");
		checkoutInfo = new ClubCheckoutInfo();
		checkoutInfo.clubid = this.clubid;
		checkoutInfo.bookingid = this.OrderID;
		adapter = new ConsumeAdapter(this);
		listView = (ExpandableListView) findViewById(R.id.consume_list);
		listView.setOnGroupClickListener(this);

		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Bills load only after totals succeed, because getGroupData walks groups and needs it
		// filled first.
		NoCheckoutBillsTotal();
		
		// Independent of the bill chain. It only reveals the checkout info text when the server
		// returns one.
		ClubApi.getInstance(this)
		.GetClubText(clubid,"1")
		.compose(bindToLifecycle())
		.subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (RT.SUCCESS == result.code) {
					setCheckoutInfo(result.data);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage()) ;
			}
		});
	}

	@Override
	public void swipeRefreshData() {
		super.swipeRefreshData();
	}

	private void NoCheckoutBillsTotal() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));

		ClubApi.getInstance(this)
				.NoCheckoutBillsTotal(OrderID)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (RT.SUCCESS == result.code) {
							groups = result.data;
							NoCheckoutBills();
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage()) ;
					}
				});
	}

	private void NoCheckoutBills() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));

		ClubApi.getInstance(this)
				.NoCheckoutBills(OrderID)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (RT.SUCCESS == result.code) {
							getGroupData(result.data);
							adapter.clear();
							adapter.setData(groups, childs);
							listView.setAdapter(adapter);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage()) ;
					}
				});
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning true consumes the click, so a guest with no bills cannot be expanded. For
		// example, BillCount 0 blocks the click, while 2 lets the list expand normally.
		return groups.get(groupPosition).getInt("BillCount") <= 0;
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.payment:
			checkCheckout();
			break;
		}
	}

	private void checkCheckout() {
		// With no groups loaded, the pay button does nothing.
		if (adapter.getGroupCount() > 0) {
			if (!getCheckoutjson()) {
				DialogHelper.showInfo(this, R.string.checkout_msg_noselect);
				return;
			}
			final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
					.bindConnecting(new WaitingDialog(this));
			ClubApi.getInstance(this)
					.Checkout(OrderID, checkoutInfo.checkinids)
					.compose(bindToLifecycle())
					.compose(networkingIndicator)
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							SubmitClubCheckout(result);
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage()) ;
						}
					});
		}
	}

	private void SubmitClubCheckout(Result result) {
		// An unsuccessful result here ends without any dialog.
		if (RT.SUCCESS == result.code) {
			MyRow r = result.data.get(0);
			String billAmount = U.getSimplePrice(r.getString("BillTotal"));
			// The server total is normalised by getSimplePrice and compared as text with the
			// locally summed amount. Any difference asks the user to confirm, and OK reloads the
			// bills through processDialogOK.
			if (!billAmount.equals(String.valueOf(checkoutInfo.totalamount))) {
				DialogHelper.showInfo(ConsumeListActivity.this,
						R.string.checkout_msg_check_amount,CHECK_AMOUNT);
			} else {
				// The server must flag the bill as payable with "1". Otherwise its message is
				// shown and nothing is submitted.
				if (r.getString("IsAllowPay").equals("1")) {
					final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
							.bindConnecting(new WaitingDialog(this));
					ClubApi.getInstance(this)
							.SubmitClubCheckout(checkoutInfo)
							.compose(bindToLifecycle())
							.compose(networkingIndicator)
							.subscribe(new Action1<Result>() {
								@Override
								public void call(Result result) {
									if (RT.SUCCESS == result.code) {
										checkout(result.data);
									} else {
										DialogHelper.showInfo(sContext,
												result.msg);
									}
								}
							}, new Action1<Throwable>() {
								@Override
								public void call(Throwable e) {
									DialogHelper.showToast(sContext, e.getMessage()) ;
								}
							});
				} else
					DialogHelper.showInfo(this, result.msg);
			}
		}
	}

	private boolean getCheckoutjson() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		String checkoutid = "";
		int amount = 0;
		for (MyRow r : groups) {
			if (r.getBoolean("selected")) {
				// Name has no surrounding quotes in the template because JSONObject.quote adds
				// them and escapes the guest name. Amount and CheckOutID are quoted as they are.
				String p = "{\"Name\":%1$s,\"Amount\":\"%2$s\",\"CheckOutID\":\"%3$s\"}";

				String json = String.format(p, JSONObject.quote(r.getString("GuestName")),
						r.getString("NoPayPrice"), r.getString("CheckinID"));
				sb.append(json);
				sb.append(",");
				checkoutid += r.getString("CheckinID") + ",";
				// Running sum of U.formatPrice over each selected NoPayPrice. It is later compared
				// with the server total.
				amount += U.formatPrice(r.getString("NoPayPrice"));
			}
		}
		// sb holds only "[" when nothing is selected, so a length above 2 means at least one
		// object. With two selected rows A and B, the trailing comma is cut and "]" added, giving
		// "[{..A..},{..B..}]", and "7,9," becomes checkinids "7,9".
		if (sb.length() > 2) {
			checkoutInfo.checkoutjson = sb.substring(0, sb.length() - 1) + "]";
			// The JSON is URL-encoded before it is stored, so checkoutjson is sent in encoded
			// form.
			checkoutInfo.checkoutjson = U.encodeUrl(checkoutInfo.checkoutjson);
			checkoutInfo.checkinids = checkoutid.substring(0,
					checkoutid.length() - 1);
			checkoutInfo.totalamount = amount;
			return true;
		} else {
			// Resetting keeps values from an earlier selection out of checkoutInfo.
			checkoutInfo.checkoutjson = "";
			checkoutInfo.checkinids = "";
			checkoutInfo.totalamount = 0;
			return false;
		}

	}

	private void checkout(MyData result) {
		// The server returns the new checkout id under "data" in the first row. It becomes the
		// order number for payment.
		String checkoutid = result.get(0).getString("data");
		// A positive total needs the payment screen. A zero total is settled straight away with an
		// empty payment of order type 3.
		if (checkoutInfo.totalamount > 0) {
			MyRow r = new MyRow();
			r.put("orderName", getIntent().getStringExtra("orderName"));
			r.put("TotalAmount", checkoutInfo.totalamount);
			r.put("orderNo", checkoutid);
			r.put("payCallback", PAY_SUCCESS);
			Bundle b = new Bundle();
			b.putSerializable("row", r);
			openIntent(PayActivity.class, "", b);
		} else {
			PayInfo pinfo = new PayInfo();
			pinfo.ordertype = 3;
			pinfo.orderid = checkoutid;
			pinfo.totalamount = 0;
			pinfo.remark = "";
			pinfo.paydetailjson = "";
			pinfo.paypassword = "";
			SumbitPaymentInfo(pinfo);
		}
	}

	private void SumbitPaymentInfo(PayInfo pinfo) {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));

		PayApi.getInstance(sContext)
				.SumbitPaymentInfo(pinfo)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (RT.SUCCESS == result.code) {
							DialogHelper.showInfo(sContext,
									R.string.pay_success,PAY_SUCCESS);
						} else {
							DialogHelper.showInfo(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage()) ;
					}
				});

	}

	private void getGroupData(MyData rows) {
		// Rebuilt on each load so childs.get(i) holds the bill lines of groups.get(i), which is
		// the pairing the adapter receives.
		childs = new ArrayList<MyData>();
		for (MyRow r : groups) {
			String id = r.getString("CheckinID");
			String CustomerID = r.getString("CustomerID");
			// Selection restarts on each load. Only rows not yet checked out that belong to the
			// logged-in member start selected.
			r.put("selected", false);
			if (!r.getBoolean("IsCheckout")) {
				if (CustomerID.equals(C.session.m.Id))
					r.put("selected", true);
			}
			MyData data = new MyData();
			// Each group scans all bill lines and matches on CheckinID. A line whose id matches no
			// group is dropped.
			for (MyRow r1 : rows) {
				String c = r1.getString("CheckinID");
				if (c.equals(id)) {
					// Each matching line is copied into a new MyRow, so the child lists do not
					// share row objects with the response.
					MyRow temp = new MyRow();
					temp.putAll(r1);
					data.add(temp);
				}
			}
			childs.add(data);
		}
	}

	@Override
	public void processDialogOK(int requestCode, Object tag) {
		super.processDialogOK(requestCode, tag);
		// After a payment, opens self-service with active set to 2 and closes this screen.
		if (requestCode == PAY_SUCCESS) {
			Bundle b = new Bundle();
			b.putInt("active", 2);
			openIntent(SelfServiceActivity.class, R.string.self_service, b);
			finish();
		} else if (requestCode == CHECK_AMOUNT){
			// After an amount mismatch, reloads totals and bills so the user sees the current
			// figures.
			refreshData();
		}
	}
	
    private void setCheckoutInfo(MyData result){
    	// Shows the checkout info area only when the first row has non-empty text. Otherwise the
    	// area is left as the layout set it.
    	if (result != null && result.size() > 0) {
    		String text = result.get(0).getString("data");
    		if (!TextUtils.isEmpty(text)) {
    			ViewHelper.show(this, R.id.layout_checkout_info);
    			ViewHelper.setEText(this, R.id.tv_checkout_info, text);
    		}
    	}
    }

}
