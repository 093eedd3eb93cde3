/*
 * Routes a tee-time booking from a club to the right screen. ConnType 0 clubs go to
 * BookingClubActivity, and clubs closed to guests need login and membership before
 * TeeTimeActivity. Special-agent clubs open BookingClubActivity with isspecial set. The activity
 * passed in must be a BaseActivity, or the constructor throws ClassCastException.
 */
package com.obnofen.module.ttime;

import android.app.Activity;
import android.os.Bundle;

import com.obnofen.device.BaseActivity;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;

/**
 * 开始预订球会的开球时间
 */
public class TeeBookingHandler {
	private static final int TYPE_ADD_BOOKING = 3; // 登录后回到页面的 logined(3)
	private BaseActivity ba;

	public TeeBookingHandler(Activity activity) {
		ba = (BaseActivity) activity;
	}

	// 只知道球会ID: 直接进入tee时间表
	public void teetime(String clubid) {
		Bundle bundle = new Bundle();
		bundle.putString("clubid", clubid);
		ba.openIntent(TeeTimeActivity.class, bundle);
	}

	// 球会信息: 非预约球会自选时间预订,只对会员开放的球会需登录且是会员
	public void teetimeFromClubRow(MyRow row) {
		Bundle bundle = new Bundle();
		bundle.putString("clubid", row.getString("ClubID"));
		bundle.putString("clubName", row.getString("ClubName"));
		if (row.getString("ConnType").equals("0")) {
			ba.openIntent(BookingClubActivity.class, bundle);
			return;
		}
		if (row.getInt("OpenGuest") == 0) {
			if (!ba.biz.isLogin()) {
				// When not logged in, checkLogin takes over and the booking stops here; the page
				// continues later through its logined hook.
				ba.biz.checkLogin(TYPE_ADD_BOOKING);
				return;
			}
			if (!row.getString("IsMember").equals("1")) {
				DialogHelper.showInfo(ba, R.string.booking_guest_booking);
				return;
			}
		}
		ba.openIntent(TeeTimeActivity.class, bundle);
	}

	// 列表中的球会: 支持特约的(非会员、对访客开放)按特价预订,否则同 teetimeFromClubRow
	public void teetimeSpecialAgent(MyRow row) {
		// All three must hold: SpecialAgent above zero, OpenGuest not "0" and IsMember not "1".
		// Otherwise the normal club routing applies.
		if (row.getInt("SpecialAgent") > 0 && !row.getString("OpenGuest").equals("0")
				&& !row.getString("IsMember").equals("1")) {
			Bundle bundle = new Bundle();
			bundle.putString("clubid", row.getString("ClubID"));
			bundle.putString("clubName", row.getString("ClubName"));
			bundle.putString("isspecial", "1");
			ba.openIntent(BookingClubActivity.class, bundle);
		} else
			teetimeFromClubRow(row);
	}
}
