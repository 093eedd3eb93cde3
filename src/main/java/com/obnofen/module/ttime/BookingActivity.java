/*
 * Confirms a tee-time booking. It reads the chosen slot from the launch extras once login
 * succeeds, builds one row per player and prices them, locks the slot, and submits the order as a
 * JSON player list. Player rows start as numbered placeholders. The user can swap a row for a
 * friend picked in MyFriendActivity (request 10010) and swap it back. Every change goes through
 * notifyDataSetChanged, which reapplies member-right pricing and the total before redrawing. After
 * a successful save the slot is unlocked, and the user moves on to the order detail or to payment.
 */
package com.obnofen.module.ttime;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.obnofen.api.BookingApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.OrderInfo;
import com.obnofen.model.out.GolfMemberInfo;
import com.obnofen.module.myfriend.MyFriendActivity;
import com.obnofen.module.myorder.MyOrderActivity;
import com.obnofen.module.myorder.MyOrderDetailActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

/** 预订确认 */
public class BookingActivity extends BaseActivity {

	/**
	 * Editable player rows shown by the adapter; for a member booking the member is not a row and
	 * is priced separately in sumShowPrice.
	 */
	private MyData				players;
	private boolean				IsMemberBooking;
	private GolfMemberInfo		member;
	private PlayerAdapter		adapter;
	private MyRow				row;				// 预订teetime
	private MyRow				rowClub;
	private OrderInfo			orderInfo	= new OrderInfo();
	/**
	 * Set from the server; the member uses one of these rights, so up to memberRightCount - 1
	 * non-member rows get the member price.
	 */
	private int					memberRightCount	= 0;	// 当前预订有会员权益球员个数
	/**
	 * Row being edited through the friend picker; it is read again when that screen returns and
	 * when the friend price arrives.
	 */
	private int					friendPos;
	private MyRow				friendRow;
	/**
	 * Dialog types passed to DialogHelper.showInfo and handled again in processDialogOK.
	 */
	private final static int	RELEASE_FRIEND	= 1002;
	private final static int	RELEASE_SUCCESS	= 1003;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking);
		ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);
		ViewHelper.setEText(this, R.id.header_title, getString(R.string.teetime_booking));
		// Setup is deferred until logined is called back with the tag passed here.
		biz.checkLogin(10);
	}

	@Override
	public void logined(int tag) {
		super.logined(tag);
		initUI();
	}

	/**
	 * initData must run first because every later step reads row and orderInfo, and initView must
	 * run before addFriendData because notifyDataSetChanged uses the adapter.
	 */
	private void initUI() {
		initData();
		initView();
		addFriendData();
		sumShowPrice();
		lockTeeTime(1);
		
		GetMemberQuantity();
	}

	private void GetMemberQuantity() {
		if(IsMemberBooking&&member!=null){
			BookingApi.getInstance(sContext)
			.GetMemberQuantity(member.ClubId, member.IdentityCode)
			.compose(bindToLifecycle())
			.subscribe(new Action1<Result>() {

				@Override
				public void call(Result result) {
					if(result.code==RT.SUCCESS){
						// The right count is the int under "data" in the first result row;
						// repricing runs at once so existing rows pick it up.
						memberRightCount=result.data.get(0).getInt("data");
						notifyDataSetChanged();
					}
				}
			},new Action1<Throwable>() {

				@Override
				public void call(Throwable e) {
					DialogHelper.showToast(sContext, e.getMessage());
				}
			});
		}
	}

	private void initView() {
		adapter=new PlayerAdapter(this, players, 1);
		ListView friendList=(ListView) findViewById(R.id.friend_list);
		friendList.setAdapter(adapter);
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			@Override
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
		String strTime=String.format("%1s  %2s (%3s)", orderInfo.PlayDate, orderInfo.PlayTime, U.getWeekday(orderInfo.PlayDate));
		ViewHelper.setEText(this, R.id.play_time, strTime);
		ViewHelper.setEText(this, R.id.player_num, orderInfo.PlayerNumber+"");

		EditText member_name=(EditText) findViewById(R.id.member_name);
		EditText contact_phone=(EditText) findViewById(R.id.contact_phone);
		// A member booking shows the member's own name and mobile, locked; otherwise the logged-in
		// user's details are prefilled and editable.
		if (IsMemberBooking) {
			ViewHelper.setEText(this, R.id.name_tag, getString(R.string.member_name));
			ViewHelper.setEText(this, R.id.member_name, member.MemName);
			ViewHelper.setEText(this, R.id.contact_phone, member.MemMobileNo);
			member_name.setEnabled(false);
			contact_phone.setEnabled(false);
		} else {
			ViewHelper.setEText(this, R.id.name_tag, getString(R.string.contect_name));
			member_name.setEnabled(true);
			contact_phone.setEnabled(true);
			// 非会员预定，显示登录用户的信息
			ViewHelper.setEText(this, R.id.member_name, C.session.m.Name);
			ViewHelper.setEText(this, R.id.contact_phone, C.session.m.Mobile);
			
			member_name.setPadding(10, 0, 0, 0);
			contact_phone.setPadding(10, 0, 0, 0);
		}
		ViewHelper.setEText(this, R.id.club_name, row.getString("clubName"));
		ViewHelper.setEText(this, R.id.price_contain, row.getString("PriceContain"));
	}

	public void initData() {
		Bundle b = getIntent().getExtras();
		row = U.getRow(b, "row");
		rowClub = U.getRow(b, "rowClub");
		players = new MyData();

		IsMemberBooking = row.getBoolean("IsMemberBooking");
		if (IsMemberBooking)
			member = (GolfMemberInfo) row.get("member");

		orderInfo.clubid = row.getString("clubid");
		orderInfo.startteetime = row.getString("TeeTime");
		// NextTeeTime must contain a space; only the part after the first one is kept, so "A
		// 07:10" gives "07:10".
		orderInfo.nextteetime = row.getString("NextTeeTime").split(" ")[1];
		orderInfo.PlayerNumber = U.formatPrice(row.getString("PlayerNumber"));

		// MemberPrice and Price both come from "Price"; GuestPrice is the rate for non-member rows
		// in a member booking.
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
		case R.id.order:
			// Name must be non-empty and the mobile must pass U.checkMobile before the dialog
			// opens; pressing OK there comes back as processDialogOK with type 3.
			if (TextUtils.isEmpty(ViewHelper.getEText(this, R.id.member_name)))
				DialogHelper.showInfo(this, R.string.withdraw_msg_name);
			else if (!U.checkMobile(ViewHelper.getEText(this, R.id.contact_phone)))
				DialogHelper.showInfo(this, R.string.hint_correct_mobile);
			else {
				View view = LayoutInflater.from(this).inflate(R.layout.booking_dialog, null);
				DialogHelper.showOKCustomDialog(this, view, 3, 0);

				ViewHelper.setEText(view, R.id.club_name, ViewHelper.getEText(this, R.id.club_name));
				ViewHelper.setEText(view, R.id.player_num, ViewHelper.getEText(this, R.id.player_num));
				ViewHelper.setEText(view, R.id.contect_name, ViewHelper.getEText(this, R.id.member_name));
				ViewHelper.setEText(view, R.id.play_time, ViewHelper.getEText(this, R.id.play_time));
			}
			break;

		}
	}

	/**
	 * Creates PlayerNumber rows, except that a member booking skips the first, which is the
	 * member. A member booking of 3 gives the member's name plus the guest text with 1 and 2; a
	 * non-member booking of 3 gives the user's name, then guest 2 and guest 3, because the number
	 * is the list size plus one before the add.
	 */
	public void addFriendData() {
		for (int i = 0; i < orderInfo.PlayerNumber; i++) {
			MyRow player = new MyRow();
			String name = String.valueOf(players.size() + 1);

			if (i == 0) {
				if (IsMemberBooking)
					continue;
				else
					name = C.session.m.Name;
			} else {
				if (IsMemberBooking)
					name = member.MemName + getString(R.string.member_guest) + name;
				else
					name = getString(R.string.guest) + name;
			}
			player.put("PlayerName", name);
			// OldName keeps the placeholder so that removing a friend restores it.
			player.put("OldName", name);
			player.put("MemNo", "");
			player.put("IdentityCode", "");
			player.put("IsMember", false);
			player.put("IsMemberBooking", IsMemberBooking);
			player.put("MobileNo", "");
			player.put("CustomerID", "");
			if (IsMemberBooking)
				player.put("Price", orderInfo.GuestPrice);
			else
				player.put("Price", orderInfo.Price);
			players.add(player);
		}
		notifyDataSetChanged();
		U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
	}

	@Override
	public void processDialogOK(int type, Object value) {
		super.processDialogOK(type, value);
		// The player list and contact fields must be captured into orderInfo before the save
		// request is sent.
		if (type == 3) {
			appendUserGroup();
			orderInfo.contacts = ViewHelper.getEText(this, R.id.member_name);
			orderInfo.mobleno = ViewHelper.getEText(this, R.id.contact_phone);
			SaveGolfOrder();
		} else if (type == RELEASE_SUCCESS) {
			lockTeeTime(2);
			// value is the first result row of the save, passed through the success dialog; its
			// "data" is the order id.
			String orderid = ((MyRow) value).getString("data");
			// Members of clubs that take payment in the club go to the order detail; everyone else
			// goes to the payment screen with the total, and this screen closes either way.
			if (IsMemberBooking && rowClub.getInt("MemberPayInClub") == 1) {
				Bundle bundle = new Bundle();
				bundle.putString("orderid", orderid);
				openIntent(MyOrderDetailActivity.class, R.string.order_detail, bundle);
			} else {
				MyRow order = new MyRow();
				order.put("orderName", row.getString("clubName"));
				order.put("TotalAmount", orderInfo.TotalAmount);
				order.put("orderNo", orderid);
				order.put("payCallback", 1);

				Bundle bundle = new Bundle();
				bundle.putBoolean("booking", true);
				bundle.putSerializable("row", order);
				openIntent(PayActivity.class, "", bundle);
			}
			finish();
		} else if (type == RELEASE_FRIEND) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("booking", true);
			openIntent(MyOrderActivity.class, R.string.my_order, bundle);
		}
	}

	/** 提交订单 */
	private void SaveGolfOrder() {
		// Shows a waiting dialog while the save request runs.
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		BookingApi.getInstance(sContext).SaveGolfOrder(orderInfo)
				.compose(bindToLifecycle())
				.compose(networkingIndicator)
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// 可到店支付
							if (IsMemberBooking&&rowClub.getInt("MemberPayInClub")==1) {
								// The first result row rides along as the dialog value so that
								// processDialogOK can read the order id.
								DialogHelper.showInfo(sContext, getString(R.string.booking_success), RELEASE_SUCCESS, result.data.get(0));
							} else {
								DialogHelper.showInfo(sContext, getString(R.string.booking_success_tee), RELEASE_SUCCESS, result.data.get(0));
							}

						} else if (result.code == 109) {
							DialogHelper.showInfo(sContext, result.msg, RELEASE_FRIEND);
						} else
							DialogHelper.showInfo(sContext, result.msg);
					}
				}, new Action1<Throwable>() {

					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	/**
	 * Builds a JSON array with one object per player, then removes the trailing comma. With no
	 * players the builder holds only "[", so the length check fails and usergroup is empty.
	 * Otherwise the text is passed through U.encodeUrl.
	 */
	private void appendUserGroup() {
		StringBuilder sb=new StringBuilder();
		sb.append("[");
		for (MyRow row : players) {
			String str=String.format("{\"PlayerName\":\"%1$s\",\"MemNo\":\"%2$s\",\"IdentityCode\":\"%3$s\",\"MobileNo\":\"%4$s\",\"CustomerID\":\"%5$s\"}",
					jsonEscape(row.getString("PlayerName")), jsonEscape(row.getString("MemNo")), jsonEscape(row.getString("IdentityCode")), jsonEscape(row.getString("MobileNo")), jsonEscape(row.getString("CustomerID")));
			sb.append(str);
			sb.append(",");
		}
		if (sb.length() > 2) {
			orderInfo.usergroup = sb.substring(0, sb.length() - 1) + "]";
			orderInfo.usergroup = U.encodeUrl(orderInfo.usergroup);
		} else
			orderInfo.usergroup = "";
	}

	/** 转义JSON字符串中的反斜杠和双引号 */
	private static String jsonEscape(String s) {
		if (s == null)
			return s;
		// Backslashes are escaped first so the ones added for quotes are not doubled: a"b becomes
		// a\"b. A null value is returned as is and formatted as the text null.
		return s.replace("\\", "\\\\").replace("\"", "\\\"");
	}

	/** 设置总价 */
	private void sumShowPrice() {
		int totalPrice = 0;
		if (IsMemberBooking)
			totalPrice += orderInfo.MemberPrice; // 会员本人
		for (MyRow row : players)// 添加的球员
			totalPrice += Integer.valueOf(row.getString("Price"));
		orderInfo.TotalAmount = totalPrice;
		ViewHelper.setEText(this, R.id.total_price, getString(R.string.money_tip) + orderInfo.TotalAmount);
	}

	/**
	 * Tag 1 locks the slot using orderInfo; any other tag unlocks it by club id. Success results
	 * are ignored and only errors are shown.
	 */
	private void lockTeeTime(int tag) {
		if (tag == 1) {
			BookingApi.getInstance(sContext)
					.AddLock(orderInfo)
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
		} else {
			BookingApi.getInstance(sContext)
					.UnLockTeeTime(orderInfo.clubid)
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {

						@Override
						public void call(Result result) {
						}
					}, new Action1<Throwable>() {

						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
		}
	}

	public void doAdapterWork(View v) {
		// The clicked view's tag holds the row position.
		int position = (Integer) v.getTag();
		friendPos = position;
		// An empty CustomerID marks a placeholder row, so the click opens the friend picker with
		// the current players; otherwise the row is reset to its placeholder name and default
		// price.
		if (players.get(position).getString("CustomerID").isEmpty()) {// 加球友
			Bundle bundle=new Bundle();
			bundle.putString("booking", "1");
			bundle.putString("clubid", orderInfo.clubid);
			bundle.putSerializable("players", players);
			openIntent(MyFriendActivity.class, R.string.my_friend, bundle, 10010);
		} else {// 删除球友
			players.get(friendPos).put("PlayerName", players.get(friendPos).getString("OldName"));
			players.get(friendPos).put("MemNo", "");
			players.get(friendPos).put("IdentityCode", "");
			players.get(friendPos).put("MobileNo", "");
			players.get(friendPos).put("CustomerID", "");
			players.get(friendPos).put("IsMember", false);
			if (IsMemberBooking)
				players.get(friendPos).put("Price", orderInfo.GuestPrice);
			else
				players.get(friendPos).put("Price", orderInfo.Price);
			notifyDataSetChanged();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10010) {
			if (resultCode == Activity.RESULT_OK) {
				// friendRow stays null on cancel or when no friend was returned, so setPlayersInfo
				// then leaves the row alone.
				if(data.hasExtra("friendRow"))
					friendRow = U.getRow(data.getExtras(), "friendRow");
				else 
					friendRow =null;
			} else {
				friendRow=null;
			}
			setPlayersInfo();
		}
	}

	private void setPlayersInfo() {
		if(friendRow!=null){
			players.get(friendPos).put("PlayerName", friendRow.getString("Name"));
			players.get(friendPos).put("MemNo", friendRow.getString("MemNo"));
			players.get(friendPos).put("IdentityCode", friendRow.getString("IdentityCode"));
			players.get(friendPos).put("MobileNo", friendRow.getString("Mobile"));
			players.get(friendPos).put("CustomerID", friendRow.getString("FriendID"));
			// A friend without a member number keeps the current price; a member friend's price is
			// fetched from the server.
			if(friendRow.getString("MemNo").isEmpty()){
				players.get(friendPos).put("IsMember", false);
				notifyDataSetChanged();
			}else{
				players.get(friendPos).put("IsMember", true);
				GetTeetimeFriendPrice();
			}
		}
	}

	private void GetTeetimeFriendPrice() {
		BookingApi.getInstance(sContext)
		.GetTeetimeFriendPrice(orderInfo,friendRow.getString("FriendID"))
		.compose(bindToLifecycle())
		.subscribe(new Action1<Result>() {

			@Override
			public void call(Result result) {
				if(result.code==RT.SUCCESS){
					String price =result.data.get(0).getString("data");
					price=U.getSimplePrice(price);
					// The price goes to whichever row friendPos names when the response arrives.
					players.get(friendPos).put("Price", price);
					notifyDataSetChanged();
				}
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}
	/** 调整会员权益玩家价格 */
	private void adjustMemberRight(){
		// Does nothing unless a member booking has more than one right. Example: with three rights
		// and non-member rows g1, g2, g3, all are first reset to the guest price, then g1 and g2
		// get Price and g3 stays at the guest price. Member-friend rows are never touched.
		if(!IsMemberBooking||memberRightCount<=1)
			return;
		for (MyRow row : players) {
			if(!row.getBoolean("IsMember")){
				if(IsMemberBooking)
					row.put("Price", orderInfo.GuestPrice);
				else {
					row.put("Price", orderInfo.Price);
				}
			}
		}
		int isCount=0;
		for (MyRow row : players) {
			if(!row.getBoolean("IsMember")){
				if(isCount<memberRightCount-1){
					row.put("Price", orderInfo.Price);
					isCount++;
				}else
					return;
			}
		}
	}

	/**
	 * The order matters: prices are adjusted before the total is summed, and the list is redrawn
	 * last.
	 */
	private void notifyDataSetChanged() {
		adjustMemberRight();
		sumShowPrice();
		adapter.notifyDataSetChanged();
	}
}
