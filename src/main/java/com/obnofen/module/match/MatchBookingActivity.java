/*
 * Collects the entrant's details for signing up to a match and submits the order. onCreate only
 * asks for login; after logined, initUI runs initData, initView, sumShowPrice and addFriendData in
 * that order, because each later step reads row, member, players or orderInfo filled by initData.
 * The player-count radio group drives countPlayerNumber, which resizes the guest list and
 * recomputes the price. Submit validates name and phone, then shows a confirm dialog of type 3.
 * processDialogOK builds the usergroup string and posts orderInfo through MatchApi. It then routes
 * to PayActivity on success or to MyOrderActivity on code 109.
 */
package com.obnofen.module.match;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.obnofen.api.MatchApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.MatchOrderInfo;
import com.obnofen.model.out.GolfMemberInfo;
import com.obnofen.module.myorder.MyOrderActivity;
import com.obnofen.module.ttime.PayActivity;
import com.obnofen.module.ttime.PlayerAdapter;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import rx.Observable;
import rx.functions.Action1;

public class MatchBookingActivity extends BaseActivity {
    /**
     * Dialog type codes handed to DialogHelper.showInfo and received back as the type in
     * processDialogOK. They must stay distinct from the 3 used by the confirm dialog.
     */
    private static final int RELEASE_FRIEND = 1002;
    private static final int RELEASE_SUCCESS = 1003;
    private PlayerAdapter adapter;
    /**
     * Guest rows shown by the adapter. They are built by addFriendData and resized by
     * countPlayerNumber, so their count follows orderInfo.PlayerNumber.
     */
    private MyData players;
    private MyRow row;
    private GolfMemberInfo member;
    // 提交打比赛订单
    private MatchOrderInfo orderInfo = new MatchOrderInfo();
    /**
     * Copied from the row's "IsMemberBooking" flag. Only when it is true is member read from the
     * row, so member is null otherwise.
     */
    private boolean IsMemberBooking;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.booking_match);
        // 不显示“首页”按钮
        ViewHelper.invisible(this, com.obnofen.common.R.id.ic_home);

        ViewHelper.setEText(this, R.id.header_title,
                getString(R.string.match_main));
        // Nothing is built here; every field stays unset until logined runs initUI.
        biz.checkLogin(10);
    }

    @Override
    public void logined(int type) {
        super.logined(type);
        initUI();
    }

    /**
     * 登录成功后的后续操作，放入这个方法中
     */
    private void initUI() {
        initData();

        initView();
        sumShowPrice();
        addFriendData();
    }

    private void initView() {
        // 好友列表
        adapter = new PlayerAdapter(this, players, 3);
        ListView listView = (ListView) findViewById(R.id.friend_list);
        listView.setAdapter(adapter);

        // 赛事时间
        String strTime = String.format("%1s (%2s)",
                U.getDateTimeString(row.getString("MatchTime")),
                U.getWeekday(row.getString("MatchTime")));
        ViewHelper.setEText(this, R.id.match_time, strTime);
        // 赛事地点
        ViewHelper.setEText(this, R.id.match_place, row.getString("ClubName"));
        // 主办单位
        ViewHelper.setEText(this, R.id.match_organizer,
                row.getString("Organization"));
        // 地址
        ViewHelper.setEText(this, R.id.match_address, row.getString("Address"));
        // 赛事名称
        ViewHelper.setEText(this, R.id.name, row.getString("MatchName"));
        // 参赛人姓名,联系电话
        EditText match_username = (EditText) findViewById(R.id.match_username);
        EditText contact_phone = (EditText) findViewById(R.id.contact_phone);
        // For a member booking, name and phone come from the member record and are locked.
        // Otherwise the session user's values are shown and stay editable.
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

        // LimitNumber is positive only for a member booking of a LimitType "1" match (see
        // initData). With 1, only the 0 and 1 options stay visible and 1 is checked. With 2,
        // option 3 is hidden and 2 is checked. With 3 or more, all options stay and none is
        // checked here.
        if (orderInfo.LimitNumber > 0) {
            // limitType:等于1表示限制数量,限制数量可约球员个数,跟随球员个数变化而变化,客人跟随会员预约
            if (orderInfo.LimitNumber <= 1) {
                ViewHelper.hide(this, R.id.radio_player2);
                ViewHelper.hide(this, R.id.radio_player3);
                ((RadioButton) findViewById(R.id.radio_player1)).setChecked(true);
            } else if (orderInfo.LimitNumber <= 2) {
                ViewHelper.hide(this, R.id.radio_player3);
                ((RadioButton) findViewById(R.id.radio_player2)).setChecked(true);
            }
            // 选择人数
            RadioGroup radio_players = (RadioGroup) findViewById(R.id.radio_players);
            // The listener is attached after the default check above, so that check does not call
            // countPlayerNumber. PlayerNumber already equals LimitNumber from initData.
            radio_players
                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(RadioGroup group,
                                int checkedId) {
                            // An id not listed below counts as 0 players.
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
                            default:
                                break;
                            }
                            countPlayerNumber(playerNumber);
                        }

                    });
        } else {
            // With no limit, PlayerNumber stays 0 and the guest section is not shown.
            ViewHelper.hide(this, R.id.layout_guests);
            ViewHelper.hide(this, R.id.friend_list);
        }
    }

    public void initData() {
        // The row is the one MatchDetailActivity passed. It carries its own "IsMemberBooking" flag
        // and, for members, the "member" object.
        row = U.getRow(getIntent().getExtras(), "row");
        players = new MyData();
        IsMemberBooking = row.getBoolean("IsMemberBooking"); // 预订前需判断是否高级会员
        if (IsMemberBooking) {
            member = (GolfMemberInfo) row.get("member");
        }

        // 填充提交订单的字段
        orderInfo.matchid = row.getString("ID");// 賽事ID
        // U.formatPrice turns the row's string fields into the integer amounts and counts that
        // sumShowPrice multiplies and adds.
        orderInfo.MemberPrice = U.formatPrice(row
                .getString("MemberPrice"));// 会员单价
        orderInfo.GuestPrice = U.formatPrice(row.getString("GuestPrice"));// 客人单价
        orderInfo.LimitNumber = 0; // 限制数量

        // limitType:等于1表示限制数量,限制数量可约球员个数,跟随球员个数变化而变化,客人跟随会员预约
        orderInfo.PlayerNumber = 0; // 预定人数（不包含高级会员）
        // Guests are allowed only when the match is LimitType "1" and the user books as a member.
        // In that case the guest count starts at the limit, so the list opens full.
        if (row.getString("LimitType").equals("1") && IsMemberBooking) {
            orderInfo.LimitNumber = U.formatPrice(row
                    .getString("LimitNumber"));
            orderInfo.PlayerNumber = U.formatPrice(row
                    .getString("LimitNumber"));// 给个默认的LimitNumber值
        }
    }

    public void doWork(View v) {
        switch (v.getId()) {
        case R.id.match_submit:
            // The name must be non-empty and the phone must pass U.checkMobile before the confirm
            // dialog opens. Its type 3 is handled in processDialogOK.
            if (TextUtils.isEmpty(ViewHelper.getEText(this,
                    R.id.match_username))) {
                DialogHelper.showInfo(this, R.string.withdraw_msg_name);
            } else if (!U.checkMobile(ViewHelper.getEText(this,
                    R.id.contact_phone))) {
                DialogHelper.showInfo(this, R.string.hint_correct_mobile);
            } else {
                View view = LayoutInflater.from(this).inflate(
                        R.layout.booking_match_dialog, null);
                // The dialog view is filled after it is shown, with place, contact name and time
                // copied from this screen.
                DialogHelper.showOKCustomDialog(this, view, 3, 0);
                // 赛事地点
                ViewHelper.setEText(view, R.id.match_place,
                        ViewHelper.getEText(this, R.id.match_place));
                // 联系人姓名
                ViewHelper.setEText(view, R.id.contect_name,
                        ViewHelper.getEText(this, R.id.match_username));
                // 比赛时间
                ViewHelper.setEText(view, R.id.match_time,
                        ViewHelper.getEText(this, R.id.match_time));
            }
            break;
        default:
            break;
        }
    }

    /**
     * 填充参赛球友信息
     */
    public void addFriendData() {
        // Creates PlayerNumber guest rows. Each is numbered from players.size() + 1, so numbering
        // continues after existing rows; a member's guests read as MemName, then the member_guest
        // string, then the number.
        if (orderInfo.PlayerNumber > 0) {
            for (int i = 0; i < orderInfo.PlayerNumber; i++) {
                MyRow player = new MyRow();
                String name = String.valueOf(players.size() + 1);
                if (IsMemberBooking) {
                    name = member.MemName + getString(R.string.member_guest)
                            + name;
                } else {
                    name = getString(R.string.guest) + name;
                }
                player.put("PlayerName", name);
                player.put("MemNo", "");
                player.put("IdentityCode", "");
                player.put("IsMemberBooking", IsMemberBooking);
                players.add(player);
            }
            adapter.notifyDataSetChanged();
            // The list's height is recomputed after its rows change.
            U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
        }
    }

    @Override
    public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        if (type == 3) {
            // 参赛球员联系人
            appendUserGroup();
            orderInfo.contacts = ViewHelper.getEText(this,
                    R.id.match_username);
            // 联系电话
            orderInfo.mobleno = ViewHelper
                    .getEText(this, R.id.contact_phone);
            // 备注
            orderInfo.remark = ViewHelper.getEText(this,
                    R.id.input_remarks);

            Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
                    .bindConnecting(new WaitingDialog(this));

            MatchApi.getInstance(this).SubmitMatchOrder(orderInfo)
                    .compose(bindToLifecycle()).compose(networkingIndicator)
                    .subscribe(new Action1<Result>() {

                        @Override
                        public void call(Result result) {
                            if (result.code == RT.SUCCESS) {
                                // The first returned row is passed as the dialog tag. The
                                // RELEASE_SUCCESS branch reads its "data" field as the order
                                // number.
                                DialogHelper.showInfo(sContext,
                                        getString(R.string.booking_success),
                                        RELEASE_SUCCESS,
                                        result.data.get(0));
                            } else if (result.code == 109) {
                                DialogHelper.showInfo(sContext, result.msg,
                                        RELEASE_FRIEND);
                            } else {
                                DialogHelper.showInfo(sContext, result.msg);
                            }
                        }

                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable e) {
                            DialogHelper.showToast(sContext, e.getMessage());
                        }
                    });
        } else if (type == RELEASE_SUCCESS) {
            // 跳转到支付界面
            MyRow order = new MyRow();
            order.put("orderName", row.getString("MatchName"));
            // TotalAmount is the value last stored by sumShowPrice.
            order.put("TotalAmount", orderInfo.TotalAmount);
            order.put("orderNo", ((MyRow) tag).getString("data"));
            order.put("payCallback", 5);
            Bundle bundle = new Bundle();
            bundle.putBoolean("booking", true);
            bundle.putSerializable("row", order);
            openIntent(PayActivity.class, bundle);
            // The booking form is closed so that going back from payment does not return to it.
            finish();
        } else if (type == RELEASE_FRIEND) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("booking", true);
            openIntent(MyOrderActivity.class, R.string.my_order);
        }
    }

    /**
     * 拼接提交订单的‘usergroup’字段
     */
    private void appendUserGroup() {
        // Produces the contact name, then each player name, each followed by ";", and URL-encodes
        // the result. For example, contact A with guests G1 and G2 gives "A;G1;G2;" before
        // encoding.
        StringBuilder sb = new StringBuilder();
        // 联系人姓名
        sb.append(ViewHelper.getEText(this, R.id.match_username));
        sb.append(";");
        for (MyRow row : players) {
            String str = row.getString("PlayerName");

            sb.append(str).append(";");
        }
        orderInfo.usergroup = U.encodeUrl(sb.toString());
    }

    /**
     * 底部计算并显示价格
     */
    private void sumShowPrice() {
        // For a limited member booking, total = MemberPrice + PlayerNumber × GuestPrice; for
        // example 500 + 2 × 300 = 1100. Otherwise only one price applies: MemberPrice for a
        // member, or GuestPrice for anyone else, shown in the member slot while the guest layout
        // is hidden.
        int priceMember = 0;
        int priceGuest = 0;
        if (row.getString("LimitType").equals("1") && IsMemberBooking) {
            priceMember = orderInfo.MemberPrice;// 高级会员费用
            priceGuest = orderInfo.PlayerNumber * orderInfo.GuestPrice;// 人数*客人费用
            ViewHelper
                    .setEText(this, R.id.member_view, R.string.member_price);
            ViewHelper.setEText(this, R.id.member_price,
                    getString(R.string.money_tip) + String.valueOf(priceMember));
            ViewHelper.setEText(this, R.id.guest_view, R.string.guest_price);
            ViewHelper.setEText(this, R.id.guest_price,
                    getString(R.string.money_tip) + orderInfo.GuestPrice);
            ViewHelper.setEText(this, R.id.guest_number,
                    String.valueOf(orderInfo.PlayerNumber));

        } else {
            if (IsMemberBooking) {
                priceMember = orderInfo.MemberPrice;
                ViewHelper
                        .setEText(this, R.id.member_view, R.string.member_price);
                ViewHelper.setEText(this, R.id.member_price,
                        getString(R.string.money_tip) + String.valueOf(priceMember));
            } else {
                priceGuest = orderInfo.GuestPrice;
                ViewHelper
                        .setEText(this, R.id.member_view, R.string.guest_price);// 用会员的单价
                                                                       // 来显示客人的价格
                ViewHelper.setEText(this, R.id.member_price,
                        getString(R.string.money_tip) + String.valueOf(priceGuest));
            }
            ViewHelper.hide(this, R.id.guest_price_layout);
        }

        // Stored so that the pay screen receives the same amount that is displayed.
        orderInfo.TotalAmount = priceMember + priceGuest;

        ViewHelper.setEText(this, R.id.total_price,getString(R.string.money_tip)+ orderInfo.TotalAmount);

    }

    /**
     * 根据选择的人数增减球员
     */
    private void countPlayerNumber(int number) {
        // Rows are removed from or added at the end of the list. Going from 3 to 1 removes the
        // last two; going from 1 to 3 appends guests numbered 2 and 3. Nothing happens when the
        // number is unchanged.
        if (number != orderInfo.PlayerNumber) {
            if (number < orderInfo.PlayerNumber) {
                for (int i = 0; i < (orderInfo.PlayerNumber - number); i++) {
                    players.remove(players.size() - 1);
                }
            } else if (number > orderInfo.PlayerNumber) {
                for (int i = 0; i < (number - orderInfo.PlayerNumber); i++) {
                    MyRow player = new MyRow();
                    String name = String.valueOf(players.size() + 1);
                    if (IsMemberBooking) {
                        name = member.MemName + getString(R.string.member_guest)
                                + name;
                    } else {
                        name = getString(R.string.guest) + name;
                    }
                    player.put("PlayerName", name);
                    player.put("MemNo", "");
                    player.put("IdentityCode", "");
                    players.add(player);
                }

            }
            adapter.notifyDataSetChanged();
            U.setListViewHeightBasedOnChildren((ListView) findViewById(R.id.friend_list));
            // Must be updated before sumShowPrice, which reads PlayerNumber to price the guests.
            orderInfo.PlayerNumber = number;
            sumShowPrice();
        }
    }
}
