/*
 * Shows a club's monthly bills for a chosen year with its outstanding balance, and lets the user
 * pay that balance. Each refreshData clears the list, resets the amount to pay, disables the pay
 * button and then sends two separate requests: one for the balance total and one for the year's
 * fee rows. The balance reply sets payAmount and turns payment on only when it is positive.
 * Pressing payment submits an order for payAmount and passes the returned order number on to
 * PayActivity. clubid comes from the launching intent and goes into every request.
 */
package com.obnofen.module.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.obnofen.api.ClubApi;
import com.obnofen.api.PayApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseDialogFragment;
import com.obnofen.device.DatePickerFragment;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.GolfCriteria;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import java.util.Calendar;

import rx.Observable;
import rx.functions.Action1;

public class BillMonthlyListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private BillMonthlyAdapter adapter;
	private MyData list;
	private String clubid;
	/**
	 * Amount as parsed by U.formatPrice from the latest balance reply; it is set to 0 on each
	 * refresh so an old balance cannot be paid while the new one loads.
	 */
	private int payAmount;
	private Button payment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bills_month_list);
		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.bills_month));
		clubid = getIntent().getStringExtra("clubid");
		this.initView();
	}

	private void initView() {
		payment = (Button) findViewById(R.id.payment);
		Calendar currentdate = Calendar.getInstance();
		// The year field starts at the current year, and MonthlyFeeDetail reads its text back as
		// the query year.
		String currentData = C.df_y.format(currentdate.getTime());
		ViewHelper.setEText(this, R.id.date, currentData);
		adapter = new BillMonthlyAdapter(this, new MyData());
		ListView listView = (ListView) findViewById(R.id.bill_list);
		listView.setOnItemClickListener(this);
		this.initList(listView, adapter, new GolfCriteria(),
				R.string.no_data_tip_monthly);
		this.refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Clearing first keeps repeated queries from appending duplicate rows.
		adapter.clear();
		this.payAmount = 0;
		// Payment stays off until the total reply arrives with a positive amount, and stays off if
		// that request fails or is not a success.
		payment.setEnabled(false);
		ViewHelper.setEText(this, R.id.current_balance, "");
		// The two requests run independently, each with its own waiting dialog, so either may
		// finish first.
		MonthlyFeeTotal();
		MonthlyFeeDetail();
	}

	private void MonthlyFeeTotal() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
				this));
		ClubApi.getInstance(this).MonthlyFeeTotal(clubid)
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						initMonthlyFeeTotal(result);
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	private void initMonthlyFeeTotal(Result result) {
		if (result.code == RT.SUCCESS) {
			// The balance is read as the string in the "data" field of the first returned row.
			String currBalance = result.data.get(0).getString("data");
			ViewHelper.setEText(this, R.id.current_balance, U.getSimplePrice(currBalance));
			this.payAmount = U.formatPrice(currBalance);
			// A zero or negative balance leaves nothing to pay, so the button stays disabled.
			if(payAmount <= 0){
				payment.setEnabled(false);
			}else{
				payment.setEnabled(true);
			}
		}
	}

	private void MonthlyFeeDetail() {
		// The year comes from the text field, so a year picked in the dialog only takes effect
		// when the query button calls refreshData.
		String year = ViewHelper.getEText(this, R.id.date);
		// 显示页面流程等待加载框
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
				this));
		ClubApi.getInstance(this).MonthlyFeeDetail(clubid, year)
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						initList(result);
						displayFooter(result);
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	private void initList(Result result) {
		if (result.code == RT.SUCCESS) {
			// Only a success reply fills the list; otherwise the adapter stays empty after the
			// earlier clear.
			this.list = result.data;
			for (MyRow row : list) {
				adapter.add(row);
			}
			adapter.notifyDataSetChanged();
		}
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.date:
			showYearDialog(R.id.date);
			break;
		case R.id.query:
			this.refreshData();
			break;
		case R.id.payment:
			SubmitMonthlyPayOrder();
			break;
		default:
			break;
		}
	}

	private void showYearDialog(final int resId) {
		DatePickerFragment dialogFragment = new DatePickerFragment();
		dialogFragment.show(getFragmentManager(), "");
		dialogFragment
				.setConfirmDialogListener(new BaseDialogFragment.IConfirmDialogListener() {
					@Override
					public void confirmDialog(Bundle dateBundle) {
						// Only the year part of the picked date is kept, and it is just written
						// into the field without reloading.
						String year = String.valueOf(dateBundle.getInt("year"));
						ViewHelper.setEText((BaseActivity) sContext, resId,
								year);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	private void SubmitMonthlyPayOrder() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
				this));
		PayApi.getInstance(sContext)
				.SubmitMonthlyPayOrder("", "", payAmount, clubid)
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// The first returned row carries the new order number in its "data"
							// field.
							payOrder(result.data.get(0));
						}
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});

	}

	private void payOrder(MyRow orderRow) {
		MyRow order = new MyRow();
		order.put("orderName", getString(R.string.bills_month_pay));
		order.put("TotalAmount", payAmount);
		order.put("orderNo", orderRow.getString("data"));
		order.put("payCallback", 4);
		Bundle bundle = new Bundle();
		// PayActivity receives the order details as one serialized row under the "row" key.
		bundle.putSerializable("row", order);
		openIntent(PayActivity.class, "", bundle);
	}
}
