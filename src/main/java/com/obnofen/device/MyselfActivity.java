/*
 * Shows the signed-in member's profile screen, with photo, mobile number, wallet figures, two
 * count badges and a menu of links to other screens. Cached values fill the views in onCreate.
 * onStart and swipe refresh call biz.checkLogin(1001), and logined then shows session data,
 * requests the wallet row and updates the badges a second later. onPostExecute routes each
 * finished request by its operation class. The share link is fetched once and then kept in
 * C.SHARE_APPURL.
 */
package com.obnofen.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.GetContentUrl;
import com.obnofen.api.MyMenuNotify;
import com.obnofen.api.MyWallet;
import com.obnofen.domain.C;
import com.obnofen.domain.MemberInfo;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyRow;
import com.obnofen.util.ViewHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import tpl.views.BadgeView;

public class MyselfActivity extends BaseActivity {
	private BadgeView badge;
	private BadgeView badgeAA;
	private MyRow myWalletRow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		View target = findViewById(R.id.msg_count_layout);
		badge = new BadgeView(this, target);
		badgeAA = new BadgeView(this, findViewById(R.id.order_aa_new));
		setHeaderTitle(R.string.myself);
		initCache();
	}

	@Override
	protected void initCache() {
		super.initCache();
		// The cache keys "MyWallet" and "MemberInfo" hold a MyRow and a MemberInfo. Each is
		// applied only when present, so a first launch with an empty cache leaves these views
		// unchanged until showInfo and the wallet reply fill them.
		MyRow cacheRow = (MyRow) mCache.getAsObject("MyWallet");
		if (cacheRow != null)
			initWallet(cacheRow);
		MemberInfo member = (MemberInfo) mCache.getAsObject("MemberInfo");
		if (member != null) {
			ViewHelper.setImageRound(this, R.id.profile_photo,
					member.SmallImgUrl);
			ViewHelper.setEText(this, R.id.profile_mobile, member.Mobile);
		}
	}

	@Override
	protected void saveCache(Object data) {
		super.saveCache(data);
		// Stores the field rather than the data argument, so myWalletRow must already hold the new
		// row when this runs.
		mCache.put("MyWallet", myWalletRow);
	}

	@Override
	protected void onStart() {
		super.onStart();
		biz.checkLogin(1001);
	}

	@Override
	public void swipeRefreshData() {
		biz.checkLogin(1001);
	}

	@Override
	public void logined(int reqCode) {
		super.logined(reqCode);
		showInfo();
	}

	private void showInfo() {
		ViewHelper.setImageRound(this, R.id.profile_photo,
				C.session.m.SmallImgUrl);
		ViewHelper.setEText(this, R.id.profile_mobile, C.session.m.Mobile);
		new MyAsyncTask(this, MyWallet.class).execute();
		// Badges are refreshed from the C.session counts after a one second delay, on the main
		// thread; a timer error is passed to an empty handler.
		Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Action1<Long>() {

			@Override
			public void call(Long result) {
				setBadge();
			}
		}, new Action1<Throwable>() {

			@Override
			public void call(Throwable t) {
			}
		});
		
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == MyWallet.class) {
			if (result.code == RT.SUCCESS) {
				// Only the first row of a successful reply is used. initWallet must run before
				// saveCache, because saveCache reads myWalletRow, which initWallet sets.
				initWallet(result.data.get(0));
				saveCache(result.data.get(0));
			}
		} else if (op == MyMenuNotify.class) {
			if (result.code == RT.SUCCESS) {
				setBadge();
			}
		} else if (op == GetContentUrl.class) {
			if (result.code == RT.SUCCESS) {
				// The URL to share is the "data" string of the first reply row; on failure the
				// server message is shown in a dialog instead.
				shareApp(result.data.get(0).getString("data"));
			} else
				DialogHelper.showInfo(this, result.msg);
		}
	}

	private void initWallet(MyRow row) {
		myWalletRow = row;
		ViewHelper.setEText(this, R.id.balance_wallet,
				myWalletRow.getString("MyWallet"));
		ViewHelper.setEText(this, R.id.balance_point,
				myWalletRow.getString("MyIntegral"));
		ViewHelper.setEText(this, R.id.balance_coupon,
				myWalletRow.getString("MyCoupon"));
	}

	private void setBadge() {
		// Each badge is shown only for a positive count. For example, UnreadMsg 3 shows "3" at the
		// top right; zero or less hides the badge.
		if (C.session.UnreadMsg > 0) {
			badge.setText(String.valueOf(C.session.UnreadMsg));
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.setTextSize(12);
			badge.show();
		} else
			badge.hide();
		if (C.session.AATotal > 0) {
			badgeAA.setText(String.valueOf(C.session.AATotal));
			badgeAA.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			badgeAA.setTextSize(12);
			badgeAA.show();
		} else
			badgeAA.hide();
	}

	public void doWork(View v) {
		switch (v.getId()) {
		case R.id.layout_profile:
		case R.id.my_profile:
			openIntent(MyProfileActivity.class, R.string.my_profile);
			break;
		case R.id.profile_message:
			openIntent(NofityActivity.class, R.string.profile_notify);
			break;
		case R.id.my_qrcode:
			openIntent(MyQrcodeActivity.class, R.string.my_qrcode);
			break;
		case R.id.layout_balance_wallet:
			openIntent(MyWalletBillActivity.class, R.string.mywallet_bill);
			break;
		case R.id.layout_balance_coupon:
			openIntent(MyCouponsActivity.class, R.string.balance_coupon);
			break;
		case R.id.my_homeclub:
			openIntent(MyHomeClubActivity.class, R.string.my_homeclub);
			break;
		case R.id.my_friend:
			openIntent(MyFriendActivity.class, R.string.my_friend);
			break;
		case R.id.my_order:
			openIntent(MyOrderActivity.class, R.string.my_order);
			break;
		case R.id.my_wallet:
			openIntent(MyWalletActivity.class, R.string.my_wallet);
			break;
		case R.id.send_gift:
			openIntent(SendGiftStartActivity.class, R.string.send_gift);
			break;
		case R.id.send_share:
			// The share URL is requested only while C.SHARE_APPURL is empty. The GetContentUrl
			// reply reaches shareApp through onPostExecute, and shareApp stores the URL, so later
			// taps share at once.
			if (TextUtils.isEmpty(C.SHARE_APPURL))
				new MyAsyncTask(this, GetContentUrl.class).execute(8);
			else
				shareApp(C.SHARE_APPURL);
			break;
		case R.id.ic_setting:
			openIntent(SettingActivity.class, com.obnofen.common.R.string.settings);
			break;
		case R.id.ic_bill:
			openIntent(MySelfBillActivity.class, R.string.myself_bill);
			break;
		default:
			break;
		}
	}

	private void shareApp(String url) {
		C.SHARE_APPURL = url;
		// The title format string receives the session member's Name as its only argument.
		String title = String.format(getString(R.string.share_app_title),
				C.session.m.Name);
		String content = getString(R.string.share_app_content);
		String imageurl = "http://share.example/logo.png";
		biz.shareShow(title, content, imageurl, url);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
