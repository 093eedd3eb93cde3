/*
 * Books a place in a match for the logged-in user, optionally with guests, and submits the order.
 * After login, initUI reads the match row from the intent into a MatchOrderInfo, fills the form,
 * prices it and seeds a guest list. Radio buttons then grow or shrink that list through
 * countPlayerNumber, which re-prices. Submitting checks the name and mobile and shows a
 * confirmation dialog with id 3, whose OK sends SubmitMatchOrder. The result dialog then opens
 * payment with the returned order number, or opens the order list.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obnofen.api.SubmitMatchOrder;
import com.obnofen.domain.C;
import com.obnofen.domain.GolfMemberInfo;
import com.obnofen.domain.MatchOrderInfo;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.module.ttime.PlayerAdapter;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MatchBookingActivity extends BaseActivity {

	/**
	 * Match data from the intent; initData reads ids, prices and limits from it, and sumShowPrice
	 * checks its LimitType again.
	 */
	private MyRow row;
	/**
	 * Order built up on this screen: prices and limits in initData, total in sumShowPrice, guests
	 * in appendUserGroup and contact fields just before submit.
	 */
	private MatchOrderInfo orderInfo = new MatchOrderInfo();
	private PlayerAdapter adapter;
	/**
	 * Guest rows shown by adapter; addFriendData and countPlayerNumber keep its size equal to
	 * orderInfo.PlayerNumber.
	 */
	private MyData players;
	private GolfMemberInfo member;
	/**
	 * Read from the row's IsMemberBooking flag; when true, member is also read from the row and
	 * used for the contact fields and guest names.
	 */
	private boolean IsMemberBooking;

	/**
	 * Dialog ids passed to DialogHelper.showInfo in onPostExecute and matched again in
	 * processDialogOK.
	 */
	private static final int RELEASE_FRIEND = 1002;
	private static final int RELEASE_SUCCESS = 1003;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_match);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.match_main));
		// The form is built in logined, not here, so it is only filled once the login check
		// reports back.
		biz.checkLogin(10);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		initUI();
	}

	/**
	 * Order matters: initData sets row and orderInfo for the rest, and initView creates adapter
	 * before addFriendData notifies it.
	 */
	private void initUI() {
		initData();
		initView();
		sumShowPrice();
		addFriendData();
	}

	private void initView() {
		adapter = new PlayerAdapter(this, players, 3);
		ListView listView = (ListView) findViewById(R.id.friend_list);
		listView.setAdapter(adapter);

		// Gives the date-time string followed by the weekday in brackets, both derived from
		// MatchTime.
		String strTime = String.format("%1s (%2s)",
				U.getDateTimeString(row.getString("MatchTime")),
				U.getWeekday(row.getString("MatchTime")));
		ViewHelper.setEText(this, R.id.match_time, strTime);
		ViewHelper.setEText(this, R.id.match_place, row.getString("ClubName"));
		ViewHelper.setEText(this, R.id.match_organizer,
				row.getString("Organization"));
		ViewHelper.setEText(this, R.id.match_address, row.getString("Address"));
		ViewHelper.setEText(this, R.id.name, row.getString("MatchName"));

		EditText match_username = (EditText) findViewById(R.id.match_username);
		EditText contact_phone = (EditText) findViewById(R.id.contact_phone);
		// A member booking takes name and mobile from the member record and locks them; otherwise
		// the session user's details are prefilled and left editable.
		if (IsMemberBooking) {
			ViewHelper.setEText(this, R.id.match_username, member.MemName);
			ViewHelper.setEText(this, R.id.contact_phone, member.MemMobileNo);
			match_username.setEnabled(false);
			contact_phone.setEnabled(false);
		} else {
			ViewHelper.setEText(this, R.id.match_username, C.session.m.Name);
			ViewHelper.setEText(this, R.id.contact_phone, C.session.m.Mobile);
			match_username.setEnabled(true);
			contact_phone.setEnabled(true);
			ViewHelper.setBgResource(this, R.id.match_username,
					R.drawable.data_rectangle);
			ViewHelper.setBgResource(this, R.id.contact_phone,
					R.drawable.data_rectangle);
		}

		// A limit above zero is only set for a limited match booked by a member, and it decides
		// how many guest options are offered.
		if (orderInfo.LimitNumber > 0) {
			// With LimitNumber 1, options 2 and 3 are hidden and 1 is checked; with 2, only option
			// 3 is hidden; with 3 or more, all stay. Checking happens before the listener is
			// attached, so it does not call countPlayerNumber and add guests on top of those from
			// addFriendData.
			if (orderInfo.LimitNumber <= 1) {
				ViewHelper.hide(this, R.id.radio_player2);
				ViewHelper.hide(this, R.id.radio_player3);
				((RadioButton) findViewById(R.id.radio_player1)).setChecked(true);
			} else if (orderInfo.LimitNumber <= 2) {
				ViewHelper.hide(this, R.id.radio_player3);
				((RadioButton) findViewById(R.id.radio_player2)).setChecked(true);
			}
			RadioGroup radio_players = (RadioGroup) findViewById(R.id.radio_players);
			radio_players
					.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group,
								int checkedId) {
							// The chosen button maps directly to a guest count from 0 to 3.
							int playerNumber = 0;
							switch (checkedId) {
							case R.id.radio_player0:
								playerNumber = 0;
								break;
							case R.id.radio_player1:
								playerNumber = 1;
								break;
							case R.id.radio_player2:
								playerNumber = 2;
								break;
							case R.id.radio_player3:
								playerNumber = 3;
								break;
							}
							countPlayerNumber(playerNumber);
						}
					});
		} else {
			// Without a limit no guests can be chosen, so the guest controls and list are hidden.
			ViewHelper.hide(this, R.id.layout_guests);
			ViewHelper.hide(this, R.id.friend_list);
		}
	}

	public void initData() {
		row = U.getRow(getIntent().getExtras(), "row");
		players = new MyData();
		IsMemberBooking = row.getBoolean("IsMemberBooking");
		if (IsMemberBooking)
			member = (GolfMemberInfo) row.get("member");
		orderInfo.matchid = row.getString("ID");
		orderInfo.MemberPrice = U.formatPrice(row.getString("MemberPrice"));
		orderInfo.GuestPrice = U.formatPrice(row.getString("GuestPrice"));
		// Both default to zero, so only a limited member booking starts with guests, and then
		// PlayerNumber starts equal to the limit; for example, a limit of 2 seeds two guest rows.
		orderInfo.LimitNumber = 0;
		orderInfo.PlayerNumber = 0;
		if (row.getString("LimitType").equals("1") && IsMemberBooking){
			orderInfo.LimitNumber = U.formatPrice(row.getString("LimitNumber"));
			orderInfo.PlayerNumber = U.formatPrice(row.getString("LimitNumber"));
		}
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.match_submit:// 提交-
			// The name must be non-empty and the mobile must pass U.checkMobile before the
			// confirmation dialog appears.
			if (TextUtils.isEmpty(ViewHelper.getEText(this,
					R.id.match_username))) {
				DialogHelper.showInfo(this, R.string.withdraw_msg_name);
			} else if (!U.checkMobile(ViewHelper.getEText(this,
					R.id.contact_phone))) {
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
			} else {
				View view = LayoutInflater.from(this).inflate(
						R.layout.booking_match_dialog, null);
				DialogHelper.showOKCustomDialog(this, view,
						3, 0);
				// The confirmation view is filled after showOKCustomDialog with place, contact and
				// time copied from the form; its OK arrives in processDialogOK with id 3.
				ViewHelper.setEText(view, R.id.match_place,
						ViewHelper.getEText(this, R.id.match_place));
				ViewHelper.setEText(view, R.id.contect_name,
						ViewHelper.getEText(this, R.id.match_username));
				ViewHelper.setEText(view, R.id.match_time,
						ViewHelper.getEText(this, R.id.match_time));
			}
			break;
		}
	}

	public void addFriendData() {
		if (orderInfo.PlayerNumber > 0) {
			for (int i = 0; i < orderInfo.PlayerNumber; i++) {
				MyRow player = new MyRow();
				// Names are numbered from the current list size, so rows added later continue the
				// sequence; for example, the third guest gets 3 after the prefix.
				String name = String.valueOf(players.size() + 1);
				if (IsMemberBooking) 
					name = member.MemName + getString(R.string.member_guest) + name;
				else
					name = getString(R.string.guest) + name;
				player.put("PlayerName", name);
				player.put("MemNo", "");
				player.put("IdentityCode", "");
				player.put("IsMemberBooking", IsMemberBooking);
				players.add(player);
			}
			adapter.notifyDataSetChanged();
			// The list height is recomputed after each change so the list grows with its rows.
			U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
		}
	}


	@Override
	public void processDialogOK(int id, Object data) {
		super.processDialogOK(id, data);
		// id 3 is the confirmation dialog from doWork; the contact fields are read now, at submit
		// time, because the user may have edited them.
		if (id == 3) {
			appendUserGroup();
			orderInfo.contacts = ViewHelper.getEText(this,
					R.id.match_username);
			orderInfo.mobleno = ViewHelper.getEText(this, R.id.contact_phone);
			orderInfo.remark = ViewHelper.getEText(this, R.id.input_remarks);
			new MyAsyncTask(this, SubmitMatchOrder.class).execute(orderInfo);
		} else if (id == RELEASE_SUCCESS) {
			MyRow order = new MyRow();
			order.put("orderName", row.getString("MatchName"));
			order.put("TotalAmount", orderInfo.TotalAmount);
			order.put("orderNo", ((MyRow) data).getString("data"));
			order.put("payCallback",5);
			Bundle bundle = new Bundle();
			bundle.putBoolean("booking", true);
			bundle.putSerializable("row", order);
			openIntent(PayActivity.class, bundle);
			finish();
		} else if (id == RELEASE_FRIEND) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("booking", true);
			openIntent(MyOrderActivity.class, R.string.my_order);
		}
	}

	private void appendUserGroup() {
		// Builds the contact name followed by every guest name, each ending in a semicolon, for
		// example A;Guest1;Guest2;, then URL-encodes it.
		StringBuilder sb = new StringBuilder();
		sb.append(ViewHelper.getEText(this, R.id.match_username)).append(";");
		for (MyRow row : players) {
			String str = row.getString("PlayerName");
			sb.append(str).append(";");
		}
		orderInfo.usergroup = U.encodeUrl(sb.toString());
	}

	private void sumShowPrice() {
		int priceMember = 0;
		int priceGuest = 0;
		// Example for a limited member booking with MemberPrice 500, GuestPrice 300 and two
		// guests: member 500, guests 2 × 300 = 600, total 1100.
		if (row.getString("LimitType").equals("1") && IsMemberBooking) {
			priceMember = orderInfo.MemberPrice;
			priceGuest = orderInfo.PlayerNumber * orderInfo.GuestPrice;
			ViewHelper.setEText(this, R.id.member_view, R.string.member_price);
			ViewHelper.setEText(this, R.id.member_price, getString(R.string.money_tip)
					+ String.valueOf(priceMember));
			ViewHelper.setEText(this, R.id.guest_view, R.string.guest_price);
			ViewHelper.setEText(this, R.id.guest_price, getString(R.string.money_tip)
					+ orderInfo.GuestPrice);
			ViewHelper.setEText(this, R.id.guest_number, String.valueOf(orderInfo.PlayerNumber));
		} else {
			// Other bookings have no guest line: a member pays MemberPrice and anyone else pays
			// GuestPrice, shown in the same slot.
			if (IsMemberBooking) {
				priceMember = orderInfo.MemberPrice;
				ViewHelper.setEText(this, R.id.member_view, R.string.member_price);
				ViewHelper.setEText(this, R.id.member_price, getString(R.string.money_tip)
						+ String.valueOf(priceMember));
			} else {
				priceGuest = orderInfo.GuestPrice;
				ViewHelper.setEText(this, R.id.member_view, R.string.guest_price);
				ViewHelper.setEText(this, R.id.member_price, getString(R.string.money_tip)
						+ String.valueOf(priceGuest));
			}
			ViewHelper.hide(this, R.id.guest_price_layout);
		}
		// Outside the limited member case only one of the two prices is nonzero, so the total is
		// that single price.
		orderInfo.TotalAmount = priceMember + priceGuest;
		ViewHelper.setEText(this, R.id.total_price, getString(R.string.money_tip)
				+ orderInfo.TotalAmount);
	}

	/**
	 * Resizes players to the chosen count by removing from or appending to the end, then stores
	 * the count and re-prices. For example, going from 3 to 1 removes the last two rows, and going
	 * from 1 to 3 appends rows numbered 2 and 3.
	 */
	private void countPlayerNumber(int number) {
		if (number != orderInfo.PlayerNumber) {
			if (number < orderInfo.PlayerNumber) {
				for (int i = 0; i < orderInfo.PlayerNumber - number; i++) {
					players.remove(players.size() - 1);
				}
			} else if (number > orderInfo.PlayerNumber) {
				for (int i = 0; i < number - orderInfo.PlayerNumber; i++) {
					MyRow player = new MyRow();
					String name = String.valueOf(players.size() + 1);
					if (IsMemberBooking) 
						name = member.MemName + getString(R.string.member_guest) + name;
					else
						name = getString(R.string.guest) + name;
					player.put("PlayerName", name);
					player.put("MemNo", "");
					player.put("IdentityCode", "");
					players.add(player);
				}
			}
			adapter.notifyDataSetChanged();
			U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
			// PlayerNumber is updated only after the loops, because both loop bounds use the old
			// value.
			orderInfo.PlayerNumber = number;
			sumShowPrice();
		}

	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == SubmitMatchOrder.class) {
			if (result.code == RT.SUCCESS) { // 预定成功

				DialogHelper.showInfo(this, getString(R.string.booking_success),
						RELEASE_SUCCESS, result.data.get(0));
			} else if (result.code == 109) {

				DialogHelper
						.showInfo(this, result.msg, RELEASE_FRIEND);
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		}
	}

}
