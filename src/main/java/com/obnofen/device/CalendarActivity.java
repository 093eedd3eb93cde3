/*
 * Shows a club's bookable dates as a month grid and returns the tapped date to the caller.
 * GetStartDate's reply is turned into one array of rows: blank cells that line up the month's
 * first weekday, greyed days before the first bookable date, the bookable days with their price,
 * and days after the last one up to the month's end. A "weekday" value in each row marks its kind,
 * and getOpCalendar and the adapter both branch on that value. The OK button returns currentDate
 * as "selectDate" with RESULT_OK.
 */
package com.obnofen.device;

import android.app.Activity;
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

import com.obnofen.api.GetStartDate;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity {
	private GridView mGridView;
	private MyAdapter mMyAdapter;
	/**
	 * Holds one row per grid cell. weekday is -2 for a blank cell, -1 for a day that cannot be
	 * picked, and 1 for a bookable day.
	 */
	private MyRow[] mDate;
	private String currentDate;
	/**
	 * Holds the grid index of the highlighted cell; -1 until initCalendar picks the first bookable
	 * day.
	 */
	private int currentPos = -1;
	private String clubid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.calendar));
		clubid = getIntent().getStringExtra("clubid");
		initView();
	}

	private void initView() {
		new MyAsyncTask(this, GetStartDate.class).execute(clubid);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetStartDate.class) {
			// On failure no grid is built.
			if (result.code == RT.SUCCESS) {
				initCalendar(result.data);
				initDate();
			}
		}

	}

	/**
	 * The first onCalendarClicked call shows the default highlight and date before any tap.
	 */
	private void initDate() {
		mGridView = (GridView) findViewById(R.id.grid_view);
		mMyAdapter = new MyAdapter(this, mDate);
		mGridView.setAdapter(mMyAdapter);
		mMyAdapter.updateGridView();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on cells that cannot be picked return an empty string, and the selection
				// stays unchanged.
				String date = getOpCalendar(position);
				if (!TextUtils.isEmpty(date)) {
					currentPos = position;
					currentDate = date;
					onCalendarClicked(position);
				}
			}
		});
		onCalendarClicked(currentPos);

	}

	/**
	 * Ignores position; redrawing the grid moves the orange highlight to currentPos.
	 */
	private void onCalendarClicked(int position) {
		mMyAdapter.updateGridView();
		ViewHelper.setEText(this, R.id.date, currentDate);
	}

	public void doWork(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_ok:
			respond();
			break;

		}

	}

	/**
	 * The first and last rows of the data fix the month bounds. Parse failures are swallowed,
	 * which leaves those fields at 0.
	 */
	private void initCalendar(MyData data) {
		ArrayList<MyRow> list = new ArrayList<MyRow>();
		int firstYear = 0, firstMonth = 0, firstDay = 0, lastMonth = 0, lastDay = 0, lastDayEnd = 0;
		if (data.size() > 0) {
			try {
				Calendar cal = Calendar.getInstance();
				cal.setTime(C.df_yMd.parse(data.get(0).getString("Date")));
				firstMonth = cal.get(Calendar.MONTH);
				firstDay = cal.get(Calendar.DAY_OF_MONTH);
				firstYear = cal.get(Calendar.YEAR);

				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(C.df_yMd.parse(data.get(data.size() - 1).getString(
						"Date")));
				lastMonth = cal2.get(Calendar.MONTH);
				lastDay = cal2.get(Calendar.DAY_OF_MONTH);

				// Moves to the last day of the final month to find its length, for example 30.
				cal2.set(Calendar.DAY_OF_MONTH,
						cal2.getActualMaximum(Calendar.DAY_OF_MONTH));
				lastDayEnd = cal2.get(Calendar.DAY_OF_MONTH);

			} catch (Exception e) {
			}
		}

		// 起点过滤
		int first_week = -1;
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(firstYear, firstMonth, 1);
			first_week = cal.get(Calendar.DAY_OF_WEEK);
		} catch (Exception e) {
		}
		if (first_week != Calendar.SUNDAY) {
			// DAY_OF_WEEK counts Sunday as 1, so a month that starts on Wednesday (4) gets 3 blank
			// cells first.
			for (int k = 0; k < first_week - 1; k++) {
				MyRow row = new MyRow();
				row.put("Date", "");
				row.put("Price", "0");
				row.put("weekday", -2);
				list.add(row);
			}
		}

		// With a first bookable day of 5, days 1 to 4 are added with weekday -1.
		if (firstDay > 1) {
			for (int k = 1; k <= firstDay - 1; k++) {
				MyRow row = new MyRow();
				row.put("Date",
						String.format("%s-%02d-%02d", firstYear,
								firstMonth + 1, k));
				row.put("Price", "0");
				row.put("weekday", -1);
				list.add(row);
			}
		}

		for (int i = 0; i < data.size(); i++) {
			MyRow row = new MyRow();
			row.putAll(data.get(i));
			row.put("weekday", 1);
			// Only the first bookable row sets the default selection.
			if (currentPos < 0) {
				currentPos = list.size();
				currentDate = row.getString("Date");
			}
			list.add(row);
		}

		// 结束过滤
		if (lastDay < lastDayEnd) {
			// With a last bookable day of 20 in a 30-day month, days 21 to 30 are added and cannot
			// be picked.
			for (int k = lastDay + 1; k <= lastDayEnd; k++) {
				MyRow row = new MyRow();
				row.put("Date",
						String.format("0000-%02d-%02d", lastMonth + 1, k));
				row.put("Price", "0");
				row.put("weekday", -1);
				list.add(row);
			}
		}

		mDate = list.toArray(new MyRow[0]);

	}

	private String getOpCalendar(int position) {
		String s;
		if (mDate[position].getInt("weekday") < 0) {
			DialogHelper.showToast(this, R.string.order_latest_time);
			s = "";
		} else
			s = mDate[position].getString("Date");
		return s;
	}

	/**
	 * Answers request 2009 in BookingClubActivity, which reads "selectDate".
	 */
	private void respond() {
		Intent intent = new Intent();
		Bundle b = new Bundle();
		b.putString("selectDate", currentDate);
		intent.putExtras(b);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	class MyAdapter extends ArrayAdapter<MyRow> {
		private LayoutInflater vi;

		public MyAdapter(Context context, MyRow[] data) {
			super(context, 0, data);
			vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void updateGridView() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// A fresh cell is inflated each time; the recycled view v is not reused.
			View view = vi.inflate(R.layout.item_calendar, null);
			TextView num = (TextView) view.findViewById(R.id.num);
			TextView text = (TextView) view.findViewById(R.id.tip);

			MyRow item = getItem(position);
			// Blank cells get no text and a grey background.
			if (item.getInt("weekday") == -2) {
				num.setText("");
				text.setText("");
				view.setBackgroundColor(ViewHelper.getColor(sContext,
						com.obnofen.common.R.color.gray_b4));

			} else if (item.getInt("weekday") == -1) {
				// substring(5) drops the leading year and dash of the dates built in initCalendar,
				// leaving "MM-dd".
				num.setText(item.getString("Date").substring(5));
				text.setText("");
			} else {
				num.setText(item.getString("Date").substring(5));
				String price = String.format("%1s%2s", getString(R.string.money_tip),
						U.getSimplePrice(item.getString("Price")));
				text.setText(price);
				if (currentPos == position) {
					view.setBackgroundColor(ViewHelper.getColor(sContext,
							com.obnofen.common.R.color.orange));
				}
			}

			return view;
		}
	}

}
