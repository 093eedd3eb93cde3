/*
 * Shows the splash screen, loads the cached city into C.location, sets the global device id and
 * app version, sets the server type, calls biz.checkLogin with CHECK_ON_START, and starts the
 * area-list and hot-area fetches. A three-second Rx timer then calls goMain. goMain opens the
 * guide on first run or after a version change, and otherwise calls biz.goMain. Location starts in
 * onStart when the permission check passes, or after a granted permission result. Each fix updates
 * C.location and caches the city for the next launch. onDestroy releases the location client and
 * cancels the timer.
 */
package com.obnofen.device;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MotionEvent;

import com.amap.api.location.AMapLocation;
import com.obnofen.api.CommonApi;
import com.obnofen.api.GetAreaList;
import com.obnofen.api.HotArea;
import com.obnofen.common.R;
import com.obnofen.domain.C;
import com.obnofen.domain.Result;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.PreferenceHelper;
import com.obnofen.util.U;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

import tpl.map.GLocationClient;

public class SplashActivity extends BaseActivity {
	private final int SPLASH_DISPLAY_LENGTH = 3; // 延迟3秒

	private int serverType=2;

	private GLocationClient loc;
	private Subscription timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Restores the city from the previous run, so C.location holds a city before a new
		// location fix arrives.
		initCache();
		C.udid = U.getUdid(this);
		C.CUR_APP_VERSION = U.getVersion(SplashActivity.this);
		biz.setServerType(serverType);
		biz.checkLogin(BaseBiz.CHECK_ON_START);

		initData();
		// The subscription is kept so that onDestroy can cancel it; otherwise goMain could run
		// after the activity is gone. The error handler does nothing.
		timer = Observable.timer(SPLASH_DISPLAY_LENGTH, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
			@Override
			public void call(Long aLong) {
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
		// Clears the stored "member" value on every launch, whichever screen comes next.
		PreferenceHelper.getInstance(this).saveParam("member", "");
		boolean hasGuide = PreferenceHelper.getInstance(this).getBoolean("seenGuide", false);
		int seenVersion = PreferenceHelper.getInstance(this).getInt("seenVersion", 0);
		// Example: stored seenVersion 5 and current version 6 opens the guide and rewrites both
		// keys. The next launch with version 6 then goes to biz.goMain. A first install reads the
		// defaults false and 0.
		if (!hasGuide || C.CUR_APP_VERSION != seenVersion) {
			PreferenceHelper.getInstance(this).saveParam("seenGuide", true);
			PreferenceHelper.getInstance(this).saveParam("seenVersion", C.CUR_APP_VERSION);
			SaveSetupDevice();
			openIntent(GuideActivity.class, "");
		} else {
			biz.goMain();
		}
		// Runs in both branches, so going back from the next screen does not return to the splash.
		finish();
	}

	@Override
	protected void initCache() {
		super.initCache();
		// Only the city name is cached. The location rebuilt below is a bare AMapLocation with
		// only its city set.
		String city = (String) mCache.getAsObject("Location");
		if (city != null) {
			AMapLocation l = new AMapLocation("");
			l.setCity(city);
			C.location = l;
		}
	}

	@Override
	protected void saveCache(Object result) {
		super.saveCache(result);
		// The result is cast to AMapLocation, so callers must pass one; the location listener is
		// the one caller.
		String city = ((AMapLocation) result).getCity();
		mCache.put("Location", city);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
		}
		// Returns true for every touch, so this screen consumes all touch events.
		return true;
	}

	@Override
	public void processDialogOK(int i, Object item) {
		super.processDialogOK(i, item);
		// OK on any dialog shown here, including the permission-denied info, calls exit(false).
		exit(false);
	}

	@Override
	public void onPostExecute(Class<?> operation, Result result) {
		super.onPostExecute(operation, result);
	}

	private void initData() {
		// Both results reach onPostExecute, which only hands them to the base class.
		new MyAsyncTask(this, GetAreaList.class).execute();
		new MyAsyncTask(this, HotArea.class).execute();
	}

	/**
	 * 保存设备唯一识别码
	 */
	private void SaveSetupDevice() {
		// Sends the udid, device model and version code to the server. Success and failure
		// handlers both do nothing.
		CommonApi.getInstance(sContext).SaveSetupDevice(C.udid, U.getDevmodel(), String.valueOf(C.CUR_APP_VERSION))
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {

					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {

					}
				});
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Without the permission, location starts only from onRequestPermissionsResult.
		if (PermissionUtil.checkSelfPermission(this)) {
			getLocation();
		}

	}

	private void getLocation() {
		loc = new GLocationClient(this);
		loc.setLocationListener(new GLocationClient.LocationChangeable() {

			@Override
			public void onLocationChanged(AMapLocation location) {
				C.location = location;
				saveCache(location);
			}
		});

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PermissionUtil.REQUEST_CODE_ASK_PERMISSIONS) {
			// Only the first grant result is checked.
			if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getLocation();
			} else {
				DialogHelper.showInfo(this, R.string.self_permission);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loc != null) {
			loc.onDestroy();
		}
		// timer is set in onCreate, so it is non-null by the time this runs.
		timer.unsubscribe();
	}
}
