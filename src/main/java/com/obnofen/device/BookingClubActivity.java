/*
 * Runs a tee-time booking form for one club: it waits for login, builds the player list and loads
 * the club's bookable dates over MyAsyncTask, then refetches the per-player price whenever the
 * date or start time changes. Results of the three server calls all come back through
 * onPostExecute, which routes by the operation class. orderInfo is the shared state that the
 * screen edits and that SaveGolfOrder finally receives. Choosing a date goes through
 * CalendarActivity, and filling a player slot goes through MyFriendActivity; both return through
 * onActivityResult. Dialog confirmations return through processDialogOK, keyed by the dialog type.
 */
package com.obnofen.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.obnofen.api.GetStartDate;
import com.obnofen.api.GetTeetimeCustomerPrice;
import com.obnofen.api.SaveGolfOrder;
import com.obnofen.domain.C;
import com.obnofen.domain.OrderInfo;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PlayerAdapter;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import org.json.JSONObject;

import tpl.wheel.widget.OnWheelChangedListener;
import tpl.wheel.widget.WheelView;
import tpl.wheel.widget.adapters.ArrayWheelAdapter;

public class BookingClubActivity extends BaseActivity {
	/**
	 * Dialog types passed to DialogHelper and matched again in processDialogOK; they must not
	 * equal 3, which is the order confirmation dialog's type.
	 */
	private static final int RELEASE_FRIEND = 1002;
	private static final int RELEASE_SUCCESS = 1003;

	private OrderInfo orderInfo = new OrderInfo();
	private MyData dateData, timeData, players;
	private String[] dateArray, timeArray;
	private PlayerAdapter adapter;
	private String clubid, clubName;
	private View viewTime;
	/**
	 * Filled only by the wheel listeners in showWheelTime and read when the btn_time button
	 * confirms the chosen time.
	 */
	private String playHour, playTime;
	/**
	 * friendRow holds the friend returned by the picker, and friendPos is the player row that the
	 * picker was opened for; setPlayersInfo needs both.
	 */
	private MyRow friendRow;
	private int friendPos;
	private AlertDialog aDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_club);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);

		clubid = getIntent().getStringExtra("clubid");
		clubName = getIntent().getStringExtra("clubName");

		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.teetime_booking));

		// The views, the player rows and the date request are set up in logined, not here, so they
		// never run without a session.
		biz.checkLogin(10);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		initView();
		addFriendData();
		// The clubid from the intent goes to the server; the reply is handled in onPostExecute,
		// which calls initDate.
		new MyAsyncTask(this, GetStartDate.class).execute(clubid);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetStartDate.class) {
			// If the list is empty, no date is set and no price is requested, so TotalAmount stays
			// unset and ordering is refused.
			if (result.code == RT.SUCCESS && result.data.size() > 0)
				initDate(result.data);
		} else if (op == GetTeetimeCustomerPrice.class) {
			if (result.code == RT.SUCCESS && result.data.size() > 0)
				initPrice(result.data);
		} else if (op == SaveGolfOrder.class) {
			// The first data row becomes the dialog tag; processDialogOK reads its "data" field as
			// the order id.
			if (result.code == RT.SUCCESS)
				DialogHelper.showInfo(this, getString(R.string.booking_success),
						RELEASE_SUCCESS, result.data.get(0));
			else if (result.code == 109)
				DialogHelper.showInfo(this, result.msg, RELEASE_FRIEND);
			else
				DialogHelper.showInfo(this, result.msg);
		}
	}

	/**
	 * Builds the labels as "date (weekday)" and preselects the first date. The price request uses
	 * PlayTime, which already holds "10:00" because logined runs initView before this.
	 */
	private void initDate(MyData data) {
		dateData = data;
		dateArray = new String[dateData.size()];
		for (int i = 0; i < dateData.size(); i++)
			dateArray[i] = String.format("%1s (%2s)",
					dateData.get(i).getString("Date"),
					U.getWeekday(dateData.get(i).getString("Date")));
		ViewHelper.setEText(this, R.id.play_date, dateArray[0]);
		orderInfo.PlayDate = dateData.get(0).getString("Date");
		getCustomerPrice(dateData.get(0).getString("Date"), orderInfo.PlayTime);

		initTime();
	}

	private void getCustomerPrice(String date, String time) {
		new MyAsyncTask(this, GetTeetimeCustomerPrice.class).execute(clubid,
				date, time, "");
	}

	private void initTime() {
		// There are 16 one-hour slots: 5 + i for i from 0 to 15 gives "5:00" through "20:00", with
		// no zero padding. listSelected looks a slot up by the same index in timeData and
		// timeArray.
		timeArray = new String[4 * 4];
		timeData = new MyData();
		for (int i = 0; i < timeArray.length; i++) {
			MyRow row = new MyRow();
			String str = String.format("%s:00", 5 + i);

			row.put("Key", str);
			row.put("Value", str);
			timeData.add(row);
			timeArray[i] = str;
		}

		// Shows the default time set in initView and copies it into startteetime, which the order
		// also carries.
		ViewHelper.setEText(this, R.id.start_time, orderInfo.PlayTime);
		orderInfo.startteetime = orderInfo.PlayTime;
	}

	private void initPrice(MyData data) {
		// Price is numeric, because sumShowPrice multiplies it by the player count.
		orderInfo.Price = U.formatPrice(data.get(0).getString("Price"));
		ViewHelper.setEText(this, R.id.price_contain,
				data.get(0).getString("Remarks"));

		sumShowPrice();
	}

	/**
	 * Resets the order to one player at 10:00 with empty tee and zone fields. It also binds the
	 * adapter to the players list, which addFriendData and countPlayerNumber mutate in place.
	 */
	private void initView() {
		players = new MyData();
		orderInfo.clubid = clubid;
		orderInfo.startteetime = "";
		orderInfo.nextteetime = "";
		orderInfo.PlayerNumber = 1;
		orderInfo.PlayTime = "10:00";
		orderInfo.zonecode = "";
		orderInfo.nextzonecode = "";

		adapter = new PlayerAdapter(this, players, 2);
		ListView listView = (ListView) findViewById(R.id.friend_list);
		listView.setAdapter(adapter);
		// A tap inside a player row reaches doAdapterWork, which reads the row index from the
		// view's tag.
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});

		ViewHelper.setEText(this, R.id.club_name, clubName);
		ViewHelper.setEText(this, R.id.player_num, "" + orderInfo.PlayerNumber);

		ViewHelper.setEText(this, R.id.member_name, C.session.m.Name);
		ViewHelper.setEText(this, R.id.contact_phone, C.session.m.Mobile);
	}

	/**
	 * Creates PlayerNumber rows. Row 0 is the logged-in member, and any further row is named guest
	 * plus its 1-based number. OldName keeps the default name so that doAdapterWork can restore it
	 * after a friend is removed.
	 */
	public void addFriendData() {
		for (int i = 0; i < orderInfo.PlayerNumber; i++) {
			MyRow player = new MyRow();
			String name = String.valueOf(i + 1);
			if (i == 0)
				name = C.session.m.Name;
			else
				name = getString(R.string.guest) + name;
			player.put("PlayerName", name);

			player.put("OldName", name);
			player.put("MemNo", "");
			player.put("IdentityCode", "");
			player.put("IsMember", false);
			player.put("IsMemberBooking", false);
			player.put("MobileNo", "");
			player.put("CustomerID", "");
			// This is the unit price at the time the row is made. sumShowPrice computes the total
			// from orderInfo.Price, not from this per-row copy.
			player.put("Price", orderInfo.Price);

			players.add(player);
		}

		adapter.notifyDataSetChanged();
		// The list height is recomputed after every row change so that the list shows all of its
		// rows.
		U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
	}

	public void doWork(View v) {

		switch (v.getId()) {
		// The checks run in order and the first failure stops the order: a positive total, a
		// contact name, then a valid mobile number.
		case R.id.order:
			// 下订单
			if (orderInfo.TotalAmount <= 0) {
				DialogHelper.showInfo(this, R.string.order_none_time);
				break;
			}
			if (TextUtils.isEmpty(ViewHelper.getEText(this, R.id.member_name))) {
				DialogHelper.showInfo(this, R.string.withdraw_msg_name);
				break;
			}

			if (!U.checkMobile(ViewHelper.getEText(this, R.id.contact_phone))) {
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
				break;
			}

			// Type 3 makes the dialog's OK reach processDialogOK, which submits the order. The
			// summary fields are filled after the dialog is shown, on the same inflated view.
			View view = LayoutInflater.from(this).inflate(
					R.layout.booking_dialog, null);
			DialogHelper.showOKCustomDialog(this, view, 3, 0);
			ViewHelper.setEText(view, R.id.club_name,
					ViewHelper.getEText(this, R.id.club_name));
			ViewHelper.setEText(view, R.id.player_num,
					ViewHelper.getEText(this, R.id.player_num));
			ViewHelper.setEText(view, R.id.contect_name,
					ViewHelper.getEText(this, R.id.member_name));

			String strTime = String.format("%1s  %2s (%3s)", orderInfo.PlayDate,
					orderInfo.PlayTime, U.getWeekday(orderInfo.PlayDate));

			ViewHelper.setEText(view, R.id.play_time, strTime);
			break;
		case R.id.play_data_layout:
			Bundle bundle = new Bundle();
			bundle.putString("clubid", clubid);
			// The result comes back in onActivityResult under request code 2009, with the chosen
			// date in "selectDate".
			openIntent(CalendarActivity.class, bundle, 2009);
			break;
		case R.id.start_time_layout:
			showWheelTime();
			break;
		case R.id.btn_minus:
			countPlayerNumber(-1);
			break;
		case R.id.btn_plus:
			countPlayerNumber(+1);
			break;
		case R.id.btn_time:
			aDialog.dismiss();
			// The hour label loses its 点 suffix and gets the minute appended; for example, "9点"
			// and "30" give "9:30". The price is then requested again for the new time.
			String time = String.format("%1s:%2s", playHour.replace("点", ""),
					playTime);

			orderInfo.PlayTime = time;
			orderInfo.startteetime = orderInfo.PlayTime;
			ViewHelper.setEText(this, R.id.start_time, time);
			getCustomerPrice(orderInfo.PlayDate, orderInfo.PlayTime);
			break;
		}
	}

	/**
	 * 设置球员数量
	 */
	private void countPlayerNumber(int number) {
		// Moves the player count by one within 1 to 4; a step outside that range changes nothing.
		// Because the lower bound is checked first, the removal never takes the member's own first
		// row.
		int playerNumber = orderInfo.PlayerNumber + number;

		if (playerNumber < 1 || playerNumber > 4)
			return;

		if (number < 0) {
			// Removing always drops the last row, so any friend assigned to that slot is lost.
			players.remove(players.size() - 1);

		} else if (number > 0) {
			MyRow player = new MyRow();
			// The guest number is the next index; with 2 rows, the new row is named guest plus
			// "3".
			String name = String.valueOf(players.size() + 1);
			name = getString(R.string.guest) + name;
			player.put("PlayerName", name);
			player.put("OldName", name);
			player.put("MemNo", "");
			player.put("IdentityCode", "");
			player.put("IsMember", false);
			player.put("IsMemberBooking", false);
			player.put("MobileNo", "");
			player.put("CustomerID", "");
			player.put("Price", orderInfo.Price);

			players.add(player);
		}

		adapter.notifyDataSetChanged();
		U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));

		// The count is stored only after the list is updated, and the total is then recomputed
		// from it.
		orderInfo.PlayerNumber = playerNumber;
		ViewHelper.setEText(this, R.id.player_num, "" + orderInfo.PlayerNumber);

		sumShowPrice();
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Success opens the new order's detail screen and closes the booking screen; the
		// RELEASE_FRIEND branch below opens the order list but keeps this screen open.
		if (type == RELEASE_SUCCESS) {
			Bundle bundle = new Bundle();
			bundle.putString("orderid", ((MyRow) tag).getString("data"));
			openIntent(MyOrderDetailActivity.class, R.string.order_detail,
					bundle);
			finish();
		} else if (type == RELEASE_FRIEND) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("booking", true);
			openIntent(MyOrderActivity.class, R.string.my_order, bundle);
		} else if (type == 3) {
			// The order confirmation: the players are serialized first, then the contact fields
			// are copied from the form, so SaveGolfOrder gets a complete orderInfo.
			appendUserGroup();
			orderInfo.contacts = ViewHelper.getEText(this, R.id.member_name);
			orderInfo.mobleno = ViewHelper.getEText(this, R.id.contact_phone);
			new MyAsyncTask(this, SaveGolfOrder.class).execute(orderInfo);
		}
	}

	/**
	 * Builds a JSON array by hand, one object per player with five fields quoted through
	 * JSONObject.quote, and then URL-encodes it. With one player, "Tom", the result before
	 * encoding is [{"PlayerName":"Tom","MemNo":"",...}].
	 */
	private void appendUserGroup() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (MyRow row : players) {
			String str = String
					.format("{\"PlayerName\":%1$s,\"MemNo\":%2$s,\"IdentityCode\":%3$s,\"MobileNo\":%4$s,\"CustomerID\":%5$s}",
							JSONObject.quote(row.getString("PlayerName")),
							JSONObject.quote(row.getString("MemNo")),
							JSONObject.quote(row.getString("IdentityCode")),
							JSONObject.quote(row.getString("MobileNo")),
							JSONObject.quote(row.getString("CustomerID")));
			sb.append(str);
			sb.append(",");
		}

		// A lone "[" has a length of 1, so an empty player list gives an empty usergroup instead
		// of "]".
		if (sb.length() > 2) {
			// Drops the trailing comma left by the last object before closing the array.
			orderInfo.usergroup = sb.substring(0, sb.length() - 1) + "]";
			orderInfo.usergroup = U.encodeUrl(orderInfo.usergroup);
		} else {
			orderInfo.usergroup = "";
		}
	}

	/**
	 * Computes the total as count × unit price, for example 3 × 200 = 600. TotalAmount is also the
	 * value that the order button checks to be positive.
	 */
	private void sumShowPrice() {
		int priceVisitor = orderInfo.PlayerNumber * orderInfo.Price;

		ViewHelper.setEText(this, R.id.guest_price,
				getString(R.string.money_tip) + orderInfo.Price);
		ViewHelper.setEText(this, R.id.guest_number,
				String.valueOf(orderInfo.PlayerNumber));

		orderInfo.TotalAmount = priceVisitor;
		ViewHelper.setEText(this, R.id.total_price,
				getString(R.string.money_tip) + orderInfo.TotalAmount);
	}

	/**
	 * Picking a date by index refetches the price. Picking a time only records it and does not
	 * request a new price.
	 */
	@Override
	public void listSelected(View view, int index) {
		if (view.getId() == R.id.play_data_layout) {
			orderInfo.PlayDate = dateData.get(index).getString("Date");
			ViewHelper.setEText(this, R.id.play_date, dateArray[index]);
			getCustomerPrice(orderInfo.PlayDate, orderInfo.PlayTime);
		} else {
			orderInfo.PlayTime = timeData.get(index).getString("Key");
			orderInfo.startteetime = orderInfo.PlayTime;
			ViewHelper.setEText(this, R.id.start_time, timeArray[index]);
		}
	}

	/**
	 * Request 2009 comes from CalendarActivity; request 10010 comes from MyFriendActivity.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2009) {
			String selectDate = "";
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("selectDate")) {
					selectDate = data.getStringExtra("selectDate");
				}

			}

			// A cancel, or a missing or empty date, leaves the current date and price unchanged.
			if (!TextUtils.isEmpty(selectDate)) {
				orderInfo.PlayDate = selectDate;
				ViewHelper.setEText(this, R.id.play_date,
						String.format("%1s (%2s)", selectDate,
								U.getWeekday(selectDate)));
				getCustomerPrice(orderInfo.PlayDate, orderInfo.PlayTime);
			}
		} else if (requestCode == 10010) {
			// Any outcome other than a returned friend sets friendRow to null, which makes
			// setPlayersInfo leave the row untouched.
			if (Activity.RESULT_OK == resultCode) {
				if (data.hasExtra("friendRow")) {
					friendRow = U.getRow(data.getExtras(), "friendRow");
				} else
					friendRow = null;
			} else
				friendRow = null;
			setPlayersInfo();
		}
	}

	/**
	 * Shows a two-wheel picker: hours 5点 to 16点, and minutes in steps of ten. Changing the hour
	 * swaps in the minute list and centres it: 6 / 2 = 3 gives "30". The hour wheel starts at
	 * index 5, which is 10点. The btn_time button then reads playHour and playTime.
	 */
	private void showWheelTime() {
		final String[] perTime = new String[] { "00", "10", "20", "30", "40",
				"50" };
		final String[] hours = new String[12];
		final String[][] times = new String[12][];
		for (int i = 0; i < hours.length; i++) {
			String str = String.format("%s点", 5 + i);
			hours[i] = str;
			// Every hour shares the same minute array.
			times[i] = perTime;
		}

		viewTime = LayoutInflater.from(this).inflate(R.layout.select_hour_time,
				null);
		final WheelView select_hour = (WheelView) viewTime
				.findViewById(R.id.select_hour);
		select_hour.setVisibleItems(hours.length);
		final ArrayWheelAdapter hourAda = new ArrayWheelAdapter<String>(this,
				hours);
		hourAda.setTextSize(16);
		select_hour.setViewAdapter(hourAda);

		final WheelView select_time = (WheelView) viewTime
				.findViewById(R.id.select_time);
		select_time.setVisibleItems(3);
		select_hour.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				playHour = hours[newValue];
				final ArrayWheelAdapter timeAda = new ArrayWheelAdapter<String>(
						BookingClubActivity.this, times[newValue]);
				timeAda.setTextSize(16);
				select_time.setViewAdapter(timeAda);
				select_time.setCurrentItem(times[newValue].length / 2);
			}
		});

		select_time.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				playTime = perTime[newValue];
			}
		});

		// Both listeners are attached before this call.
		select_hour.setCurrentItem(5);
		aDialog = new AlertDialog.Builder(this).create();
		aDialog.setView(viewTime);
		aDialog.show();
	}

	/**
	 * Works as a toggle on the tapped row. An empty CustomerID opens the friend picker for that
	 * slot; a filled one clears the friend data and restores the default name and price.
	 */
	public void doAdapterWork(View v) {
		int position = (Integer) v.getTag();
		friendPos = position;
		if (players.get(position).getString("CustomerID").isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("booking", "1");
			bundle.putString("clubid", orderInfo.clubid);
			// The current player list is passed so the picker can see who is already booked.
			bundle.putSerializable("players", players);
			openIntent(MyFriendActivity.class, R.string.my_friend, bundle, 10010);
		} else {
			players.get(friendPos).put("PlayerName", players.get(
					friendPos).getString("OldName"));
			players.get(friendPos).put("MemNo", "");
			players.get(friendPos).put("IdentityCode", "");
			players.get(friendPos).put("MobileNo", "");
			players.get(friendPos).put("CustomerID", "");
			players.get(friendPos).put("IsMember", false);
			players.get(friendPos).put("Price", orderInfo.Price);

			notifyDataSetChanged();
		}
	}

	/**
	 * Maps the friend's fields onto the row saved in friendPos: Mobile goes to MobileNo and
	 * FriendID goes to CustomerID. It then refreshes the total and the list.
	 */
	private void setPlayersInfo() {
		if (friendRow != null) {
			players.get(friendPos).put("PlayerName",
					friendRow.getString("Name"));
			players.get(friendPos).put("MemNo",
					friendRow.getString("MemNo"));
			players.get(friendPos).put("IdentityCode",
					friendRow.getString("IdentityCode"));
			players.get(friendPos).put("MobileNo",
					friendRow.getString("Mobile"));
			players.get(friendPos).put("CustomerID",
					friendRow.getString("FriendID"));
			players.get(friendPos).put("IsMember", false);
			players.get(friendPos).put("Price", orderInfo.Price);

			notifyDataSetChanged();
		}
	}

	/**
	 * Recomputes the total before redrawing the rows.
	 */
	private void notifyDataSetChanged() {
		sumShowPrice();
		adapter.notifyDataSetChanged();
	}
}
