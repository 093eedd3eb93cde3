/*
 * Shows one club's monthly fee records for a chosen year together with the current balance, and
 * lets the user pay that balance. refreshData clears the screen state and starts two requests, one
 * for the balance and one for the year's records. onPostExecute tells the replies apart by task
 * class: it fills the list and stores the balance as payAmount, enabling the payment button only
 * when that amount is positive. Pressing payment submits an order for payAmount and, on success,
 * payOrder opens PayActivity with the returned order number. The year text in R.id.date is shared
 * by the year dialog and every query.
 */
package com.obnofen.device;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.api.MonthlyFeeDetail;
import com.obnofen.api.MonthlyFeeTotal;
import com.obnofen.api.SubmitMonthlyPayOrder;
import com.obnofen.domain.C;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyDateDialog;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import java.util.Calendar;

public class BillMonthlyListActivity extends BaseActivity
		implements
			AdapterView.OnItemClickListener {
	private BillMonthlyAdapter adapter;
	private MyData list;
	private Button payment;
	private int payAmount;
	private String clubid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bills_month_list);
		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.bills_month));
		// Club id from the launching intent, sent with every request below; getStringExtra gives
		// null when the extra is absent.
		clubid = getIntent().getStringExtra("clubid");

		initView();
	}

	private void initView() {
		payment = (Button) findViewById(R.id.payment);
		Calendar currentdate = Calendar.getInstance();
		// The date field holds the year text formatted by C.df_y; refreshData sends it as the year
		// and showYearDialog parses it with Integer.valueOf, so it must stay purely numeric.
		String currentData = C.df_y.format(currentdate.getTime());
		ViewHelper.setEText(this, R.id.date, currentData);
		adapter = new BillMonthlyAdapter(this, new MyData());
		ListView listView = (ListView) findViewById(R.id.bill_list);
		listView.setOnItemClickListener(this);
		initList(listView, adapter, new Criteria(), MonthlyFeeDetail.class,
				R.string.no_data_tip_monthly);

		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		String year = ViewHelper.getEText(this, R.id.date);
		adapter.clear();
		// Reset before the requests so the button cannot submit a stale amount from an earlier
		// load until the new balance arrives.
		payAmount = 0;
		payment.setEnabled(false);
		ViewHelper.setEText(this, R.id.current_balance, "");
		// The balance and the detail requests run independently and their replies may come back in
		// either order.
		new MyAsyncTask(this, MonthlyFeeTotal.class).execute(clubid);
		new MyAsyncTask(this, MonthlyFeeDetail.class).execute(clubid, year);
	}

	public void doWork(View v) {
		switch (v.getId()) {
			case R.id.date :
				showYearDialog(v);
				break;
			case R.id.query :
				this.refreshData();
				break;
			case R.id.payment :
				// Submits the amount stored from the last balance reply, with two empty leading
				// arguments.
				new MyAsyncTask(this, SubmitMonthlyPayOrder.class).execute("",
						"", payAmount, clubid);
				break;
		}
	}

	private void showYearDialog(final View view) {
		String sYear = ((TextView) view).getText().toString();
		MyDateDialog d = new MyDateDialog(this);
		d.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
			// Guard so only the first onDateSet call acts; any repeated callback from the dialog
			// is ignored.
			boolean fired;
			@Override
			public void onDateSet(DatePicker v, int year, int month, int day) {
				if (!fired) {
					if (view instanceof TextView) {
						String date = U.getDateString(year, month, day);
						((TextView) view).setText(date);
					}
					// dateSet then overwrites R.id.date with only the year, so when the clicked
					// view is that field its final text is the year, not the full date.
					dateSet(view, year, month, day);
				}
				fired = true;
			}
		});
		// The dialog opens on the year currently shown.
		d.showYear(Integer.valueOf(sYear));
	}

	@Override
	public void dateSet(View view, int year, int month, int day) {
		ViewHelper.setEText(this, R.id.date, String.valueOf(year));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MonthlyFeeDetail.class) {
			if (result.code == RT.SUCCESS) {
				// Rows are appended to the adapter that refreshData cleared, so a reload does not
				// duplicate records.
				list = result.data;
				for (MyRow row : list) {
					adapter.add(row);
				}
				adapter.notifyDataSetChanged();
			}
		} else if (op == MonthlyFeeTotal.class) {
			if (result.code == RT.SUCCESS) {
				// The balance is the "data" field of the first result row.
				String currBalance = result.data.get(0).getString("data");
				ViewHelper.setEText(this, R.id.current_balance,
						U.getSimplePrice(currBalance));
				// For example, a balance that U.formatPrice turns into 0 leaves payment disabled.
				payAmount = U.formatPrice(currBalance);
				if (payAmount <= 0) {
					payment.setEnabled(false);
				} else {
					payment.setEnabled(true);
				}
			}
		}else if(op==SubmitMonthlyPayOrder.class){
			if(result.code==RT.SUCCESS){
				// The first row's "data" value becomes the order number in payOrder.
				payOrder(result.data.get(0));
			}
		}

	}
	/**
	 * Builds the payment row for PayActivity from the stored payAmount and the order number
	 * returned by SubmitMonthlyPayOrder.
	 */
	private void payOrder(MyRow row) {
		MyRow pay = new MyRow();
		pay.put("orderName", getString(R.string.bills_month_pay));
		pay.put("TotalAmount", payAmount);
		pay.put("orderNo", row.getString("data"));
		pay.put("payCallback", 4);
		Bundle bundle = new Bundle();
		bundle.putSerializable("row", pay);
		openIntent(PayActivity.class, "", bundle);

	}
}
