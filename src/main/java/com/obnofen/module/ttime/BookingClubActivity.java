/*
 * Runs a screen for booking a tee time at one club, reached with the club id, club name and an
 * optional special flag as intent extras. Setup waits for the login check; logined then seeds a
 * default start time, builds the order and player list, and asks the server for bookable dates.
 * The first date triggers a price lookup, and every later change of date, time, player count or
 * player identity recomputes the totals held in the shared OrderInfo. Placing the order goes
 * through a confirmation dialog, then a JSON player list is sent, and the server's answer decides
 * whether an order detail or order list screen opens.
 */
package com.obnofen.module.ttime;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.obnofen.api.BookingApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.OrderInfo;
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

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

public class BookingClubActivity extends BaseActivity {
    /**
     * Shows the rows in players; row clicks come back through doAdapterWork.
     */
    private PlayerAdapter adapter;
    private View viewTime;

    private String clubid;
    private String clubName;
    /**
     * Index of the player row last tapped, kept so the friend picker's result in onActivityResult
     * can be written back to that same row.
     */
    private int friendPos;
    private MyData players;
    private MyRow friendRow;
    private NumberPicker select_hour, select_time;

    private MyData dateData;

    /**
     * Single order object that every step fills in and that SaveGolfOrder finally sends.
     */
    private OrderInfo orderInfo = new OrderInfo();

    /**
     * Labels for the server's dates in "date (weekday)" form; only index 0 is ever displayed by
     * this class.
     */
    private String[] dateArray;

    /**
     * Dialog request ids: RELEASE_FRIEND opens the order list, RELEASE_SUCCESS opens the new
     * order's detail, both in processDialogOK.
     */
    private static final int RELEASE_FRIEND = 1002;
    private static final int RELEASE_SUCCESS = 1003; // 预订成功

    /**
     * Hour and minute text of the chosen start time, seeded by getCurrentTime and used to
     * preselect the pickers in showWheelTime.
     */
    private String playHour = "";
    private String playTime = "";

    /**
     * Kept so the btn_time click can dismiss the picker dialog that showWheelTime opened.
     */
    private AlertDialog aDialog;

    /**
     * Passed unchanged to every server call and stored on the order; set to "0" when the caller
     * sends no such extra.
     */
    private String isspecial;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_club);
        ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);

        clubid = getIntent().getStringExtra("clubid");
        clubName = getIntent().getStringExtra("clubName");
        if (getIntent().hasExtra("isspecial")) {
            isspecial = getIntent().getStringExtra("isspecial");
        } else {
            isspecial = "0";
        }
        ViewHelper.setEText(this, R.id.header_title, getString(R.string.teetime_booking));

        // The setup work does not run here but in logined, so nothing below touches the session
        // member before the login check passes; 10 is the request id handed back to logined.
        biz.checkLogin(10);
    }

    public void logined(int requestId) {
        super.logined(requestId);
        // Order matters: getCurrentTime must fill playHour and playTime before initView formats
        // PlayTime from them, and initView must create players and adapter before addFriendData
        // adds rows.
        getCurrentTime();
        initView();
        addFriendData();
        GetStartDate();
    }

    private void GetStartDate() {
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
                BookingClubActivity.this));
        BookingApi.getInstance(sContext)
                .GetStartDate(clubid, isspecial)
                .compose(bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        // An empty date list is ignored, so the date, time and price fields stay
                        // unset and TotalAmount stays at whatever it held, blocking the order
                        // button while it is not above zero.
                        if (result.code == RT.SUCCESS && result.data.size() > 0) {
                            initDate(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    private void initDate(MyData data) {
        dateData = data;

        dateArray = new String[dateData.size()];
        // In "%1s (%2s)" the digits are field widths, not argument positions, so the date and
        // weekday fill the pattern in order; a weekday shorter than two characters is padded with
        // a leading space.
        for (int i = 0; i < dateData.size(); i++) {
            dateArray[i] = String.format("%1s (%2s)", dateData.get(i).getString("Date"),
                    U.getWeekday(dateData.get(i).getString("Date")));
        }
        // The first date fills both play_date and play_data views so they start out the same;
        // onActivityResult later writes both again when the calendar returns a date.
        ViewHelper.setEText(this, R.id.play_date, dateArray[0]);
        ViewHelper.setEText(this, R.id.play_data, dateArray[0]);

        orderInfo.PlayDate = dateData.get(0).getString("Date");

        // The first date is priced with the default time from getCurrentTime, since the user has
        // not picked a time yet.
        getCustomerPrice(dateData.get(0)
                .getString("Date"), orderInfo.PlayTime);

        initTime();
    }

    private void getCustomerPrice(String date, String time) {
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
                this));
        BookingApi.getInstance(sContext)
                .GetTeetimeCustomerPrice(clubid, date, time, "", isspecial)
                .compose(bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        // Only the first returned row is read; an empty reply leaves the previous
                        // price and totals as they were.
                        if (result.code == RT.SUCCESS && result.data.size() > 0) {
                            initPrice(result.data);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    private void initTime() {
        ViewHelper.setEText(this, R.id.start_time, orderInfo.PlayTime);
        orderInfo.startteetime = orderInfo.PlayTime;
    }

    private void initPrice(MyData data) {
        // orderInfo.Price feeds sumShowPrice's integer product, so it must hold a whole number;
        // rows already in players keep the price they were created with, because only
        // orderInfo.Price and the totals change here.
        orderInfo.Price = U.formatPrice(data.get(0)
                .getString("Price"));
        ViewHelper.setEText(this, R.id.price_contain, data.get(0)
                .getString("Remarks"));
        sumShowPrice();
    }

    private void initView() {
        players = new MyData();

        orderInfo.clubid = clubid;
        orderInfo.startteetime = "";
        orderInfo.nextteetime = "";
        orderInfo.PlayerNumber = 1;
        // Same width-not-position format: hour "9" and minute "30" give "9:30", and minutes are
        // always two characters, so they are never padded.
        orderInfo.PlayTime = String.format("%1s:%2s", playHour, playTime);
        orderInfo.zonecode = "";
        orderInfo.nextzonecode = "";
        orderInfo.isspecial = isspecial;
        // The adapter shares the players list itself, so later adds, removes and field edits show
        // up once notifyDataSetChanged runs.
        adapter = new PlayerAdapter(this, players, 2);
        ListView listView = (ListView) findViewById(R.id.friend_list);
        listView.setAdapter(adapter);
        adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
            public void onClicked(View v) {
                doAdapterWork(v);
            }
        });
        ViewHelper.setEText(this, R.id.club_name, clubName);
        ViewHelper.setEText(this, R.id.player_num, orderInfo.PlayerNumber + "");
        ViewHelper.setEText(this, R.id.member_name, C.session.m.Name);
        ViewHelper.setEText(this, R.id.contact_phone, C.session.m.Mobile);
    }

    public void addFriendData() {
        // At this point PlayerNumber is 1, so the loop builds only the booking member's row; any
        // further rows come from countPlayerNumber.
        for (int i = 0; i < orderInfo.PlayerNumber; i++) {
            MyRow player = new MyRow();
            // Evaluated left to right, i + 1 is summed before the string append, so i = 1 gives
            // "2", which becomes the guest label plus "2".
            String name = i + 1 + "";
            if (i == 0) {
                name = C.session.m.Name;
            }
            else {
                name = getString(R.string.guest) + name;
            }
            player.put("PlayerName", name);
            // OldName keeps the default label so doAdapterWork can restore it after a chosen
            // friend is removed from the row.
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
    }

    public void doWork(View v) {
        switch (v.getId()) {
            // 改期选择
            case R.id.play_data_layout:
                Bundle bundle = new Bundle();
                bundle.putString("clubid", clubid);
                bundle.putString("isspecial", isspecial);
                // 2009 is the request code that onActivityResult matches for the calendar's
                // returned date.
                openIntent(CalendarActivity.class, bundle, 2009);
                break;
            // 打球时间
            case R.id.start_time_layout:
                showWheelTime();
                break;

            // 减少人数
            case R.id.btn_minus:
                countPlayerNumber(-1);
                break;
            // 增加人数
            case R.id.btn_plus:
                countPlayerNumber(1);
                break;

            case R.id.btn_time:
                aDialog.dismiss();

                // Each picker's value is an index into its displayed strings, so this turns the
                // selection back into the text shown, for example index 4 on the hour picker gives
                // "9".
                playHour = select_hour.getDisplayedValues()[select_hour.getValue()];
                playTime = select_time.getDisplayedValues()[select_time.getValue()];

                String time = String.format("%1s:%2s", playHour, playTime);

                orderInfo.PlayTime = time;
                orderInfo.startteetime = orderInfo.PlayTime;
                ViewHelper.setEText(BookingClubActivity.this, R.id.start_time, time);
                // A new time can change the price, so the server is asked again with the current
                // date and new time.
                getCustomerPrice(orderInfo.PlayDate, orderInfo.PlayTime);
                break;

            // 下单
            case R.id.order:

                // A total of zero means no price has arrived yet, for example when the date or
                // price request returned no rows.
                if (orderInfo.TotalAmount <= 0) {
                    DialogHelper.showInfo(this, R.string.order_none_time);
                } else if (TextUtils.isEmpty(ViewHelper.getEText(this, R.id.member_name))) {
                    DialogHelper.showInfo(this, R.string.withdraw_msg_name);
                } else if (!U.checkMobile(ViewHelper.getEText(this, R.id.contact_phone))) {
                    DialogHelper.showInfo(this, R.string.hint_correct_mobile);
                } else {
                    View view = LayoutInflater.from(this)
                            .inflate(R.layout.booking_dialog, null);

                    // The fields are filled on the inflated view after the dialog is shown;
                    // confirming it reaches processDialogOK, whose requestId 3 branch places the
                    // order.
                    DialogHelper.showOKCustomDialog(this, view, 3, 0);

                    ViewHelper.setEText(view, R.id.club_name, ViewHelper.getEText(this, R.id.club_name));
                    ViewHelper.setEText(view, R.id.player_num, ViewHelper.getEText(this, R.id.player_num));
                    ViewHelper.setEText(view, R.id.contect_name, ViewHelper.getEText(this, R.id.member_name));
                    String strTime = String.format("%1s  %2s (%3s)", orderInfo.PlayDate, orderInfo.PlayTime,
                            U.getWeekday(orderInfo.PlayDate));
                    ViewHelper.setEText(view, R.id.play_time, strTime);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 增加减少人数
     */
    private void countPlayerNumber(int count) {
        // Players are kept between 1 and 4: a press that would leave that range returns before any
        // row or count changes.
        int playerNumber = orderInfo.PlayerNumber + count;
        if (playerNumber < 1 || playerNumber > 4) {
            return;
        }
        // 减少玩家
        if (count < 0) {
            // Removes the last row, whether it is a guest or a friend chosen for that slot.
            players.remove(players.size() - 1);
        }
        // 增加玩家
        else if (count > 0) {
            MyRow player = new MyRow();
            // The label follows the current row count, so adding to two rows gives the guest label
            // plus "3".
            String name = players.size() + 1 + "";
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
        // PlayerNumber is updated only after the rows change, and before sumShowPrice, which reads
        // it for the total.
        orderInfo.PlayerNumber = playerNumber;

        ViewHelper.setEText(this, R.id.player_num, orderInfo.PlayerNumber + "");
        sumShowPrice();
    }

    // 对话框确认后的处理
    public void processDialogOK(int requestId, Object values) {
        super.processDialogOK(requestId, values);
        if (requestId == RELEASE_SUCCESS) {
            Bundle bundle = new Bundle();
            // values is the first result row that SaveGolfOrder passed with RELEASE_SUCCESS; its
            // "data" field carries the new order id for the detail screen.
            bundle.putString("orderid", ((MyRow) values).getString("data"));

            openIntent(MyOrderDetailActivity.class, R.string.order_detail, bundle);
            // The booking screen closes so going back from the order detail does not return to a
            // finished booking.
            finish();
        }
        else if (requestId == RELEASE_FRIEND) {

            Bundle bundle = new Bundle();
            bundle.putBoolean("booking", true);
            openIntent(MyOrderActivity.class, R.string.my_order, bundle);
        }
        else if (requestId == 3) {
            // Player list and contact fields are copied into the order just before it is sent, so
            // edits made up to the confirmation are included.
            appendUserGroup();
            orderInfo.contacts = ViewHelper.getEText(this, R.id.member_name);
            orderInfo.mobleno = ViewHelper.getEText(this, R.id.contact_phone);
            SaveGolfOrder();
        }
    }

    /**
     * 下单服务
     */
    private void SaveGolfOrder() {
        Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(
                BookingClubActivity.this));
        BookingApi.getInstance(sContext)
                .SaveGolfOrder(orderInfo)
                .compose(bindToLifecycle())
                .compose(networkingIndicator)
                .subscribe(new Action1<Result>() {
                    @Override
                    public void call(Result result) {
                        // Besides success, code 109 gets its own dialog, whose confirmation opens
                        // the order list; any other code only shows the server's message.
                        if (result.code == RT.SUCCESS) {
                            DialogHelper.showInfo(sContext, getString(R.string.booking_success), RELEASE_SUCCESS,
                                    result.data.get(0));
                        }
                        else if (result.code == 109) {
                            DialogHelper.showInfo(sContext, result.msg, RELEASE_FRIEND);
                        }
                        else {
                            DialogHelper.showInfo(sContext, result.msg);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    /**
     * 玩家信息
     */
    private void appendUserGroup() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // JSONObject.quote wraps each value in quotes and escapes it, so a name containing a quote
        // still yields valid JSON; one row gives [{"PlayerName":"...","MemNo":"",...}] after the
        // trailing comma is cut.
        for (MyRow player : players) {
            String str = String.format(
                    "{\"PlayerName\":%1$s,\"MemNo\":%2$s,\"IdentityCode\":%3$s,\"MobileNo\":%4$s,\"CustomerID\":%5$s}",
                    JSONObject.quote(player.getString("PlayerName")), JSONObject.quote(player.getString("MemNo")), JSONObject.quote(player.getString("IdentityCode")),
                    JSONObject.quote(player.getString("MobileNo")), JSONObject.quote(player.getString("CustomerID")));
            sb.append(str);
            sb.append(",");
        }
        // With no rows the builder holds only "[" (length 1), so usergroup becomes empty instead
        // of an unbalanced array.
        if (sb.length() > 2) {
            orderInfo.usergroup = sb.substring(0, sb.length() - 1) + "]";
            orderInfo.usergroup = U.encodeUrl(orderInfo.usergroup);
        }
        else {
            orderInfo.usergroup = "";
        }
    }

    /**
     * 统计显示价格
     */
    private void sumShowPrice() {
        // The total uses the single order price, not each row's Price: three players at 450 give
        // 1350.
        int priceVisitor = orderInfo.PlayerNumber * orderInfo.Price;

        ViewHelper.setEText(this, R.id.guest_price, getString(R.string.money_tip) + orderInfo.Price);
        ViewHelper.setEText(this, R.id.guest_number, String.valueOf(orderInfo.PlayerNumber));
        orderInfo.TotalAmount = priceVisitor;
        ViewHelper.setEText(this, R.id.total_price, getString(R.string.money_tip) + orderInfo.TotalAmount);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled calendar, or one that returns no date, leaves selectDate empty, so the
        // current date and price stay as they were.
        if (requestCode == 2009) {
            String selectDate = "";
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("selectDate")) {
                    selectDate = data.getStringExtra("selectDate");
                }
            }
            if (!TextUtils.isEmpty(selectDate)) {
                orderInfo.PlayDate = selectDate;

                ViewHelper.setEText(this, R.id.play_date,
                        String.format("%1s (%2s)", selectDate, U.getWeekday(selectDate)));
                ViewHelper.setEText(this, R.id.play_data,
                        String.format("%1s (%2s)", selectDate, U.getWeekday(selectDate)));
                getCustomerPrice(orderInfo.PlayDate, orderInfo.PlayTime);
            }
        }
        else if (requestCode == 10010) {
            // Any outcome except a returned friend row clears friendRow, and setPlayersInfo then
            // leaves the tapped row untouched.
            if (resultCode == RESULT_OK) {
                if (data.hasExtra("friendRow")) {
                    friendRow = U.getRow(data.getExtras(), "friendRow");
                }
                else {
                    friendRow = null;
                }
            }
            else {
                friendRow = null;
            }
            setPlayersInfo();
        }
    }

    private void showWheelTime() {
        ArrayList<String> hours = new ArrayList<String>();
        // Sixteen hour choices, "5" through "20".
        for (int i = 0; i < 16; i++) {
            String str = String.format("%s", (i + 5));
            hours.add(str);
        }

        ArrayList<String> perTime = new ArrayList<String>();
        // Six minute choices in ten-minute steps: "00", "10" up to "50".
        for (int i = 0; i < 6; i++) {
            String str = String.format("%s0", i);
            perTime.add(str);
        }

        viewTime = LayoutInflater.from(this)
                .inflate(R.layout.select_hour_time, null);
        select_hour = (NumberPicker) viewTime.findViewById(R.id.select_hour);
        select_time = (NumberPicker) viewTime.findViewById(R.id.select_time);

        select_hour.setMinValue(0);
        select_hour.setMaxValue(hours.size() - 1);
        select_hour.setDisplayedValues(hours.toArray(new String[hours.size()]));
        // Preselects the last picked hour by looking up its text in the list; an empty playHour
        // leaves the picker at its first entry.
        if (playHour.length() > 0) {
            select_hour.setValue(hours.indexOf(playHour));
        }

        select_time.setMinValue(0);
        select_time.setMaxValue(perTime.size() - 1);
        select_time.setDisplayedValues(perTime.toArray(new String[perTime.size()]));
        if (playTime.length() > 0) {
            select_time.setValue(perTime.indexOf(playTime));
        }
        // The dialog has no buttons of its own; the layout's btn_time is handled in doWork, which
        // reads these pickers and dismisses aDialog.
        aDialog = new AlertDialog.Builder(this).create();
        aDialog.setView(viewTime);
        aDialog.show();
    }

    public void doAdapterWork(View v) {
        // The adapter tags each clicked view with its row index.
        int position = (Integer) v.getTag();
        friendPos = position;
        // A row without a CustomerID is a plain guest, so a tap opens the friend picker; a row
        // with one is reset to its default label, so taps toggle a slot between guest and friend.
        if (players.get(position)
                .getString("CustomerID")
                .isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("booking", "1");
            bundle.putString("clubid", orderInfo.clubid);
            // The whole players list goes to the friend screen, and the reply comes back under
            // request code 10010.
            bundle.putSerializable("players", players);
            openIntent(MyFriendActivity.class, R.string.my_friend, bundle, 10010);
        }
        else {
            players.get(friendPos).put("PlayerName",
                    players.get(friendPos)
                            .getString("OldName"));


            players.get(friendPos).put("MemNo", "");
            players.get(friendPos).put("IdentityCode", "");
            players.get(friendPos).put("MobileNo", "");
            players.get(friendPos).put("CustomerID", "");
            players.get(friendPos).put("IsMember", false);
            players.get(friendPos).put("Price", orderInfo.Price);
            // Totals are recomputed and the list redrawn, so the reset row shows at once.
            notifyDataSetChanged();
        }
    }

    /**
     * 设置玩家信息
     */
    private void setPlayersInfo() {
        if (friendRow != null) {
            players.get(friendPos).put("PlayerName", friendRow.getString("Name"));
            players.get(friendPos).put("MemNo", friendRow.getString("MemNo"));
            players.get(friendPos).put("IdentityCode", friendRow.getString("IdentityCode"));
            players.get(friendPos).put("MobileNo", friendRow.getString("Mobile"));
            // FriendID is stored as CustomerID, which makes the next tap on this row clear it
            // through doAdapterWork.
            players.get(friendPos).put("CustomerID", friendRow.getString("FriendID"));
            players.get(friendPos).put("IsMember", false);
            players.get(friendPos).put("Price", orderInfo.Price);
            notifyDataSetChanged();
        }
    }

    private void notifyDataSetChanged() {
        // Totals are refreshed before the list redraw; both are needed after any change to a
        // player row.
        sumShowPrice();
        adapter.notifyDataSetChanged();
    }

    private void getCurrentTime() {
        // 获取当前的日期和时间
        final Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        // Rounds to the next half hour: 14:20 gives "14" and "30", 14:45 gives "15" and "00", and
        // exactly 14:30 gives "14" and "30".
        if (minute > 30) {
            playHour = (hour + 1) + "";
            playTime = "00";
        }
        else {
            playHour = hour + "";
            playTime = "30";
        }
    }
}
