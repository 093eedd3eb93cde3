/*
 * Books a tee time once the login check passes: it reads the slot from the intent row, builds one
 * row per extra player, totals the price, sends LockTeeTime, and for member bookings asks
 * GetMemberQuantity for the member's right count. Tapping a player row either opens
 * MyFriendActivity (request 10010) to fill the row with a friend, or clears a friend back to the
 * default guest; member friends get their price from GetTeetimeFriendPrice. The order button
 * validates the contact and shows a confirm dialog of type 3, whose OK sends SaveGolfOrder.
 * Success leads through RELEASE_SUCCESS to PayActivity, and result code 109 leads through
 * RELEASE_FRIEND to MyOrderActivity. Every change to players goes through notifyDataSetChanged,
 * which reapplies member-right prices and the total before redrawing.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnofen.api.GetMemberQuantity;
import com.obnofen.api.GetTeetimeFriendPrice;
import com.obnofen.api.LockTeeTime;
import com.obnofen.api.SaveGolfOrder;
import com.obnofen.domain.C;
import com.obnofen.domain.GolfMemberInfo;
import com.obnofen.domain.OrderInfo;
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

import org.json.JSONObject;

public class BookingActivity extends BaseActivity {
	/**
	 * Dialog type codes handed to DialogHelper.showInfo and matched again in processDialogOK.
	 */
	private static final int RELEASE_FRIEND = 1002;
	private static final int RELEASE_SUCCESS = 1003;
	private OrderInfo orderInfo = new OrderInfo();
	private MyData players;
	private MyRow friendRow;
	private PlayerAdapter adapter;
	/**
	 * Set by doAdapterWork and used later by onActivityResult and by the friend price reply, so it
	 * must still point at the row being edited.
	 */
	private int friendPos;// 当前选中第几个人
	private boolean IsMemberBooking;// 是否是会员预订
	private GolfMemberInfo member;
	private MyRow row;
	/**
	 * Stays 0 until GetMemberQuantity answers, and adjustMemberRight does nothing while it is 1 or
	 * less.
	 */
	private int memberRightCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking);

		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.setEText(this, R.id.header_title,
				getString(R.string.teetime_booking));
		biz.checkLogin(10);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		// Setup waits for login because the non-member path reads C.session.m.
		initUI();
	}

	private void initUI() {
		// Order matters: initData fills orderInfo, players and member for initView, and initView
		// creates the adapter that addFriendData's notifyDataSetChanged needs.
		initData();
		initView();
		addFriendData();
		sumShowPrice();
		lockTeeTime(1);
		if (IsMemberBooking && member != null) {
			new MyAsyncTask(this, GetMemberQuantity.class)
					.execute(member.ClubId, member.IdentityCode);
		}
	}

	private void initView() {

		adapter = new PlayerAdapter(this, players, 1);
		ListView listView = (ListView) findViewById(R.id.friend_list);
		listView.setAdapter(adapter);
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		// Produces "date  time (weekday)".
		String strTime = String.format("%1s  %2s (%3s)", orderInfo.PlayDate,
				orderInfo.PlayTime, U.getWeekday(orderInfo.PlayDate));
		ViewHelper.setEText(this, R.id.play_time, strTime);
		ViewHelper.setEText(this, R.id.player_num, "" + orderInfo.PlayerNumber);
		EditText member_name = (EditText) findViewById(R.id.member_name);
		EditText contact_phone = (EditText) findViewById(R.id.contact_phone);
		// A member booking shows the member's fixed name and mobile; otherwise the fields stay
		// editable and are prefilled from the session user.
		if (IsMemberBooking) {
			ViewHelper.setEText(this, R.id.name_tag,
					getString(R.string.member_name));
			ViewHelper.setEText(this, R.id.member_name, member.MemName);
			ViewHelper.setEText(this, R.id.contact_phone, member.MemMobileNo);
			member_name.setEnabled(false);
			contact_phone.setEnabled(false);

		} else {
			ViewHelper.setEText(this, R.id.name_tag,
					getString(R.string.contect_name));
			member_name.setEnabled(true);
			contact_phone.setEnabled(true);
			ViewHelper.setEText(this, R.id.member_name, C.session.m.Name);
			ViewHelper.setEText(this, R.id.contact_phone, C.session.m.Mobile);
			ViewHelper.setBgResource(this, R.id.member_name,
					R.drawable.data_rectangle);
			ViewHelper.setBgResource(this, R.id.contact_phone,
					R.drawable.data_rectangle);
			member_name.setPadding(10, 0, 0, 0);
			contact_phone.setPadding(10, 0, 0, 0);
		}

		ViewHelper.setEText(this, R.id.club_name, row.getString("clubName"));
		ViewHelper.setEText(this, R.id.price_contain, row
				.getString("PriceContain"));
	}

	public void initData() {
		row = U.getRow(getIntent().getExtras(), "row");
		players = new MyData();

		IsMemberBooking = row.getBoolean("IsMemberBooking");
		if (IsMemberBooking) {
			member = (GolfMemberInfo) row.get("member");
		}

		orderInfo.clubid = row.getString("clubid");
		orderInfo.startteetime = row.getString("TeeTime");
		// Keeps the text after the first space of NextTeeTime, e.g. "A B" gives "B"; a value with
		// no space throws ArrayIndexOutOfBoundsException.
		orderInfo.nextteetime = row.getString("NextTeeTime").split(" ")[1];
		orderInfo.PlayerNumber = U.formatPrice(row.getString("PlayerNumber"));
		// MemberPrice and Price both come from the "Price" field.
		orderInfo.MemberPrice = U.formatPrice(row.getString("Price"));
		orderInfo.GuestPrice = U.formatPrice(row.getString("GuestPrice"));
		orderInfo.PlayDate = row.getString("date");
		orderInfo.PlayTime = row.getString("TeeTime");
		orderInfo.zonecode = row.getString("ZoneCode");
		orderInfo.nextzonecode = row.getString("NextZoneCode");
		orderInfo.Price = U.formatPrice(row.getString("Price"));
	}

	public void doWork(View v) {
		switch (v.getId()) {
			case R.id.order :
				if (TextUtils.isEmpty(ViewHelper.getEText(this,
						R.id.member_name))) {
					DialogHelper.showInfo(this, R.string.withdraw_msg_name);
					return;
				}
				if (!U.checkMobile(ViewHelper.getEText(this,
						R.id.contact_phone))) {
					DialogHelper.showInfo(this, R.string.hint_correct_mobile);
					return;
				}

				View view = LayoutInflater.from(this).inflate(
						R.layout.booking_dialog, null);
				// Fields are copied into the dialog view after it is shown; OK returns with type
				// 3.
				DialogHelper.showOKCustomDialog(this, view, 3, 0);
				ViewHelper.setEText(view, R.id.club_name, ViewHelper.getEText(
						this, R.id.club_name));
				ViewHelper.setEText(view, R.id.player_num, ViewHelper.getEText(
						this, R.id.player_num));
				ViewHelper.setEText(view, R.id.contect_name, ViewHelper
						.getEText(this, R.id.member_name));
				ViewHelper.setEText(view, R.id.play_time, ViewHelper.getEText(
						this, R.id.play_time));
				break;

		}
	}

	public void addFriendData() {
		// Slot 0 is the booker: it is skipped for a member booking, whose own share is MemberPrice
		// in sumShowPrice, and otherwise named after the session user. Others are numbered by
		// players.size()+1, so three players give member bookings "1" and "2" guest suffixes and
		// non-member bookings the session name, then guest "2" and "3".
		for (int i = 0; i < orderInfo.PlayerNumber; i++) {
			MyRow player = new MyRow();
			String name = String.valueOf(players.size() + 1);
			if (i == 0) {
				if (IsMemberBooking) {
					continue;
				}
				name = C.session.m.Name;
			} else {
				if (IsMemberBooking) {
					name = member.MemName + getString(R.string.member_guest)
							+ name;
				} else {
					name = getString(R.string.guest) + name;
				}
			}
			player.put("PlayerName", name);
			// OldName keeps the default name so doAdapterWork can restore it when a friend is
			// removed.
			player.put("OldName", name);
			player.put("MemNo", "");
			player.put("IdentityCode", "");
			player.put("IsMember", false);
			player.put("IsMemberBooking", IsMemberBooking);
			player.put("MobileNo", "");
			player.put("CustomerID", "");
			if (IsMemberBooking) {
				player.put("Price", orderInfo.GuestPrice);
			} else {
				player.put("Price", orderInfo.Price);
			}

			players.add(player);
		}
		notifyDataSetChanged();
		U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		if (type == 3) {
			// usergroup must be rebuilt from the current players before the order is sent.
			appendUserGroup();
			orderInfo.contacts = ViewHelper.getEText(this, R.id.member_name);
			orderInfo.mobleno = ViewHelper.getEText(this, R.id.contact_phone);
			new MyAsyncTask(this, SaveGolfOrder.class).execute(orderInfo);

		} else if (type == RELEASE_SUCCESS) {
			// Sends LockTeeTime with flag 2 and only the club id before leaving for payment.
			lockTeeTime(2);
			MyRow row = new MyRow();
			row.put("orderName", this.row.getString("clubName"));
			row.put("TotalAmount", orderInfo.TotalAmount);
			// tag is the first SaveGolfOrder result row passed through showInfo; its "data" is the
			// order number.
			row.put("orderNo", ((MyRow) tag).getString("data"));
			row.put("payCallback", 1);

			Bundle bundle = new Bundle();
			bundle.putBoolean("booking", true);
			bundle.putSerializable("row", row);

			openIntent(PayActivity.class, "", bundle);
			// Finishing keeps this booking screen out of the back stack behind payment.
			finish();

		} else if (type == RELEASE_FRIEND) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("booking", true);
			openIntent(MyOrderActivity.class, R.string.my_order, bundle);
		}
	}

	/**
	 * Builds a JSON array of player objects, escaping each value with JSONObject.quote, drops the
	 * trailing comma and URL-encodes the result. With no players the builder holds only "[", so
	 * the length check yields an empty usergroup.
	 */
	private void appendUserGroup() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		for (MyRow player : players) {
			String strPlayer = String
					.format(
							"{\"PlayerName\":%1$s,\"MemNo\":%2$s,\"IdentityCode\":%3$s,\"MobileNo\":%4$s,\"CustomerID\":%5$s}",
							JSONObject.quote(player.getString("PlayerName")), JSONObject.quote(player
									.getString("MemNo")), JSONObject.quote(player
									.getString("IdentityCode")), JSONObject.quote(player
									.getString("MobileNo")), JSONObject.quote(player
									.getString("CustomerID")));
			builder.append(strPlayer);
			builder.append(",");
		}
		if (builder.length() > 2) {
			orderInfo.usergroup = builder.substring(0, builder.length() - 1)
					+ "]";
			orderInfo.usergroup = U.encodeUrl(orderInfo.usergroup);
		} else {
			orderInfo.usergroup = "";
		}
	}

	/**
	 * Example: a member booking with MemberPrice 500 and two guests at 300 totals 1100. Each Price
	 * must parse as an integer string or Integer.valueOf throws.
	 */
	private void sumShowPrice() {
		int TotalPrice = 0;
		if (IsMemberBooking) {
			TotalPrice += orderInfo.MemberPrice;
		}
		for (MyRow player : players) {
			TotalPrice += Integer.valueOf(player.getString("Price"));
		}
		orderInfo.TotalAmount = TotalPrice;
		ViewHelper.setEText(this, R.id.total_price,
				getString(R.string.money_tip) + orderInfo.TotalAmount);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == SaveGolfOrder.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showInfo(this, getString(R.string.booking_success),
						RELEASE_SUCCESS, result.data.get(0));

			} else if (result.code == 109) {
				DialogHelper.showInfo(this, result.msg, RELEASE_FRIEND);
			} else {
				DialogHelper.showInfo(this, result.msg);
			}
		} else if (op == GetTeetimeFriendPrice.class) {
			if (result.code == RT.SUCCESS) {
				String price = result.data.get(0).getString("data");
				price = U.getSimplePrice(price);
				// The price goes to whichever row friendPos names when the reply arrives.
				players.get(friendPos).put("Price", price);
				notifyDataSetChanged();
			}
		} else if (op == GetMemberQuantity.class) {
			if (result.code == RT.SUCCESS) {
				memberRightCount = result.data.get(0).getInt("data");
				notifyDataSetChanged();
			}
		}
	}

	private void lockTeeTime(int flag) {
		// Flag 1 sends zone, date and start time; any other flag sends only the club id.
		if (flag == 1) {
			new MyAsyncTask(this, LockTeeTime.class).execute(flag,
					orderInfo.clubid, orderInfo.zonecode, orderInfo.PlayDate,
					orderInfo.startteetime);
		} else {
			new MyAsyncTask(this, LockTeeTime.class).execute(flag,
					orderInfo.clubid);
		}
	}

	public void doAdapterWork(View v) {
		// The clicked view's tag is read as the player row index.
		friendPos = (Integer) v.getTag();
		// An empty CustomerID means no friend is set yet, so a friend is picked; otherwise the row
		// is reset to its default guest values and price.
		if (players.get(friendPos).getString("CustomerID").isEmpty()) {
			Bundle bundle = new Bundle();
			bundle.putString("booking", "1");
			bundle.putString("clubid", orderInfo.clubid);

			bundle.putSerializable("players", players);
			openIntent(MyFriendActivity.class, R.string.my_friend, bundle,
					10010);
		} else {
			players.get(friendPos).put("PlayerName",
					players.get(friendPos).getString("OldName"));
			players.get(friendPos).put("MemNo", "");
			players.get(friendPos).put("IdentityCode", "");
			players.get(friendPos).put("MobileNo", "");
			players.get(friendPos).put("CustomerID", "");
			players.get(friendPos).put("IsMember", false);
			if (IsMemberBooking) {
				players.get(friendPos).put("Price", orderInfo.GuestPrice);
			} else {
				players.get(friendPos).put("Price", orderInfo.Price);
			}

			notifyDataSetChanged();

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On cancel or a missing extra friendRow becomes null and setPlayersInfo leaves the row
		// unchanged.
		if (requestCode == 10010) {
			if (resultCode == Activity.RESULT_OK) {
				if (data.hasExtra("friendRow")) {
					friendRow = U.getRow(data.getExtras(), "friendRow");
				} else {
					friendRow = null;
				}
			} else {
				friendRow = null;
			}
			setPlayersInfo();
		}
	}

	private void setPlayersInfo() {
		if (friendRow != null) {
			players.get(friendPos).put("PlayerName",
					friendRow.getString("Name"));
			players.get(friendPos).put("MemNo", friendRow.getString("MemNo"));
			players.get(friendPos).put("IdentityCode",
					friendRow.getString("IdentityCode"));
			players.get(friendPos)
					.put("MobileNo", friendRow.getString("Mobile"));
			players.get(friendPos).put("CustomerID",
					friendRow.getString("FriendID"));
			// A friend without MemNo keeps the current price; a member friend waits for
			// GetTeetimeFriendPrice to set it.
			if (friendRow.getString("MemNo").isEmpty()) {
				players.get(friendPos).put("IsMember", false);
				notifyDataSetChanged();
			} else {
				players.get(friendPos).put("IsMember", true);
				new MyAsyncTask(this, GetTeetimeFriendPrice.class)
						.execute(orderInfo.clubid,
								friendRow.getString("FriendID"),
								orderInfo.PlayDate, orderInfo.PlayTime,
								orderInfo.zonecode);

			}
		}
	}

	/**
	 * 处理会员权益预定
	 */
	private void adjustMemberRight() {
		// For member bookings with more than one right, every non-member row is first reset to
		// GuestPrice, then the first memberRightCount-1 of them get Price. For example, 3 rights
		// and three guests give Price, Price, GuestPrice. Rows marked IsMember keep their fetched
		// price.
		if (!IsMemberBooking || memberRightCount <= 1) {
			return;
		}
		for (MyRow player : players) {
			if (!player.getBoolean("IsMember")) {
				if (IsMemberBooking) {
					player.put("Price", orderInfo.GuestPrice);
				} else {
					player.put("Price", orderInfo.Price);
				}
			}
		}
		int isCount = 0;
		for (MyRow player : players) {
			if (!player.getBoolean("IsMember")) {
				if (isCount < memberRightCount - 1) {
					player.put("Price", orderInfo.Price);
					isCount++;
				} else {
					break;
				}

			}
		}
	}

	/**
	 * Prices are adjusted before summing so the total matches what the list shows.
	 */
	private void notifyDataSetChanged() {
		adjustMemberRight();
		sumShowPrice();
		adapter.notifyDataSetChanged();
	}

}
