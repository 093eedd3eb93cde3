/*
 * Shows one match's details and controls who may sign up. onCreate reads the "row" extra and loads
 * the full detail by its ID. initData then replaces rowDetail with the returned row and fills the
 * views. On each start, for a logged-in user, BookingApi is asked whether the user is a member of
 * the match's club, which sets IsMember and member. doWork uses those values to refuse non-members
 * for LimitType "1" matches. Otherwise it passes rowDetail, extended with IsMemberBooking and
 * member, to MatchBookingActivity.
 */
package com.obnofen.module.match;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.obnofen.api.BookingApi;
import com.obnofen.api.MatchApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.out.GolfMemberInfo;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

public class MatchDetailActivity extends BaseActivity {
    private MyRow rowDetail;// 比赛詳情
    private GolfMemberInfo member;// 会员信息
    private boolean IsMember; // 是否是会员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_detail);
        rowDetail = U.getRow(getIntent().getExtras(), "row");
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so membership is checked again when the user returns to this
        // screen.
        GetMemberMsg();
    }

    private void GetMemberMsg() {
        // When not logged in, no request is made and IsMember keeps its previous value, false at
        // first.
        if (biz.isLogin()) {
            BookingApi
                    .getInstance(sContext)
                    .GetMemberMsg(rowDetail.getString("ClubID"))
                    .compose(bindToLifecycle())
                    .subscribe(new Action1<Result>() {

                        @Override
                        public void call(Result result) {
                            // Success means the user is a club member, and the first data row is
                            // converted to GolfMemberInfo. Any other code clears IsMember.
                            if (result.code == RT.SUCCESS) {
                                IsMember = true;
                                member = U.toObject(result.data.get(0),
                                        GolfMemberInfo.class);

                            } else {
                                IsMember = false;
                            }

                        }
                    }, new Action1<Throwable>() {

                        @Override
                        public void call(Throwable e) {
                            DialogHelper.showToast(sContext, e.getMessage());
                        }
                    });
        }
    }

    private void initView() {
        refreshData();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Detail is fetched by the current rowDetail's "ID". A non-success code leaves the screen
        // unfilled, with no message.
        MatchApi.getInstance(this).GetMatchDetail(rowDetail.getString("ID"))
                .compose(bindToLifecycle()).subscribe(new Action1<Result>() {

                    @Override
                    public void call(Result result) {
                        if (result.code == RT.SUCCESS) {
                            initData(result.data);
                        }

                    }

                }, new Action1<Throwable>() {

                    @Override
                    public void call(Throwable e) {
                        DialogHelper.showToast(sContext, e.getMessage());
                    }
                });
    }

    public void doWork(View v) {
        switch (v.getId()) {
        case R.id.match_signup:// 报名

            // If not logged in, sign-up triggers the login check instead. IsMember stays false
            // until the membership response arrives, so a tap before then is treated as a
            // non-member.
            if (biz.isLogin()) {
                if (rowDetail.getString("LimitType").equals("1")
                        && !IsMember) {
                    DialogHelper.showInfo(this, R.string.match_msg_member_only);
                    break;
                }
                // These are the keys that MatchBookingActivity.initData reads to decide member
                // booking and pricing.
                rowDetail.put("IsMemberBooking", IsMember);
                if (IsMember) {
                    rowDetail.put("member", member);
                }
                Bundle b = new Bundle();
                b.putSerializable("row", rowDetail);
                openIntent(MatchBookingActivity.class, b, 10010);
            } else {
                biz.checkLogin(10);
            }
            break;

        default:
            break;
        }
    }

    /**
     * 显示比赛详情数据
     */
    public void initData(MyData data) {
        MyRow row = data.get(0);
        // From here on, sign-up and membership lookups use the server's detail row rather than the
        // list row that started this screen.
        rowDetail = row;
        // 客人单价
        String Price = U.getSimplePrice(row.getString("GuestPrice"));
        Price = String.format(getString(R.string.money_person), Price);
        ViewHelper.setEText(this, R.id.guest_price, Price);

        Price = U.getSimplePrice(row.getString("MemberPrice"));
        Price = String.format(getString(R.string.money_person), Price);
        // 会员单价
        ViewHelper.setEText(this, R.id.member_price, Price);
        // 比赛名称
        ViewHelper.setEText(this, R.id.match_name, row.getString("MatchName"));
        // 加载图片
        ViewHelper.setImage(this, com.obnofen.common.R.id.image,
                row.getString("MatchPoster"));
        // 比赛时间
        String str = String.format("%1s %2s",
                U.getDateTimeString(row.getString("MatchTime")),
                U.getWeekday(row.getString("MatchTime")));
        ViewHelper.setEText(this, R.id.match_time, str);
        // 主办单位
        ViewHelper.setEText(this, R.id.match_organizer,
                row.getString("Organization"));
        // 比赛地址
        ViewHelper.setEText(this, R.id.match_address, row.getString("Address"));
        // 参赛球队
        ViewHelper.setEText(this, R.id.player_left, row.getString("MatchPlayer"));
        // 招募球队
        ViewHelper
                .setEText(this, R.id.player_total, row.getString("PlanNumber"));
        // 报名时间
        String dates = U.getDateString(row.getString("AttendStart")) + "~"
                + U.getDateString(row.getString("AttendEnd"));
        ViewHelper.setEText(this, R.id.match_sign_time, dates);
        // 比赛简介
        ViewHelper.setEText(this, R.id.match_intro,
                Html.fromHtml(row.getString("MatchIntroduce")));
        // 比赛流程
        ViewHelper.setEText(this, R.id.match_schedule,
                Html.fromHtml(row.getString("MatchSchedule")));

        // Any AttendStatus other than "1" disables the sign-up button. Nothing here enables it
        // again.
        if (!row.getString("AttendStatus").equals("1")) {
            View match_signup = findViewById(R.id.match_signup);
            match_signup.setEnabled(false);
        }
    }
}
