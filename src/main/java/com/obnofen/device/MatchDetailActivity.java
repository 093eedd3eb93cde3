/*
 * Shows a match's details and lets the user start signing up. The intent row supplies the match ID
 * and ClubID, and GetMatchDetail replaces it with the server row. On each start, a logged-in
 * user's membership at the club is fetched with GetMemberMsg. Signing up passes the row, with the
 * membership flag and member record added, to MatchBookingActivity.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.obnofen.api.GetMatchDetail;
import com.obnofen.api.GetMemberMsg;
import com.obnofen.domain.GolfMemberInfo;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

public class MatchDetailActivity extends BaseActivity {

	private MyRow rowDetail;
	/**
	 * False until GetMemberMsg succeeds, so signing up before that result arrives books as a
	 * non-member.
	 */
	private boolean IsMember;
	private GolfMemberInfo member;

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
		// Runs on every start, so membership is fetched again when the user returns here, for
		// example after logging in.
		if (biz.isLogin()) {
			new MyAsyncTask(this, GetMemberMsg.class)
					.execute(rowDetail.getString("ClubID"));
		}
	}

	private void initView() {
		refreshData();
	}

	@Override
	public void refreshData() {
		super.refreshData();
		new MyAsyncTask(this, GetMatchDetail.class).execute(rowDetail
				.getString("ID"));
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.match_signup:
			if (biz.isLogin()) {
				// Non-members are refused here for matches with LimitType 1; MatchBookingActivity
				// reads the same flag and type.
				if (rowDetail.getString("LimitType").equals("1") && !IsMember) {
					DialogHelper
							.showInfo(this, R.string.match_msg_member_only);
					break;
				}
				rowDetail.put("IsMemberBooking", IsMember);
				if (IsMember)
					rowDetail.put("member", member);
				Bundle b = new Bundle();
				b.putSerializable("row", rowDetail);
				openIntent(MatchBookingActivity.class, b, 10010);
			} else {
				// When not logged in, the login flow starts instead of the booking screen.
				biz.checkLogin(10);
			}
			break;
		}
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetMatchDetail.class) {
			if (result.code == RT.SUCCESS)
				initData(result.data);
		} else if (op == GetMemberMsg.class) {
			if (result.code == RT.SUCCESS) {
				IsMember = true;
				member = U.toObject(result.data.get(0), GolfMemberInfo.class);
			} else {
				IsMember = false;
			}
		}
	}

	public void initData(MyData data) {
		MyRow row = data.get(0);
		// The server row replaces the intent row, so later sign-ups and ClubID lookups use the
		// full details.
		rowDetail = row;
		ViewHelper.setEText(this, R.id.match_name, row.getString("MatchName"));
		ViewHelper.setImage(this, com.obnofen.common.R.id.image, row.getString("MatchPoster"));
		String str = String.format("%1s %2s",
				U.getDateTimeString(row.getString("MatchTime")),
				U.getWeekday(row.getString("MatchTime")));
		ViewHelper.setEText(this, R.id.match_time, str);
		ViewHelper.setEText(this, R.id.match_organizer,
				row.getString("Organization"));
		ViewHelper.setEText(this, R.id.match_address, row.getString("Address"));
		ViewHelper.setEText(this, R.id.player_left,
				row.getString("MatchPlayer"));
		ViewHelper.setEText(this, R.id.player_total,
				row.getString("PlanNumber"));
		String dates = U.getDateString(row.getString("AttendStart")) + "~"
				+ U.getDateString(row.getString("AttendEnd"));
		ViewHelper.setEText(this, R.id.match_sign_time, dates);
		ViewHelper.setEText(this, R.id.match_intro,
				Html.fromHtml(row.getString("MatchIntroduce")));
		ViewHelper.setEText(this, R.id.match_schedule,
				Html.fromHtml(row.getString("MatchSchedule")));

		// Sign-up stays enabled only when AttendStatus is 1.
		if (!row.getString("AttendStatus").equals("1")) {
			View match_signup = findViewById(R.id.match_signup);
			match_signup.setEnabled(false);
		}
	}
}
