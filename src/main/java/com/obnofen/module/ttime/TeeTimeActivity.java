/*
 * Books tee times for the club whose id arrives in the "clubid" extra. Startup fetches zones and
 * club details. The zone reply chains to GetStartDate, which chains to GetTimeList, which runs the
 * first search. Each step defaults the query to the first date and time it gets back. Member
 * status is fetched on each onStart when logged in, and sets both the activity flag and the
 * adapter's static flag. The player count comes from the adapter's rating bars through
 * teetimeClick. Next checks whether the club accepts member or guest bookings, then opens
 * BookingActivity. On return, LockTeeTime runs and the search repeats.
 */
package com.obnofen.module.ttime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.obnofen.api.GetClubDetail;
import com.obnofen.api.GetClubZone;
import com.obnofen.api.GetMemberMsg;
import com.obnofen.api.GetStartDate;
import com.obnofen.api.GetTimeList;
import com.obnofen.api.LockTeeTime;
import com.obnofen.api.SearchTeetime;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.Criteria;
import com.obnofen.domain.QueryTeetime;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.out.GolfMemberInfo;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class TeeTimeActivity extends BaseActivity {
	private MyData teeTimeList, dateData, timeData, zoneData;
	private TeeTimeAdapter adapter;
	private QueryTeetime queryTeetime;
	private String[] dateArray, timeArray, zoneArray;
	/**
	 * -1 means no row has a player count yet; teetimeClick sets it.
	 */
	private int teetime_position = -1;
	private boolean IsMember;
	private MyRow rowClub;
	private GolfMemberInfo member;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_teetime);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.booking_ttime));
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (biz.isLogin()) {
			// queryTeetime is created by initView during onCreate, so it is ready before onStart.
			new MyAsyncTask(this, GetMemberMsg.class).execute(queryTeetime.clubid);
		}
	}
	private void initView() {
		teeTimeList = new MyData();
		queryTeetime=new QueryTeetime();
		queryTeetime.clubid=getIntent().getStringExtra("clubid");
		adapter = new TeeTimeAdapter(this, teeTimeList);
		ListView listView = (ListView) findViewById(R.id.teetime_list);
		initList(listView, adapter,  new Criteria(), SearchTeetime.class);
		new MyAsyncTask(this, GetClubZone.class).execute(queryTeetime.clubid);
		new MyAsyncTask(this, GetClubDetail.class).execute(queryTeetime.clubid);
	}
	
    /**
     * Keeps at most one row with a non-zero PlayerNumber. Example: row 1 holds 1 and the user
     * picks 2 on row 3. Row 1 becomes 0.0, row 3 becomes 2.0, and teetime_position becomes 3.
     */
    public void teetimeClick(int position,float rating){
		if(position==teetime_position){
			MyRow row=teeTimeList.get(position);
			row.put("PlayerNumber", rating);
			teeTimeList.set(position, row);
		}else{
			for (int i = 0; i < teeTimeList.size(); i++) {
				MyRow row;
				if(i==position){
					row=teeTimeList.get(i);
					row.put("PlayerNumber", rating);
				}else {
					row=teeTimeList.get(i);
					row.put("PlayerNumber", 0.0);
				}
				teeTimeList.set(i, row);
			}
			teetime_position=position;
		}
		adapter.notifyDataSetChanged();
		// The rating is cut to an int for the label, e.g. 2.0 becomes 2. In the join format, %1s
		// and %2s are only minimum widths, so no text is cut.
		String strNext=String.format(getString(R.string.selected_num), (int)rating);
		strNext=String.format("%1s , %2s", strNext,getString(R.string.next));
		ViewHelper.setEText(this, R.id.btn_next, strNext);
		ViewHelper.show(this, R.id.btn_next);
	}
	@Override
	public void refreshData() {
		super.refreshData();
		searchTeetime();
	}

	@Override
	public void swipeRefreshData() {
		searchTeetime();
	}

	/**
	 * Hides Next until a count is picked again on the new rows.
	 */
	private void searchTeetime() {
		adapter.clear();
		new MyAsyncTask(this, SearchTeetime.class)
		.execute(queryTeetime);
		ViewHelper.hide(this, R.id.btn_next);
	}

	

	/*
	 * Fills the list; after a date change, selects the time slot that contains the first tee time.
	 */
	private void initSearchTeetime(MyData data) {
		// teetimeClick and Next index into this list, so its positions must match the adapter
		// rows. searchTeetime clears the adapter before each fetch for that reason.
		teeTimeList=data;
		for ( MyRow row: teeTimeList) {
			row.put("PlayerNumber", 0.0);
			adapter.add(row);
		}
		// Runs only after a date change (searchtimes "0"). Each "Value" is split on "-", and the
		// first tee time is compared as a string with both ends. Example: "08:10" lies between
		// "07:00" and "09:00", so that row's Key becomes the query time.
		if (teeTimeList.size() > 0 && queryTeetime.searchtimes.equals("0") && timeData != null) {
			String firstTee = teeTimeList.get(0).getString("TeeTime");
			for (MyRow row : timeData) {
				String value = row.getString("Value");
				String[] times = value.split("-");
				if (times.length >= 2) {
					if (firstTee.compareToIgnoreCase(times[0]) >= 0
							&& firstTee.compareToIgnoreCase(times[1]) <= 0) {
						queryTeetime.time = row.getString("Key");
						ViewHelper.setEText(this, R.id.start_time, value);
						break;
					}
				}
			}
		}
		// Sizes the ListView to fit all its rows.
		U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.teetime_list));
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.play_data_layout:
			Bundle bundle = new Bundle();
			bundle.putString("clubid", queryTeetime.clubid);
			// Request code 2009 is handled in onActivityResult.
			openIntent(CalendarActivity.class, bundle, 2009);
			break;
		case R.id.start_time_layout:
			showListDialog(v, timeArray);
			break;
		case R.id.btn_next:
			if (teetime_position < 0) {
				DialogHelper.showInfo(this,
						getString(R.string.hint_select_teeltime));
				return;
			}
			if (biz.isLogin()) {
				// rowClub stays null when GetClubDetail failed or returned no rows.
				if (rowClub == null) {
					DialogHelper.showInfo(this, R.string.network_problem);
					return;
				}
				// Members need a non-zero OpenMember, and guests a non-zero OpenGuest, before a
				// booking can go ahead.
				if (IsMember) {
					if(rowClub.getInt("OpenMember")==0){
						DialogHelper.showInfo(this, R.string.booking_member_booking);
						
						return;
					}
				}else if(rowClub.getInt("OpenGuest")==0){
					DialogHelper.showInfo(this, R.string.booking_guest_booking);
					return;
				}
				// These booking fields are written into the list row itself, so they stay on it
				// after the booking screen returns.
				MyRow row = teeTimeList.get(teetime_position);
				row.put("date", queryTeetime.date);
				row.put("timeData", queryTeetime.time);
				row.put("clubid",queryTeetime.clubid);
				row.put("IsMemberBooking", IsMember);
				if(IsMember){
					row.put("member", member);
				}
				row.put("clubName", getIntent().getStringExtra("clubName"));
				Bundle b = new Bundle();
				b.putSerializable("row", row);
				b.putSerializable("rowClub", rowClub);
				openIntent(BookingActivity.class,  b, 10010);
			} else {
				// After login, logined() runs a new search.
				biz.checkLogin(10);
			}

			break;
		case R.id.layout_zone:
			if (zoneData != null && zoneData.size() > 0) {
				showListDialog(v, zoneArray);
			}
			break;

		}

	}

	@Override
	public void logined(int from) {
		super.logined(from);
		searchTeetime();
	}

	@Override
	public void listSelected(View v, int which) {
		switch (v.getId()) {
		case R.id.play_data_layout:
			queryTeetime.date = dateData.get(which).getString("Date");
			ViewHelper.setEText(this, R.id.play_date, dateArray[which]);
			// "0" marks a date change, letting initSearchTeetime choose the time slot. "1" marks a
			// time the user picked, which it leaves alone.
			queryTeetime.searchtimes = "0";
			break;
		case R.id.start_time_layout:
			queryTeetime.time = timeData.get(which).getString("Key");
			ViewHelper.setEText(this, R.id.start_time, timeArray[which]);
			queryTeetime.searchtimes = "1";
			break;
		case R.id.layout_zone:
			queryTeetime.zone=zoneData.get(which).getString("ZoneCode");
			break;
		}
		searchTeetime();
	}

	@Override
	public void onPostExecute(Class<?> operation, Result result) {
		super.onPostExecute(operation, result);
		if (operation == SearchTeetime.class) {
			if (result.code == RT.SUCCESS) {
				initSearchTeetime(result.data);
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		} else if (operation == GetClubZone.class) {
			if (result.code == RT.SUCCESS) {
				zoneData = result.data;
				if (zoneData != null && zoneData.size() > 0) {
					zoneArray = new String[zoneData.size()];
					for (int i = 0; i < zoneData.size(); i++) {
						zoneArray[i] = String
								.format("%1s  %2s%3s", zoneData.get(i)
										.getString("CousrName"),getString(R.string.money_tip), U
										.getSimplePrice(zoneData.get(i).getString("Price")));
					}
					ViewHelper.show(this, R.id.layout_zone);
				}
			}
			// The chain goes on to the start dates even when the zone fetch failed.
			new MyAsyncTask(this, GetStartDate.class).execute(queryTeetime.clubid);
		} else if (operation == GetStartDate.class) {
			// The size check makes sure dateArray[0] exists. With no dates, the query date stays
			// unset but the chain still goes on.
			if (result.code == RT.SUCCESS && result.data.size() > 0) {
				dateData = result.data;
				dateArray = new String[dateData.size()];
				for (int i = 0; i < dateData.size(); i++) {
					dateArray[i] = String.format("%1s (%2s)",  dateData.get(i).getString("Date")
							,U.getWeekday(dateData.get(i).getString("Date")));
				}
				ViewHelper.setEText(this, R.id.play_date, dateArray[0]);
				queryTeetime.date = dateData.get(0).getString("Date");
			}
			new MyAsyncTask(this, GetTimeList.class).execute(queryTeetime.clubid);
		} else if (operation == GetTimeList.class) {
			if (result.code == RT.SUCCESS && result.data.size() > 0) {
				timeData = result.data;
				timeArray = new String[timeData.size()];
				for (int i = 0; i < timeData.size(); i++) {
					timeArray[i] = timeData.get(i).getString("Value");
				}
				ViewHelper.setEText(this, R.id.start_time, timeArray[0]);
				queryTeetime.time = timeData.get(0).getString("Key");
			}
			// The search runs whether or not the time list loaded.
			searchTeetime();
		}else if (operation == GetMemberMsg.class) {
			if (result.code == RT.SUCCESS) {
				IsMember=true;
				// This flag is static, so every TeeTimeAdapter reads it when it draws rows.
				TeeTimeAdapter.IsMember=true;
				// The member details come from the first returned row.
				member=U.toObject(result.data.get(0),GolfMemberInfo.class);
			}else{
				IsMember=false;
				TeeTimeAdapter.IsMember=false;
			}
		}else if(operation==GetClubDetail.class){
			if (result.code == RT.SUCCESS) {
				if(result.data.size()>0){
					rowClub=result.data.get(0);
				}
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == 10010) {
			
				// Runs for any result code the booking screen returns.
				new MyAsyncTask(this, LockTeeTime.class).execute(2,queryTeetime.clubid);
			
			searchTeetime();
		 }
		else if (requestCode == 2009) {
			String selectDate = "";
			// The date changes only on RESULT_OK with a non-empty "selectDate".
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("selectDate")) {
					selectDate = data.getStringExtra("selectDate");
				}
			}
			if (!TextUtils.isEmpty(selectDate)) {
				queryTeetime.date = selectDate;
				ViewHelper.setEText(this, R.id.play_date, String.format("%1s (%2s)", selectDate,
						U.getWeekday(selectDate)));
				queryTeetime.searchtimes = "0";
				searchTeetime();
			}
		}

	}
}
