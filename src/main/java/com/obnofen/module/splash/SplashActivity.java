/*
 * Starts the app. onCreate requests the skin, restores the cached city, records udid and version,
 * sets the server type, checks login, prefetches the area lists and the splash ad, and starts a
 * five-second timer that calls goMain. goMain decides where to go next. If the guide was seen for
 * this version, it opens GuideAdActivity when ad data exists and the main screen otherwise. If
 * not, it saves the guide flags, reports the device and opens GuideActivity. onStart asks for the
 * location when permission is granted, and the city is cached under "Location" so the next launch
 * starts with it.
 */
package com.obnofen.module.splash;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.obnofen.api.BookingApi;
import com.obnofen.api.ClubApi;
import com.obnofen.api.CommonApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseBiz;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import tpl.map.GLocationClient;

public class SplashActivity extends BaseActivity {
	/**
	 * This is in seconds, because it is passed with TimeUnit.SECONDS.
	 */
	private final int SPLASH_DISPLAY_LENGTH = 5;
	private GLocationClient loc;
	private Subscription timer;

	 private int serverType = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		initSkin();
		initCache();
		C.udid = U.getUdid(this);
		C.CUR_APP_VERSION = U.getVersion(this);
		// 后台地址由serverType设置
		biz.setServerType(serverType);

		biz.checkLogin(BaseBiz.CHECK_ON_START);
		initData();


		// The subscription is kept so that onDestroy can unsubscribe and stop a later goMain.
		timer = Observable.timer(SPLASH_DISPLAY_LENGTH, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
			@Override
			public void call(Long result) {
				goMain();
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {

			}
		});
	}

	private void goMain() {
		if (biz != null) {
			biz.restoreVars();
		}
		//清除自动登录, 拦截跳转登录页
		PreferenceHelper.getInstance(this).saveParam("member", "");
		boolean seenGuide = PreferenceHelper.getInstance(this).getBoolean("seenGuide", false);
		int seenVersion = PreferenceHelper.getInstance(this).getInt("seenVersion", 0);
		// 如果已经看过引导页
		if (seenGuide && C.CUR_APP_VERSION == seenVersion) {
			getLoadPictures(1);
		} else {
			// 引导页面,进入App
			PreferenceHelper.getInstance(this).saveParam("seenGuide", true);
			// The flags are saved before the guide opens, so the next launch skips the guide even
			// if the user leaves it early.
			PreferenceHelper.getInstance(this).saveParam("seenVersion", C.CUR_APP_VERSION);
			//保存设备信息
			SaveSetupDevice();
			 openIntent(GuideActivity.class, "");
		}
	}

	/**
	 * 从缓存恢复定位城市
	 */
	@Override
	protected void initCache() {
		super.initCache();
		// Only the city name is cached, so the restored AMapLocation has nothing but its city set.
		String cacheData = (String) mCache.getAsObject("Location");
		if (cacheData != null) {
			AMapLocation location = new AMapLocation("");
			location.setCity(cacheData);
			C.location = location;
		}
	}

	@Override
	protected void saveCache(Object response) {
		super.saveCache(response);
		String city = ((AMapLocation) response).getCity();
		mCache.put("Location", city);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

		}
		// Returning true consumes every touch on this screen.
		return true;
	}

	@Override
	public void processDialogOK(int id, Object object) {
		super.processDialogOK(id, object);
		// Any dialog confirmation, whatever its id, calls exit(false).
		exit(false);
	}

	/**
	 * 初始化皮肤
	 */
	private void initSkin() {
		ClubApi.getInstance(sContext).GetNewSkin().subscribe(new Action1<Result>(){
			@Override
			public void call(Result result) {
				C.mySkin.init(SplashActivity.this,result);
			}
		},new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable) {
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// 保存预订发布省城市
		BookingApi.getInstance(sContext).GetAreaList().subscribe(new Action1<Result>(){

			@Override
			public void call(Result t) {
				C.session.cacheAreaList(t);
			}
		},new Action1<Throwable>() {
			@Override
			public void call(Throwable t) {
			}
		});
		// 保存预订首页热门城市
		BookingApi.getInstance(sContext).HotArea().subscribe(new Action1<Result>(){

			@Override
			public void call(Result t) {
				C.session.cacheAreaHot(t);
			}
		},new Action1<Throwable>() {
			@Override
			public void call(Throwable t) {
			}
		});
		// 获取闪屏广告图
		getLoadPictures(0);
	}

	private void SaveSetupDevice() {
		CommonApi.getInstance(sContext).SaveSetupDevice(C.udid,
				U.getDevmodel(), String.valueOf(C.CUR_APP_VERSION))
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result t) {
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable t) {
					}
				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		//运行时权限判断
		if (PermissionUtil.checkSelfPermission(this)) {
			getLocation();
		}
	}

	/**
	 * 获取全局定位
	 */
	private void getLocation() {
		loc = new GLocationClient(this);
		loc.setLocationListener(new GLocationClient.LocationChangeable() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				C.location = amapLocation;
				saveCache(amapLocation);
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions,grantResults);
		// 申请权限的请求码
		if (requestCode == PermissionUtil.REQUEST_CODE_ASK_PERMISSIONS) {
				// Only the first grant result is checked, and a refusal shows the self_permission
				// message.
				if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					getLocation();
				}else {
					DialogHelper.showInfo(this, com.obnofen.common.R.string.self_permission);
				}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loc != null) {
			loc.onDestroy();
		}
		timer.unsubscribe();
	}


	/**
	 * Mode 0 only fetches the ad, while mode 1 also moves on. With guildAd already cached, mode 0
	 * does nothing. If goMain runs before the prefetch has answered, guildAd is still null and a
	 * second request is sent. In mode 1, both success and error lead to gotoLoadPictures, so a
	 * failed request does not hold up the splash screen.
	 */
	private void getLoadPictures(final int mode) {
		if (C.session.guildAd != null) {
			if (mode == 1) {
				gotoLoadPictures();
			}
		} else {
			// The screen's real height is sent as a string.
			int height = U.getRealHeight(this);
			UserApi.getInstance(sContext).GetLoadPictures(String.valueOf(height)).subscribe(new Action1<Result>() {
				@Override
				public void call(Result t) {
					C.session.cacheGuildAd(t);
					if (mode == 1) {
						gotoLoadPictures();
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable t) {
					if (mode == 1) {
						gotoLoadPictures();
					}
				}
			});
		}
	}

	private void gotoLoadPictures() {
		// Falls back to biz.goMain when there is no ad data, and finishes in both cases.
		if (C.session.guildAd != null) {
			openIntent(GuideAdActivity.class);
		}else{
			biz.goMain();
		}
		finish();
	}

}
