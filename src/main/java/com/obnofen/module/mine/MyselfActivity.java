/*
 * Shows the signed-in member's own page: name, photo, mobile, wallet balances and two count
 * badges, and sends taps on its rows to other screens. onCreate builds the badges and fills fields
 * from the cache. onStart and a swipe refresh both call biz.checkLogin(1001), and the logined
 * override then runs showInfo. showInfo reloads the profile from C.session.m, fetches the wallet
 * and caches it, and after one second updates the badges. doWork dispatches clicks. The service
 * call goes through an OK/Cancel dialog with request code 400 that processDialogOK answers, and
 * sharing reuses C.SHARE_APPURL once it has been fetched.
 */
package com.obnofen.module.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.ClubApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.out.MemberInfo;
import com.obnofen.module.gift.SendGiftStartActivity;
import com.obnofen.module.mycoupon.MyCouponsActivity;
import com.obnofen.module.myfriend.MyFriendActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.myorder.MyOrderActivity;
import com.obnofen.module.mywallet.MyWalletActivity;
import com.obnofen.module.mywallet.MyWalletBillActivity;
import com.obnofen.module.mywallet.MyWalletRechargeActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.ViewHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import tpl.views.BadgeView;

public class MyselfActivity extends BaseActivity {

	/**
	 * Last wallet row shown; only initWallet sets it, and saveCache writes this field rather than
	 * its argument, so initWallet must run before saveCache.
	 */
	private MyRow myWalletRow;
	/**
	 * badge is anchored to msg_count_layout and shows C.session.UnreadMsg; badgeAA is anchored to
	 * order_aa_new and shows C.session.AATotal.
	 */
	private BadgeView badge,badgeAA;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		setOnRefreshListener(R.id.swipe_refresh_layout);
		View target = findViewById(R.id.msg_count_layout);
		badge = new BadgeView(this, target);
		badgeAA = new BadgeView(this, findViewById(R.id.order_aa_new));
		// The name is shown straight away from C.session.m, before any request returns.
		ViewHelper.setEText(this, R.id.profile_name, C.session.m.Name);
		setHeaderTitle(R.string.myself);
		
		// Runs after setContentView so the cached values have views to fill.
		initCache();
	}
	
	@Override
	protected void initCache() {
		super.initCache();
		// When no wallet has been cached yet, the null check leaves the balance fields as the
		// layout defines them.
		MyRow row = (MyRow) mCache.getAsObject("MyWallet");
		if(row!=null)
			initWallet(row);
		// The cached member only supplies photo and mobile; showInfo later overwrites both from
		// C.session.m.
		MemberInfo m = (MemberInfo) mCache.getAsObject("MemberInfo");
		if(m!=null){
			ViewHelper.setImageRound(this, R.id.profile_photo, m.SmallImgUrl);
			ViewHelper.setEText(this, R.id.profile_mobile, m.Mobile);
		}
	}

	@Override
	protected void saveCache(Object obj) {
		super.saveCache(obj);
		// Ignores obj and stores myWalletRow under the same "MyWallet" key that initCache reads
		// back.
		mCache.put("MyWallet", myWalletRow);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The same check runs from swipeRefreshData, so opening the screen and pulling to refresh
		// share one path to logined.
		biz.checkLogin(1001);
		
		C.mySkin.setScanColor(this);
		C.mySkin.setSelfColor(this);
	}

	@Override
	public void swipeRefreshData() {
		biz.checkLogin(1001);
	}
	
	@Override
	public void logined(int checkLoginCode) {
		// checkLoginCode is not inspected here, so every call refreshes the whole page through
		// showInfo.
		super.logined(checkLoginCode);
		showInfo();
	}
	
	private void showInfo(){
		ViewHelper.setEText(this, R.id.profile_name, C.session.m.Name);
		ViewHelper.setImageRound(this, R.id.profile_photo, C.session.m.SmallImgUrl);
		ViewHelper.setEText(this, R.id.profile_mobile, C.session.m.Mobile);
		UserApi.getInstance(this).MyWallet()
		.compose(bindToLifecycle())
		.subscribe(new Action1<Result>() {

			@Override
			public void call(Result t) {
				// Only a success result touches the UI and cache; data is expected to hold at
				// least one row, and get(0) is the wallet row.
				if (t.code==RT.SUCCESS) {
					initWallet(t.data.get(0));
					// Called after initWallet because saveCache stores the field that initWallet
					// has just set.
					saveCache(t.data.get(0));
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
		
		// Badges refresh one second after showInfo. observeOn moves the callback to the main
		// thread because RxJava's timer emits on a background scheduler and setBadge changes
		// views.
		Observable.timer(1000, TimeUnit.MILLISECONDS)
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Action1<Long>() {
				@Override
				public void call(Long t) {
					setBadge();
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable t) {
					
				}
			});
	}

	/**
	 * Maps three keys of the row to three text views: "MyWallet" to the wallet balance,
	 * "MyIntegral" to points and "MyCoupon" to coupons.
	 */
	private void initWallet(MyRow row){
		myWalletRow = row;
		ViewHelper.setEText(this, R.id.balance_wallet, myWalletRow.getString("MyWallet"));
		ViewHelper.setEText(this, R.id.balance_point, myWalletRow.getString("MyIntegral"));
		ViewHelper.setEText(this, R.id.balance_coupon, myWalletRow.getString("MyCoupon"));
	}
	
	
	/**
	 * Each badge is shown only for a count above zero and hidden otherwise. For example, UnreadMsg
	 * 3 shows "3" at the top right, and 0 hides the badge.
	 */
	private void setBadge(){
		if (C.session.UnreadMsg>0) {
			badge.setText(String.valueOf(C.session.UnreadMsg));
			badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
			badge.setTextSize(12);
			badge.show();
		}else{
			badge.hide();
		}
		if (C.session.AATotal>0) {
			badgeAA.setText(String.valueOf(C.session.AATotal));
			badgeAA.setBadgePosition(BadgeView.POSITION_TOP_LEFT);
			badgeAA.setTextSize(12);
			badgeAA.show();
		}else{
			badgeAA.hide();
		}
	};
	/**
	 * Picks the action by the clicked view's id; ids not listed do nothing.
	 */
	public void doWork(View v){
		switch (v.getId()) {
		// layout_profile falls through to my_profile, so both open the same screen.
		case R.id.layout_profile:
		case R.id.my_profile:
			openIntent(MyProfileActivity.class,R.string.my_profile);
			break;
		case R.id.my_qrcode:
			openIntent(MyQrcodeActivity.class,R.string.my_qrcode);
			break;	
		case R.id.profile_message:
			openIntent(NofityActivity.class,R.string.profile_notify);
			break;	
		case R.id.instant_recharge:
			openIntent(MyWalletRechargeActivity.class,R.string.instant_recharge);
			break;
		case R.id.layout_balance_wallet:
			openIntent(MyWalletBillActivity.class,R.string.mywallet_bill);
			break;
		case R.id.layout_balance_coupon:
			openIntent(MyCouponsActivity.class,R.string.balance_coupon);
			break;
		case R.id.my_bill:
			openIntent(MySelfBillActivity.class,R.string.myself_bill);			
			break;
		case R.id.my_homeclub:
			openIntent(MyHomeClubActivity.class,R.string.my_homeclub);
			break;
		case R.id.my_friend:
			openIntent(MyFriendActivity.class,R.string.my_friend);
			break;
		case R.id.my_order:
			openIntent(MyOrderActivity.class,R.string.my_order);			
			break;
		case R.id.my_wallet:
			openIntent(MyWalletActivity.class,R.string.my_wallet);
			break;
		case R.id.send_gift:
			openIntent(SendGiftStartActivity.class,R.string.send_gift);
			break;
		case R.id.custom_service:
			// Request code 400 is the value processDialogOK checks to place the call.
			DialogHelper.showOKCancel(this, 400, R.string.confirm_call,R.string.call_service);
			break;
		case R.id.ic_setting:
			openIntent(SettingActivity.class,R.string.settings);
			break;
		case R.id.send_share:
			// The share URL is fetched with GetContentUrlApi(8) only while C.SHARE_APPURL is
			// empty. On failure the server message is shown and nothing is shared.
			if (TextUtils.isEmpty(C.SHARE_APPURL)) {
				ClubApi.getInstance(this).GetContentUrlApi(8).compose(bindToLifecycle())
				.subscribe(new Action1<Result>() {  
					@Override
					public void call(Result t) {
						if (t.code==RT.SUCCESS) {
							shareApp(t.data.get(0).getString("data"));
						}else{
							DialogHelper.showInfo(sContext, t.msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
			}else{
				shareApp(C.SHARE_APPURL);
			}
			break;
		}
	}
	
	@Override
	public void processDialogOK(int requestCode, Object object) {
		super.processDialogOK(requestCode, object);
		// Only code 400 is handled here; other codes reach only the superclass.
		if (requestCode==400) {
			// If PermissionUtil's check fails, an info dialog is shown instead of the call intent.
			if (PermissionUtil.checkSelfPermission(this)) {
				Intent intent=new Intent();
			    intent.setAction(Intent.ACTION_CALL);
			    Uri data = Uri.parse("tel:4000000000");
			    intent.setData(data);
			    startActivity(intent);
			}else{
				DialogHelper.showInfo(this, com.obnofen.common.R.string.self_permission);
			}
		}
	}

	private void shareApp(String url){
		// Storing the URL lets later share taps skip the network request.
		C.SHARE_APPURL = url;
		// The member's name is formatted into the share title string.
		String title = String.format(getString(R.string.share_app_title),C.session.m.Name);
		String content = getString(R.string.share_app_content);
		String imageurl = "http://app.example/logo.png";
		biz.shareShow(title, content, imageurl, url);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result goes to the superclass and also to UMShareAPI.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
