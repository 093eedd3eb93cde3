/*
 * Lets the user pick a booking date for a club and returns it to the screen that opened it.
 * onCreate reads the club id and special flag, and GetStartDate fetches the bookable dates.
 * initCalendar pads those dates into a month-aligned grid in mDate, and initDate then binds the
 * grid and its click handling. currentPos and currentDate are shared by the grid builder, the
 * adapter's highlight and the click handler; respond sends currentDate back with RESULT_OK.
 * initDate must run only after initCalendar, because the adapter is built from mDate.
 */
package com.obnofen.module.ttime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obnofen.api.BookingApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.functions.Action1;

public class CalendarActivity extends BaseActivity {

	/**
	 * isspecial falls back to "0" when the launching intent carries no such extra. Both values are
	 * passed unchanged to the start-date request.
	 */
	private String clubid, isspecial;
	private String currentDate;
	/**
	 * Grid index of the selected cell. -1 means nothing is chosen yet, which lets initCalendar
	 * preselect the first bookable date.
	 */
	private int currentPos = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.calendar));
		clubid = getIntent().getStringExtra("clubid");
		if (getIntent().hasExtra("isspecial")) {
			isspecial = getIntent().getStringExtra("isspecial");
		} else {
			isspecial = "0";
		}
		initView();
	}

	/**
	 * Grid cells built by initCalendar. Each carries a "weekday" marker: -2 for a blank padding
	 * cell, -1 for a visible but unselectable day, and 1 for a bookable date from the server.
	 */
	private 	MyRow[] mDate;
	private void initView() {
		GetStartDate();
	}

	private void GetStartDate() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		// On success the grid is built and then bound. A non-success code leaves the grid unbuilt
		// with no message, while a thrown error shows its message as a toast.
		BookingApi.getInstance(sContext).GetStartDate(clubid, isspecial)
		.compose(bindToLifecycle()).compose(networkingIndicator).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					initCalendar(result.data);
					initDate();
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}

	private MyAdapter mMyAdapter;
	private GridView mGridView;
	private void initDate() {
		mGridView = (GridView) findViewById(R.id.grid_view);
		mMyAdapter = new MyAdapter(this, mDate);
		mGridView.setAdapter(mMyAdapter);
		mMyAdapter.updateGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// getOpCalendar returns an empty string for padding and out-of-range cells, so
				// only bookable cells change the selection.
				String date = getOpCalendar(pos);
				if (!TextUtils.isEmpty(date)) {
					currentPos = pos;
					currentDate = date;
					onCalendarClicked(pos);
				}
			}
		});
		// Shows the preselected date right after binding, before any click has happened.
		onCalendarClicked(currentPos);
	}

	private void onCalendarClicked(int pos){
		// Rebinding every cell makes getView redraw the highlight at the new currentPos.
		mMyAdapter.updateGridView();
		ViewHelper.setEText(this, R.id.date,currentDate);
	}
	public void doWork(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:
			respond();
			break;
		}
	}

	private void initCalendar(MyData cals) {
		ArrayList<MyRow> calendar = new ArrayList<MyRow>();
		// These stay 0 when the list is empty or a date fails to parse, because the exception is
		// swallowed.
		int firstMonth = 0, firstDay = 0, firstYear = 0;
		int lastMonth = 0, lastDay = 0,	lastDayEnd = 0;
		if (cals.size() > 0) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTime(C.df_yMd.parse(cals.get(0).getString("Date")));
				firstMonth = cal.get(Calendar.MONTH);
				firstDay = cal.get(Calendar.DAY_OF_MONTH);
				firstYear = cal.get(Calendar.YEAR);
				cal = Calendar.getInstance();
				cal.setTime(C.df_yMd.parse(cals.get(cals.size() - 1).getString("Date")));
				lastMonth = cal.get(Calendar.MONTH);
				lastDay = cal.get(Calendar.DAY_OF_MONTH);
				cal.set(Calendar.DAY_OF_MONTH,
						cal.getActualMaximum(Calendar.DATE));
				
				// lastDayEnd is the last day of the month holding the final bookable date, for
				// example 30 for any date in April.
				lastDayEnd = cal.get(Calendar.DAY_OF_MONTH);

			} catch (Exception e) {
			}
		}

		// 1: sunday
		int first_week = -1;
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(firstYear, firstMonth, 1);
			first_week = cal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception ex) {
		}
		// 如果当前是周日，则不需要隐藏
		if (first_week != 1) {
			// Adds first_week - 1 blank cells so that day 1 lands in its weekday column. If the
			// month starts on a Tuesday (DAY_OF_WEEK 3), two blanks fill Sunday and Monday. If the
			// lookup failed, first_week stays -1 and no blanks are added.
			for (int k = 0; k < first_week - 1; k++) {
				MyRow newDay = new MyRow();
				newDay.put("Date", "");
				newDay.put("Price", "0");
				newDay.put("weekday", -2);
				calendar.add(newDay);
			}
		}

		// Days of the first month before the first bookable date are shown but marked -1. If the
		// first date is the 5th, days 1 to 4 are added; with two blanks in front, the first
		// bookable cell is then index 6.
		if (firstDay > 1) {
			for (int k = 1; k <= firstDay - 1; k++) {
				MyRow newDay = new MyRow();
				newDay.put("Date", String.format("%s-%02d-%02d", firstYear, (firstMonth + 1), k));
				newDay.put("Price", "0");
				newDay.put("weekday", -1);
				calendar.add(newDay);
			}
		}

		// 本月
		for (int i = 0; i < cals.size(); i++) {
			MyRow newDay = new MyRow();
			newDay.putAll(cals.get(i));
			newDay.put("weekday", 1);
			// Only the first server date becomes the default selection, and only when no cell was
			// chosen before.
			if (currentPos < 0) {
				currentPos = calendar.size();
				currentDate = newDay.getString("Date");
			}
			
			calendar.add(newDay);
		}

		// remaining days of the last month
		if (lastDay < lastDayEnd) {
			// Trailing days fill out the last month. Their year is written as "0000" because only
			// the month and day are ever displayed.
			for (int k = lastDay + 1; k <= lastDayEnd; k++) {
				MyRow nextDay = new MyRow();
				nextDay.put("Date", String.format("0000-%02d-%02d", lastMonth + 1, k));
				nextDay.put("Price", "0");
				nextDay.put("weekday", -1);
				calendar.add(nextDay);
			}
		}

		mDate = calendar.toArray(new MyRow[0]);
	}

	class MyAdapter extends ArrayAdapter<MyRow> {
		private LayoutInflater vi;

		public MyAdapter(Context context, MyRow[] objects) {
			super(context, 0, objects);
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void updateGridView() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view = vi.inflate(R.layout.item_calendar, null);
			TextView dateText = (TextView) view
					.findViewById(R.id.num);
			TextView priceText = (TextView) view
					.findViewById(R.id.tip);

			MyRow item = getItem(position);
			// Padding cells are blank and grey. -1 cells show only the month and day. Bookable
			// cells also show the formatted price and are highlighted when they match currentPos.
			if (item.getInt("weekday") == -2) {
				dateText.setText("");
				priceText.setText("");
				view.setBackgroundColor(ViewHelper.getColor(sContext, R.color.gray_line));
			} else if (item.getInt("weekday") == -1) {
				// substring(5) drops the leading year and dash, so a locally built yyyy-MM-dd
				// string displays as MM-dd.
				dateText.setText(item.getString("Date").substring(5));
				priceText.setText("");
			} else {
				dateText.setText(item.getString("Date").substring(5));
				String price = String.format("%1s%2s", getString(R.string.money_tip) ,U.getSimplePrice(item.getString("Price")));
				priceText.setText(price);

				if (currentPos == position) {
					
					view.setBackgroundColor(ViewHelper.getColor(sContext,
							R.color.orangered1));
					ViewHelper.setEColor(view, R.id.num, com.obnofen.common.R.color.white);
					ViewHelper.setEColor(view, R.id.tip, com.obnofen.common.R.color.white);
				}
			}
			return view;
		}

	}

	private String getOpCalendar(int pos) {

		String date = "";
		// Any negative marker is rejected with a toast and an empty result.
		if (mDate[pos].getInt("weekday") < 0) {
			DialogHelper.showToast(this,R.string.order_latest_time);
			date = "";
		} else {
			date = mDate[pos].getString("Date");
		}

		return date;
	}

	private void respond() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		// The caller receives the chosen date under "selectDate". This is null if no date was ever
		// set.
		b.putString("selectDate", currentDate);	
		intent.putExtras(b);
		setResult(RESULT_OK, intent);
		finish();
	}

}
