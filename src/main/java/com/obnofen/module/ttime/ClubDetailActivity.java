/*
 * Shows a golf club's detail page and routes its actions. refreshData requests the club pictures
 * for the banner and the club details. Once the detail row arrives, initClub fills in prices,
 * tags, member and favorite labels and the weather panel from it. The row field is the shared
 * state that most click handlers read, so those actions depend on that response having arrived.
 * Clicks go through doWork, which opens booking, travel, tournament, checkout, profile, navigation
 * and guide screens. Adding a home club or a favorite first passes a login check, and logined then
 * carries out the action for the type it receives.
 */
package com.obnofen.module.ttime;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnofen.api.BookingApi;
import com.obnofen.api.ClubApi;
import com.obnofen.api.CommonApi;
import com.obnofen.api.UserApi;
import com.obnofen.device.BaseActivity;
import com.obnofen.device.BaseDialogFragment;
import com.obnofen.device.ListDialogFragment;
import com.obnofen.device.WebViewActivity;
import com.obnofen.domain.C;
import com.obnofen.domain.MapPoint;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.match.MatchActivity;
import com.obnofen.module.myhome.MyHomeAddDialog;
import com.obnofen.module.self.SelfCheckoutActivity;
import com.obnofen.module.travel.TravelActivity;
import com.obnofen.rx.RxNetworking;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyBanner;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;
import com.obnofen.util.WaitingDialog;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Action1;

public class ClubDetailActivity extends BaseActivity {

	private String clubid, OpenGuest;
	private MyRow row;
	/**
	 * Action codes passed to biz.checkLogin and matched again in logined. TYPE_ADD_BOOKING makes
	 * logined reload the page.
	 */
	private static final int TYPE_ADD_FAVORITE = 1;
	private static final int TYPE_ADD_HOME = 2;
	private static final int TYPE_ADD_BOOKING = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_detail);
		clubid = getIntent().getStringExtra("clubid");
		C.mySkin.setClubBiz(this);
		initCache();
		initView();
	}

	private void initView() {
		refreshData();
	}

	public void initClub() {

		// OpenGuest "0" means only members may book, which shows the members-only notice.
		OpenGuest = row.getString("OpenGuest");
		ViewHelper.setEText(this, R.id.header_title, row.getString("ClubName"));
		// Prices appear in one of three layouts. Member and guest prices are shown when guests are
		// not open or the user is already a member. Otherwise, a SpecialAgent value above 0 shows
		// the special and regular prices, and any other case shows the single general price.
		String MemberPrice = row.getString("MemberPrice");
		String GuestPrice = row.getString("GuestPrice");
		String Price = row.getString("Price");
		String SpecialPrice = row.getString("SpecialPrice");
		if (OpenGuest.equals("0")) {
			ViewHelper.show(this, R.id.layout_booking_only_member);
		} else {
			ViewHelper.hide(this, R.id.layout_booking_only_member);
		}
		// 外部非会员
		if (row.getString("OpenGuest").equals("0")
				|| row.getString("IsMember").equals("1")) {
			ViewHelper.show(this, R.id.member_price_layout);
			ViewHelper.hide(this, R.id.generalize_price_layout);
			ViewHelper.hide(this, R.id.layout_special_agent);
			// An empty price leaves that field's text as it was.
			if (!TextUtils.isEmpty(MemberPrice)) {
				ViewHelper.setEText(this, R.id.member_price, getString(R.string.money_tip)
						+ U.getSimplePrice(MemberPrice));
			}

			if (!TextUtils.isEmpty(GuestPrice)) {
				ViewHelper.setEText(this, R.id.guest_price, getString(R.string.money_tip)
						+ U.getSimplePrice(GuestPrice));
			}

		} else {

			// 支持特约，优惠码预约
			if (row.getInt("SpecialAgent") > 0) {
				ViewHelper.hide(this, R.id.layout_normal);
				ViewHelper.show(this, R.id.layout_special_agent);
				ViewHelper.setEText(this, R.id.sa_price1, getString(R.string.money_tip)
						+ U.getSimplePrice(SpecialPrice));
				ViewHelper.setEText(this, R.id.sa_price2, getString(R.string.money_tip)
						+ U.getSimplePrice(Price));
			} else {

				ViewHelper.hide(this, R.id.member_price_layout);
				ViewHelper.show(this, R.id.generalize_price_layout);
				ViewHelper.hide(this, R.id.layout_special_agent);
				ViewHelper.setEText(this, R.id.generalize_price, getString(R.string.money_tip)
						+ U.getSimplePrice(Price));

			}

		}
		ViewHelper.setEText(this, com.obnofen.common.R.id.indicator_text, row.getString("Remarks"));
		// A closed club keeps the booking button visible but disabled, and its text is replaced by
		// the closure notice.
		if (row.getInt("IsClosure") == 1) {
			findViewById(R.id.booking_ttime).setEnabled(false);
			ViewHelper.setEText(this, R.id.booking_ttime, R.string.club_closure);
		}
		// The trailing "市" character is removed from the city name before the name is used for the
		// weather lookup and its cache key.
		cityName=row.getString("CityName").replace("市", "");
		// Passing false only renders the current flags from row, without toggling them.
		setMember(false);
		setFavorite(false);
		initWeather();
		getTagName();
		ViewHelper.show(this, R.id.layout_detail);
	}

	private void getTagName() {
		// TagName is expected to hold at least four comma-separated integers. Each positive value
		// reveals a badge, and the second and third values also become badge text; for example,
		// "1,5,0,0" shows the first badge and a second badge labelled 5. A non-numeric field makes
		// parseInt throw NumberFormatException.
		String[] TagName = row.getString("TagName").split("\\,");
		
		if (TagName != null && TagName.length >= 4) {
			
			if (Integer.parseInt(TagName[0]) > 0) {
				ViewHelper.show(this, R.id.give3);
			}
			if (Integer.parseInt(TagName[1]) > 0) {
				ViewHelper.setEText(this, R.id.txtderate, TagName[1]);
				ViewHelper.show(this, R.id.derate4);
			}
			if (Integer.parseInt(TagName[2]) > 0) {
				ViewHelper.setEText(this, R.id.txtremission, TagName[2]);
				ViewHelper.show(this, R.id.remission4);
			}
			if (Integer.parseInt(TagName[3]) > 0) {
				ViewHelper.show(this, R.id.free3);
			}

		}
	}


	private String cityName;
	private void initWeather() {
		// 1. 取缓存数据
		// 2. 如果没有，请求网络，存入缓存
		final MyData weather = (MyData) mCache.getAsObject(String.format(
				"%1s_%2s", "Weather", cityName));
		// Weather is keyed per city as "Weather_<city>". A cached entry is shown without a
		// request. Otherwise, a successful response is stored under the same key and rendered, and
		// errors are ignored.
		if (weather != null) {
			initWeatherData(weather);
		} else {
			CommonApi.getInstance(sContext).GetWeather(cityName)
					.compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {

								@Override
								public void call(Result result) {
									if (result.code == RT.SUCCESS) {
										// cache weather result
										mCache.put(String.format("%1s_%2s", "Weather", cityName), result.data, 3600);
										initWeatherData(result.data);
									}

								}
							}, new Action1<Throwable>() {

								@Override
								public void call(Throwable e) {
								}
							});
		}

	}

	private void initWeatherData(MyData data) {

		try {	
			// Only the first row is read. If the list is empty or a field is missing, the
			// exception is swallowed before the weather layout is shown, so the panel stays as it
			// was.
			MyRow weather = data.get(0);
			ViewHelper.setImage(this, R.id.weather_img,
					U.decodeUrl(weather.getString("img")));
			// The date label is a fixed string, not derived from the data.
			ViewHelper.setEText(this, R.id.weather_date, "明天");
			ViewHelper.setEText(this, R.id.weather_temp,
					U.decodeUrl(weather.getString("temperature")));
			ViewHelper.show(this, R.id.weather_layout);
		} catch (Exception ex) {

		}
	}

	private void setMember(boolean isEdit) {
		// With isEdit true, the "1"/"0" flag in row is flipped locally before the label is
		// refreshed, so the row and the text stay in step without a reload.
		if (isEdit) {

			if (row.getString("IsMember").equals("1")) {
				row.put("IsMember", "0");
			} else {
				row.put("IsMember", "1");
			}
		}
		// UI
		if (row.getString("IsMember").equals("1")) {
			ViewHelper.setEText(this, R.id.txt_addhome,R.string.club_addhomed);
		} else {
			ViewHelper.setEText(this, R.id.txt_addhome,R.string.club_addhome);
		}

	}

	/**
	 * Follows the same toggle-then-render steps as setMember, for the IsFavorite flag.
	 */
	private void setFavorite(boolean isEdit) {

		if (isEdit) {

			if (row.getString("IsFavorite").equals("1")) {
				row.put("IsFavorite", "0");
			} else {
				row.put("IsFavorite", "1");
			}
		}
		// UI
		if (row.getString("IsFavorite").equals("1")) {
			ViewHelper.setEText(this, R.id.txt_followme, R.string.club_followmed);
		} else {
			ViewHelper.setEText(this, R.id.txt_followme, R.string.club_followme);
		}

	}

	@Override
	public void refreshData() {
		super.refreshData();
		// The picture request runs without the waiting dialog and independently of the detail
		// request, so the banner may appear before or after the details.
		BookingApi.getInstance(this).GetClubPicture(clubid)
				.compose(bindToLifecycle()).subscribe(new Action1<Result>() {
							@Override
							public void call(Result result) {
								if (result.code == RT.SUCCESS) {
									initImageBanner(result.data);
								}

							}
						}, new Action1<Throwable>() {

							@Override
							public void call(Throwable e) {
								DialogHelper.showToast(sContext, e.getMessage());
							}
						});

		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		BookingApi.getInstance(sContext).GetClubDetail(clubid)
				.compose(bindToLifecycle()).compose(networkingIndicator)
				.subscribe(new Action1<Result>() {
							@Override
							public void call(Result result) {
								if (result.code == RT.SUCCESS) {
									// Only the first row of the response is used. A non-success
									// code installs an empty row and skips initClub, so
									// layout_detail is not shown by this response.
									row = result.data.get(0);
									initClub();
								} else {
									row = new MyRow();
								}
							}
						}, new Action1<Throwable>() {
							@Override
							public void call(Throwable e) {
								DialogHelper.showToast(sContext, e.getMessage());
							}
						});
	}

	// 初始化图片加载
	private void initImageBanner(MyData clubimg) {

		new MyBanner(this).initImageBanner(com.obnofen.common.R.id.cycle_viewpager, clubimg, "Pic", "");
	}

	public void doWork(View v) {
		// Every click is first forwarded to the add-home dialog before this activity's own cases
		// run.
		myHomeAddDialog.doWork(v);
		switch (v.getId()) {
		case R.id.booking_ttime:
		case R.id.sa_booking2: {
			// 高尔夫球时间预订
			TeeBookingHandler handler = new TeeBookingHandler(this);
			// Both the regular and the special-agent booking buttons hand the whole club row to
			// TeeBookingHandler.
			handler.teetimeFromClubRow(row);
			
			break;
		}
		case R.id.sa_booking1: {
			//特价
			Bundle bundle = new Bundle();
			bundle.putString("clubid", row.getString("ClubID"));
			bundle.putString("clubName", row.getString("ClubName"));
			// Opens the booking list with isspecial "1", the same extra name that the calendar
			// screen reads.
			bundle.putString("isspecial","1");
			openIntent(BookingClubActivity.class,bundle);
			break;
		}
		case R.id.club_package: {
			// 球会打包行程
			Bundle bundle = new Bundle();
			bundle.putBoolean("clubDetail", true);
			bundle.putString("clubid", clubid);
			openIntent(TravelActivity.class, getString(R.string.travel), bundle,10);
			break;
		}
		case R.id.club_tournament: {
			// 球会锦标赛
			Bundle bundle = new Bundle();
			bundle.putBoolean("clubDetail", true);
			bundle.putString("clubid", clubid);
			openIntent(MatchActivity.class, getString(R.string.match_main), bundle,11);
			break;
		}
		case R.id.club_addhome://into member list 
			// Adding a home club and following a club both go through the login check, and logined
			// handles them by these constants.
			biz.checkLogin(TYPE_ADD_HOME);
			break;
		case R.id.club_followme://into favorite list		
			biz.checkLogin(TYPE_ADD_FAVORITE);
			break;
		case R.id.club_Help_pay: {//买单
			Bundle bundle = new Bundle();			
			// The checkout screen receives the whole row as a serializable extra.
			bundle.putSerializable("clubRow", row);
			openIntent(SelfCheckoutActivity.class, bundle);
			break;	
		}
		case R.id.club_profile: {
			Bundle bundle = new Bundle();
			bundle.putString("Description", row.getString("Description"));
			openIntent(ClubIntroductionActivity.class,row.getString("ClubName"),bundle);
			break;	
		}
		case R.id.club_information:
			getClubInformation();
			break;
		case R.id.club_navigation: {
			Bundle bundle = new Bundle();
			// The navigation screen gets a MapPoint built from the row's coordinates and club
			// name, plus a flag that turns on navigation.
			MapPoint point=new MapPoint(row.getDouble("Latitude"), row.getDouble("Longitude"), row.getString("ClubName"), R.drawable.navigation);
			bundle.putSerializable("point", point);
			bundle.putBoolean("isNavigation", true);
			openIntent(ClubNaviActivity.class, bundle);
			break;	
		}
		case R.id.club_guide: // list guide zones
			getGuideZoneList();
			break;	
		}
	}

	private void getClubInformation() {
		
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		ClubApi.getInstance(this).GetContentUrlApi(1)
		.compose(bindToLifecycle()).compose(networkingIndicator).subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				if (result.code == RT.SUCCESS) {
					// The club id is appended as a query parameter to the URL from the first
					// response row; for example, base URL "base" and id 12 give "base?clubid=12".
					// "%1s" sets a minimum width of one, not an argument index, so it formats like
					// "%s".
					String strUrl = String.format("%1s?clubid=%2s", result.data.get(0).getString("data"),clubid);
		        	Bundle bundle = new Bundle();
		    		bundle.putString("url", strUrl);
		        	openIntent(WebViewActivity.class, R.string.club_information,bundle);
				}
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}
	
	public void getGuideZoneList() {
		final Observable.Transformer<Result, Result> networkingIndicator = RxNetworking.bindConnecting(new WaitingDialog(this));
		ClubApi.getInstance(this).ClubGuideZoneList(clubid)
		.compose(bindToLifecycle())
		.compose(networkingIndicator)
		.subscribe(new Action1<Result>() {
			@Override
			public void call(Result result) {
				initZoneList(result);
			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable e) {
				DialogHelper.showToast(sContext, e.getMessage());
			}
		});
	}
	
	private void initZoneList(Result result) {
		if (result.code == RT.SUCCESS) {
			// Several zones open a picker, no zones shows the server message, and exactly one zone
			// opens its photo screen directly.
			if (result.data.size() > 1) {
				listZone(result.data);
			} else if (result.data != null && result.data.size() < 1) {
				DialogHelper.showToast(sContext, result.msg);
			} else {
				showGudiePhotoActivity(result.data.get(0).getString(
						"ID"));
			}
		} else {
			DialogHelper.showToast(sContext, result.msg);
		}

	}
	
	private MyData zoneData;
	private void listZone(MyData data) {
		// The zone list is kept in a field so that the picker's callback can map the returned
		// "index" back to a zone ID.
		zoneData = data;
		ArrayList<String> zone = new ArrayList<String>();
		for (int i = 0; i < zoneData.size(); i++) {
			zone.add(zoneData.get(i).getString("Name"));
		}
		ListDialogFragment dialogFragment = new ListDialogFragment();
		dialogFragment.show(getFragmentManager(), "", zone);
		dialogFragment
		.setConfirmDialogListener(new BaseDialogFragment.IConfirmDialogListener() {
			@Override
			public void confirmDialog(Bundle bundle) {
				int index = bundle.getInt("index");
				showGudiePhotoActivity(zoneData.get(index).getString("ID"));
			}
		});
		
	}
	
	private void showGudiePhotoActivity(String zoneid) {
		Bundle bundle = new Bundle();
		bundle.putString("zoneid", zoneid);		
		openIntent(GudiePhotoActivity.class, row.getString("ClubName"), bundle);
	}
	
	@Override
	public void logined(int type) {
		super.logined(type);
		if (type == TYPE_ADD_FAVORITE) {
			// On success the local IsFavorite flag is flipped rather than re-read from the server.
			UserApi.getInstance(this).FocusClub(clubid)
			.compose(bindToLifecycle()).subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								DialogHelper.showToast(sContext, result.msg);
								setFavorite(true);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable e) {
							DialogHelper.showToast(sContext, e.getMessage());
						}
					});
		} else if (type == TYPE_ADD_HOME) {
			// didn't support add home
			if (row.getString("OpenMember").equals("0")) {
				DialogHelper.showInfo(this, getString(R.string.add_home));
			} else if (row.getString("IsMember").equals("1")) {
				DialogHelper.showInfo(this, getString(R.string.add_exist_home));
			} else {
				Bundle b = new Bundle();
				b.putSerializable("clubRow", row);
				myHomeAddDialog.show(getFragmentManager(), "", b);
				myHomeAddDialog.setConfirmDialogListener(new BaseDialogFragment.IConfirmDialogListener() {
					@Override
					public void confirmDialog(Bundle bundle) {
						setMember(true);
					}
				});

			}
		} else if (type == TYPE_ADD_BOOKING) {
			// Reloads both requests through refreshData.
			initView();
		}
	}

	/**
	 * Created together with the activity, so doWork can forward clicks to this dialog before it
	 * has ever been shown.
	 */
	private MyHomeAddDialog myHomeAddDialog = new MyHomeAddDialog();

}
