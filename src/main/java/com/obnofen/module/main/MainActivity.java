/*
 * Drives the app's home screen. A ListView with three inflated header layouts holds a paged club
 * search, a horizontal RecyclerView shows common clubs, and a banner pager shows main pictures.
 * onCreate first restores the cached clubs and city. If PermissionUtil reports the permission it
 * then starts a location lookup, and otherwise it resolves a city and searches at once. The
 * location callback later fills the shared SearchClubPara c and reloads the search. Home club,
 * weather, skin colors and the pop-up ad arrive through RxJava subscriptions, some bound to the
 * activity lifecycle, and each result updates views directly. The header switches between a
 * transparent and a skinned look when getScrollY crosses 160.
 */
package com.obnofen.module.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.obnofen.api.BookingApi;
import com.obnofen.api.ClubApi;
import com.obnofen.api.CommonApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseAdapter;
import com.obnofen.device.BaseRecyclerAdapter;
import com.obnofen.device.RecyclerViewHolder;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.model.in.SearchClubPara;
import com.obnofen.model.out.SkinColor;
import com.obnofen.module.bill.BillListActivity;
import com.obnofen.module.bill.BillMonthlyListActivity;
import com.obnofen.module.match.MatchActivity;
import com.obnofen.module.myhome.MyHomeClubActivity;
import com.obnofen.module.nearclub.NearClubListActivity;
import com.obnofen.module.search.AreaSearchActivity;
import com.obnofen.module.search.SearchListActivity;
import com.obnofen.module.self.SelfServiceActivity;
import com.obnofen.module.travel.TravelActivity;
import com.obnofen.module.ttime.ClubDetailActivity;
import com.obnofen.module.ttime.TeeBookingHandler;
import com.obnofen.module.ttime.TeeTimeActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.LogHelper;
import com.obnofen.util.MyBanner;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

import tpl.map.GLocationClient;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	/**
	 * Request types passed to biz.checkLogin and handed back through logined; TYPE_ADD_BOOKING is
	 * only matched in logined.
	 */
	private static final int TYPE_OFTEN_CLUB = 1;
	private static final int TYPE_ADD_BOOKING = 3;
	/**
	 * When true, onStart skips the version check; getChannel sets it for the "qq" channel, and
	 * onStart sets it after the first check so the check runs at most once per activity instance.
	 */
	private boolean autoChecked;

	private MyData picData;
	private String cityName;
	/**
	 * Shared search parameters: initView creates it, the location callback writes coordinates into
	 * it, SearchClub sets its city, and CommonCustomerClub reads its coordinates.
	 */
	private SearchClubPara c;
	private GLocationClient loc;
	/**
	 * Lets the first successful SearchClub result clear the adapter, dropping rows that initCache
	 * restored from "ClubMain", so cached and fresh rows are not shown together; later results
	 * only append.
	 */
	private boolean blFirstCache = true;
	private MainBookingClubAdapter adapter;
	private RecyclerView recyclerView;

	private MainPopAdDialog mainPopAdDialog = new MainPopAdDialog();
	/**
	 * Keeps the pop-up ad to the first banner load, although getMainPicture runs again for the
	 * home club and on swipe refresh.
	 */
	private boolean hasPopAd = false;
	private RecyclerView.Adapter mAdapter;
	private List<MyRow> mDataList = new ArrayList<MyRow>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initSkin();
		getChannel();
		 setOnRefreshListener(R.id.swipe_refresh_layout);
		// initView must come before initCache, because initCache adds cached rows to the adapter
		// created there, and c must exist before the location callback writes into it.
		initView();
		initCommonCustomerClub();
		initCache();
		// With the permission, searching waits for the location callback; without it, the city
		// falls back to the cached city or the "all clubs" text and the search starts immediately.
		if (PermissionUtil.checkSelfPermission(this)) {
			getLocation();
		}else {
			getNearestCity();
			SearchClub();
		}
		getHomeClub();
		getMainPicture("");
		// Runs before any location callback, so it sends whatever coordinates c holds at this
		// point; it runs again only through swipe refresh.
		CommonCustomerClub();
	}

	private void getChannel() {
		// A "qq" UMENG_CHANNEL meta value suppresses the automatic version check in onStart.
		if(U.getMetaString(this,"UMENG_CHANNEL").equals("qq")){
			autoChecked = true;
		}
	}

	private void getLocation() {
		loc = new GLocationClient(this);
		// The listener stores the fix in C.location, caches its city under "Location" for the next
		// start, and stops the client. It then resolves the city and reloads the search with the
		// new coordinates.
		loc.setLocationListener(new GLocationClient.LocationChangeable() {

					@Override
					public void onLocationChanged(AMapLocation location) {
						C.location = location;
						c.Latitude = location.getLatitude();
						c.Longitude = location.getLongitude();
						String city = location.getCity();
						mCache.put("Location", city);
						loc.onDestroy();
						getNearestCity();
						reloadSearchClub();
					}
				});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PermissionUtil.REQUEST_CODE_ASK_PERMISSIONS) {
			// A grant starts location lookup; a denial only shows a message.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				getLocation();
			} else {
				DialogHelper.showInfo(this, com.obnofen.common.R.string.self_permission);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// loc is set only when location lookup was started, hence the null check.
		if (loc != null)
			loc.onDestroy();
	}

	protected void initCache() {
		super.initCache();
		// Only the city name is cached, so a placeholder AMapLocation carrying just that city is
		// built; coordinates are not restored.
		String location = (String) mCache.getAsObject("Location");
		if (location != null) {
			AMapLocation aloc = new AMapLocation("");
			aloc.setCity(location);
			C.location = aloc;
		}
		// Cached club rows appear at once; blFirstCache makes the first fresh search replace them.
		MyData data = (MyData) mCache.getAsObject("ClubMain");
		if (data != null)
			initClub(data);
	}

	/**
	 * Each successful SearchClub overwrites "ClubMain", so only the last loaded page is kept for
	 * the next start.
	 */
	protected void saveCache(Object obj) {
		super.saveCache(obj);
		MyData data = (MyData) obj;
		mCache.put("ClubMain", data);
	}

	/**
	 * First row of the bound member club list. It is null until that request succeeds and is read
	 * by the sale_bills, account_bills and home_ttime clicks and by getWeather.
	 */
	public MyRow homeRow;

	private void initView() {
		setHeaderTitle(R.string.main);
		adapter = new MainBookingClubAdapter(this, new MyData());
		listView = (ListView) findViewById(R.id.booking_listView);
		// The three header views take list positions 0 to 2, ahead of the club rows.
		listView.addHeaderView(View.inflate(this, R.layout.main_topview, null));
		listView.addHeaderView(View.inflate(this, R.layout.main_common, null));
		listView.addHeaderView(View.inflate(this, R.layout.main_top_menu, null));
		listView.setOnItemClickListener(this);
		c = new SearchClubPara();
		// Pages hold six clubs, starting at page 0; seotype is sent as given.
		c.PageSize = 6;
		c.PageIndex = 0;
		c.seotype = 1;
		initList(listView, adapter, c);
		adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
			public void onClicked(View v) {
				doAdapterWork(v);
			}
		});
	}

	private ListView listView;

	/**
	 * Swipe refresh reloads every section; getNearestCity changes nothing once cityName is already
	 * set.
	 */
	private void initAllData() {
		getMainPicture("");
		getNearestCity();
		getHomeClub();
		reloadSearchClub();
		CommonCustomerClub();
	}

	private void getNearestCity() {
		// Resolves the city only while cityName is empty, so a city chosen in the area picker is
		// kept. Example: with no location, cityName becomes the "all clubs" text.
		if (TextUtils.isEmpty(cityName)) {
			String city = getString(R.string.all_club);
			if (C.location != null)
				city = C.location.getCity();
			C.session.city = cityName = city;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!autoChecked) {
			autoChecked = true;
			biz.checkVersion(false);
		}
		// Runs on every start, so the scan button follows C.session.CurOrderNum after returning
		// from other screens.
		initOrder();
		C.mySkin.setMainTitle(this);
		C.mySkin.setMainBiz(this);
	}

	@Override
	public void refreshData() {
		SearchClub();
	}

	@Override
	public void swipeRefreshData() {
		initAllData();
	}

	private void reloadSearchClub() {
		reloadData();
	}

	private void SearchClub() {
		ViewHelper.setEText(MainActivity.this, R.id.area_name_current, cityName);
		c.cityname = cityName;
		// The "all clubs" label is shown in the area text, but the request gets an empty city name
		// instead.
		if (cityName.equals(getString(R.string.all_club)))
			c.cityname = "";
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		BookingApi.getInstance(sContext).SearchClub(c).compose(this.<Result> bindToLifecycle())
				.compose(networkingIndicator).subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// Only the first success clears; later results, including reloads, are
							// appended by initClub.
							if (blFirstCache) {
								adapter.clear();
								blFirstCache = false;
							}
							MainActivity.this.initClub(result.data);
							saveCache(result.data);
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
		// The pop-ad dialog sees every click first, then the switch handles header ids; unlisted
		// ids do nothing here.
		mainPopAdDialog.doWork(v);
		switch (v.getId()) {
		case R.id.ofen_club:// 常用球馆
			// Only checks login here; logined(TYPE_OFTEN_CLUB) opens the page once the user is
			// logged in.
			biz.checkLogin(TYPE_OFTEN_CLUB);
			break;
		case R.id.area_layout:// 地区
			doSearchArea();
			break;
		case R.id.club_package:// 旅行套餐
			openIntent(TravelActivity.class, R.string.travel);
			break;
		case R.id.near_club:// 附近球馆
			Bundle b = new Bundle();
			b.putString("cityname", cityName);
			openIntent(NearClubListActivity.class, getString(R.string.course_reservation), b);
			break;
		case R.id.sale_bills://商品消单
			Bundle b2 = new Bundle();
			// This case and account_bills and home_ttime read homeRow, which exists only after
			// initHomeClub received bound club data.
			b2.putString("clubid",homeRow.getString("ClubID"));
			openIntent(BillListActivity.class, b2);
			break;
		case R.id.account_bills://月账单
			Bundle b3 = new Bundle();
			b3.putString("clubid",homeRow.getString("ClubID"));
			openIntent(BillMonthlyListActivity.class, b3);
			break;
		case R.id.more:// 更多
			Bundle bundle = new Bundle();
			bundle.putString("cityname", cityName);
			// Opens the same screen as near_club with an extra index of 3.
			bundle.putInt("index", 3);
			openIntent(NearClubListActivity.class, getString(R.string.course_reservation), bundle);
			break;
		case R.id.search:// 球馆搜索
			bundle = new Bundle();
			bundle.putInt("TYPE", 11);
			openIntent(SearchListActivity.class, bundle);

			break;
		case R.id.qrcode_checkin:// 扫描团订单
			bundle = new Bundle();
			bundle.putInt("active", 1);
			openIntent(SelfServiceActivity.class, bundle);
			break;
		case R.id.my_match://我的赛事
			openIntent(MatchActivity.class, getString(R.string.match_main));
			break;
		case R.id.home_ttime:// 首选球馆
			bundle = new Bundle();
			bundle.putString("clubid", homeRow.getString("ClubID"));
			bundle.putString("clubName", homeRow.getString("ClubName"));
			openIntent(TeeTimeActivity.class, bundle);
			break;
		}
	}

	@Override
	public void logined(int type) {
		switch (type) {
		case TYPE_OFTEN_CLUB:
			openIntent(MyHomeClubActivity.class, R.string.my_homeclub);
			break;
		case TYPE_ADD_BOOKING:
			initAllData();
			break;
		}
	}

	private void doSearchArea() {
		String areaName = ViewHelper.getEText(this, R.id.area_name_current);
		Bundle b = new Bundle();
		b.putString("areaName", areaName);
		// Request code 10009 ties this launch to the branch in onActivityResult.
		openIntent(AreaSearchActivity.class, b, 10009);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10009 && resultCode == RESULT_OK) {
			// The chosen area replaces cityName, so getNearestCity no longer overrides it, and the
			// list reloads for that area.
			cityName = data.getExtras().getString("areaName");
			reloadSearchClub();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are header views. Position 2, the third header, yields a null item and
		// is skipped by the null check.
		if (position > 1) {
			MyRow row = (MyRow) parent.getItemAtPosition(position);
			if (row != null) {
				Bundle b = new Bundle();
				b.putString("clubid", row.getString("ClubID"));
				openIntent(ClubDetailActivity.class, b);
			}
		}
	}

	@Override
	public void specificOnScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		int intY = getScrollY();
		String  s_b = skinColor.getSystem_nav_bcolor();
		String  s_t= skinColor.getSystem_nav_fcolor();
		String  s_t2= skinColor.getSystem_nav_search_fcolor();
		String  s_b2= skinColor.getSystem_nav_search_bcolor();
		LogHelper.e(skinUrl+"    "+s_b+"    "+s_t+"    "+s_t2+"    "+s_b2);
		// Below 160 the header turns transparent over the white background. isTransparent makes
		// each switch run once per crossing, not on every scroll event.
		if (intY < 160) {
			if (!isTransparent) {
				((ImageView) findViewById(R.id.img_bg)).setBackgroundResource(R.drawable.bg_white_main);
				ViewHelper.setBgResource(this, R.id.main_header, R.color.transparent);
				ViewHelper.setImageNone(this, R.id.img_bg, R.drawable.bg_white_main);
				isTransparent = true;
			}

		} else {
			if (isTransparent) {
				// Without a skin URL a fixed header color is used; otherwise the header uses the
				// skin image and the colors read from color.js.
				if(skinUrl.isEmpty()){
					setBackgroundColor(this, R.id.main_header, "#977e62");
				}else {
					ViewHelper.setImageNone(MainActivity.this,R.id.img_bg, skinUrl+"/system_nav_bimg.png");
					setImageColor(this,R.id.img_bg,s_b);
					setTextColor(this,R.id.area_name_current,s_t);
					TextView s = (TextView) findViewById(R.id.search);
					s.setTextColor(getColor(s_t2));
					GradientDrawable gd = new GradientDrawable();
					// "#3f" prepends an alpha byte to the search box color, giving a translucent
					// background; for example "ffffff" becomes "#3fffffff".
					gd.setColor(getColor("#3f"+s_b2));
					gd.setCornerRadius(15);
					s.setBackgroundDrawable(gd);
				}

				isTransparent = false;
			}
		}
		LogHelper.d("" + getScrollY());
	}

	private int getColor(String str){
		// Accepts colors with or without a leading '#': "977e62" becomes "#977e62" before parsing.
		if(str.charAt(0) != '#'){
			str="#"+str;
		}
		return Color.parseColor(str);
	}

	private void initClub(MyData data) {
		// Appends only; clearing is left to SearchClub's first-result branch.
		for (MyRow row : data) {
			adapter.add(row);
		}
		adapter.notifyDataSetChanged();
	}

	private void initOrder() {
		if (C.session.CurOrderNum > 0)
			ViewHelper.show(this, R.id.qrcode_checkin);
		else
			ViewHelper.hide(this, R.id.qrcode_checkin);
	}

	public int getScrollY() {
		// Estimates the offset as -top of the first visible child plus its position times its
		// height, plus the list height once that position is 1 or more. Example: position 2,
		// height 100, top -10, list height 800 gives 10 + 200 + 800 = 1010.
		int scrollY = 0;
		View c = listView.getChildAt(0);

		if (c != null) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int top = c.getTop();

			scrollY = -top
					+ firstVisiblePosition * c.getHeight()
					+ (firstVisiblePosition >= 1? listView.getHeight()
							: 0);
		}
		return scrollY;
	}

	public void doAdapterWork(View v) {
		// The clicked view's tag carries the row position in the adapter.
		int position = (Integer) v.getTag();
		MyRow row = adapter.getItem(position);
		TeeBookingHandler handler = new TeeBookingHandler(this);
		handler.teetimeSpecialAgent(row);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// On MainActivity itself, Back asks to confirm exit with dialog type 1. In a subclass, it
		// returns to MainActivity with CLEAR_TOP. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (getClass() == MainActivity.class) {
				DialogHelper.showOKCancel(this, 1, R.string.confirm_exit, com.obnofen.common.R.string.app_name);
			} else {
				Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		super.processDialogOK(type, tag);
		// Type 1 is the exit dialog: confirming clears the session, logs out and exits.
		if (type == 1) {
			C.session.clear();
			logout();
			exit(true);
		}
	}

	private void getHomeClub() {
		// Hides the home club views first, so a logged-out user or a failed request leaves them
		// hidden. retry(2) resubscribes up to twice, and errors are ignored.
		initHomeClub(null);
		if (biz.isLogin())
			UserApi.getInstance(sContext).BindMemerClubList().retry(2).subscribe(new Action1<Result>() {
				@Override
				public void call(Result result) {
					if (result.code == RT.SUCCESS) {
						MainActivity.this.initHomeClub(result.data);
					}
				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable e) {

				}
			});
	}

	private void initHomeClub(MyData data) {
		if (data != null && data.size() > 0) {
			// Only the first bound club is used; it also triggers the weather and replaces the
			// banner with that club's pictures.
			homeRow = data.get(0);
			ViewHelper.setEText(this, R.id.home_club_name, homeRow.getString("ClubName"));
			ViewHelper.show(this, R.id.home_layout);
			ViewHelper.show(this, R.id.home_club_name);
			ViewHelper.show(this, R.id.home_image_mask);
			getWeather();
			getMainPicture(homeRow.getString("ClubID"));
		} else {
			ViewHelper.hide(this, R.id.home_layout);
			ViewHelper.hide(this, R.id.home_club_name);
			ViewHelper.hide(this, R.id.home_image_mask);
			ViewHelper.hide(this, R.id.weather_layout);
		}
	}

	private void getWeather() {
		// Weather is cached per city under a "Weather_" key; "%1s" pads to width 1, so it adds no
		// spaces.
		MyData data = (MyData) mCache.getAsObject(String.format("%1s_%2s", "Weather", homeRow.getString("CityName")));
		if (data != null)
			initWeatherData(data);
		else
			CommonApi.getInstance(sContext).GetWeather(homeRow.getString("CityName"))
					.compose(this.<Result> bindToLifecycle()).subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								// Stored with a lifetime argument of 3600, after which getWeather
								// requests it again.
								mCache.put(String.format("%1s_%2s", "Weather", homeRow.getString("CityName")), result.data, 3600);
								MainActivity.this.initWeatherData(result.data);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {

						}
					});
	}

	private void initWeatherData(MyData data) {
		try {
			// Any exception, such as empty data, is swallowed, leaving the weather layout hidden.
			MyRow weather = data.get(0);
			ViewHelper.setImage(this, R.id.weather_img, U.decodeUrl(weather.getString("img")));
			// The date label is always the fixed text for "tomorrow".
			ViewHelper.setEText(this, R.id.weather_date, "明天");
			ViewHelper.setEText(this, R.id.weather_temp, U.decodeUrl(weather.getString("temperature")));
			ViewHelper.show(this, R.id.weather_layout);
		} catch (Exception e) {
		}
	}

	private void getMainPicture(String clubid) {
		// An empty clubid asks for the general pictures; initHomeClub calls again with the home
		// club's id, and that result replaces the banner.
		BookingApi.getInstance(sContext).GetMainPicture(clubid)
				.retry(2).compose(this.<Result> bindToLifecycle())
				.subscribe(new Action1<Result>() {

					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							if (result.code == RT.SUCCESS) {
								picData = result.data;
								initImageBanner(picData);
							}
						} else {
							DialogHelper.showToast(sContext, result.msg);
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
						DialogHelper.showToast(sContext, e.getMessage());
					}
				});
	}

	private void initImageBanner(MyData data) {
		MyRow rowPopAd = null;
		// Walks backwards so removing by index skips no row. Rows with AdType "2" leave the banner
		// list, and the lowest-indexed one ends up as rowPopAd. picData is the same list, so it
		// loses them too.
		for (int i = data.size() - 1; i >= 0; i--) {
			MyRow row = data.get(i);
			if (row.getString("AdType").equals("2")) {
				rowPopAd = row;
				data.remove(i);
			}
		}
		MyBanner myBanner = new MyBanner(this);
		myBanner.initImageBanner(com.obnofen.common.R.id.cycle_viewpager, data, "mainPic", "");
		myBanner.setBannerListener(new MyBanner.IBanner() {
			@Override
			public void onImageClick(MyRow info, int position, View imageView) {
				// Banner positions are treated as one-based: position 1 maps to picData index 0.
				String SpreadID = picData.get(position - 1).getString("SpreadID");
				String PicType = picData.get(position - 1).getString("PicType");
				// Pictures with an empty SpreadID or PicType ignore clicks.
				if (TextUtils.isEmpty(SpreadID) || TextUtils.isEmpty(PicType)) {
					return;
				} else {
					Bundle b = new Bundle();
					b.putString("SpreadID", SpreadID);
					openIntent(MainUrlDetailsActivity.class, b);
				}
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
		myBanner.resetData(data);
		myBanner.setIndicatorCenter();
		// The flag is set even when there is no pop ad, so a later load never shows one.
		if (!hasPopAd) {
			hasPopAd = true;
			if (rowPopAd != null) {
				Bundle args = new Bundle();
				args.putSerializable("row", rowPopAd);
				mainPopAdDialog.show(this.getFragmentManager(), "", args);
			}
		}
	}

	private boolean  isTransparent;

	private boolean  hasSkin=false;
	private String skinUrl="";
	private SkinColor skinColor = new SkinColor();

	private void initSkin() {
		// Two requests in sequence: a non-empty "skin" and "url" lead to fetching url +
		// "/color.js". skinColor is replaced only on success; until then specificOnScroll reads
		// the default SkinColor. Errors are ignored.
		ClubApi.getInstance(sContext).GetNewSkin()
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							String skin = result.data.get(0).getString("skin");
							if(!TextUtils.isEmpty(skin)){
								//获取皮肤图片
								skinUrl = result.data.get(0).getString("url");
								LogHelper.e("skinUrl"+skinUrl);
								LogHelper.d(skinUrl);
								if (!TextUtils.isEmpty(skinUrl)){
									//获取皮肤颜色
									String url = skinUrl+"/color.js";
							   ClubApi.getInstance(sContext).GetSkinColor(url)
									   .subscribe(new Action1<SkinColor>() {
										   @Override
										   public void call(SkinColor result) {
											   skinColor = result;
											   hasSkin = true;
										   }
									   },new Action1<Throwable>() {
										   @Override
										   public void call(Throwable e) {

										   }
									   });
								}
							}
						}
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable e) {
					}
				});

	}

	private void initCommonCustomerClub() {
		recyclerView = (RecyclerView) findViewById(R.id.cRecyclerView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The adapter is built over mDataList itself, so CommonCustomerClub changes that list and
		// then only needs to notify.
		mAdapter = new BaseRecyclerAdapter<MyRow>(this, mDataList) {
			@Override
			protected int getItemLayoutId(int viewType) {
				return R.layout.item_common;
			}

			@Override
			protected void bindData(RecyclerViewHolder holder, int position, MyRow item) {
				holder.setText(R.id.name, item.getString("ClubName"));
				holder.setText(R.id.price, U.getSimplePrice(item.getString("Price")));
				holder.setImageView(R.id.common_imageView, item.getString("ListImg"));
			}
		};
		recyclerView.setAdapter(mAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		((BaseRecyclerAdapter) mAdapter).setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View itemView, int pos) {
				// pos indexes mDataList directly, the list the adapter displays.
				MyRow row = mDataList.get(pos);
				Bundle b = new Bundle();
				b.putString("clubid", row.getString("ClubID"));
				openIntent(ClubDetailActivity.class, row.getString("ClubName"), b);
			}
		});
	}

	private void CommonCustomerClub() {
		Observable.Transformer<Result, Result> networkingIndicator = RxNetworking
				.bindConnecting(new WaitingDialog(this));
		UserApi.getInstance(this).CommonCustomerClub(c.Latitude, c.Longitude)
				.compose(this.<Result> bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
					@Override
					public void call(Result result) {
						if (result.code == RT.SUCCESS) {
							// Each success replaces the whole list rather than appending.
							mDataList.clear();
							mDataList.addAll(result.data);
							mAdapter.notifyDataSetChanged();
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
