/*
 * Shows one club's details, picked by the "clubid" extra, and handles the actions offered on it.
 * refreshData starts GetClubPicture and GetClubDetail, whose results come back through
 * onPostExecute in either order. The detail row is stored in row, which initClub renders and which
 * setMember and setFavorite later change in place. Actions that need a signed-in user pass a TYPE_
 * code to biz.checkLogin and continue in logined. Member binding uses a dialog kept in the view
 * field: getVerifyCode requests a code for the entered mobile, and processDialogOK with dialog id
 * 999 sends the binding, keeping the dialog open through canDismissDialog while input is missing.
 */
package com.obnofen.device;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obnofen.api.BindMemerClubList;
import com.obnofen.api.ClubGuideZoneList;
import com.obnofen.api.CommonApi;
import com.obnofen.api.FocusClub;
import com.obnofen.api.GetClubDetail;
import com.obnofen.api.GetClubPicture;
import com.obnofen.api.GetContentUrl;
import com.obnofen.api.MembersBinding;
import com.obnofen.api.MembersBindingSendCode;
import com.obnofen.domain.C;
import com.obnofen.domain.MapPoint;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.hole19.R;
import com.obnofen.module.login.MyVerifyCodeActivity;
import com.obnofen.module.ttime.TeeTimeActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

import tpl.cycleview.CycleViewPager;

public class ClubDetailActivity extends MyVerifyCodeActivity implements CycleViewPager.ImageCycleViewListener {
	/**
	 * Detail row from GetClubDetail. It stays null until that reply arrives and becomes an empty
	 * row if the request fails; flags inside it are compared as the strings "0" and "1".
	 */
	private MyRow row;
	private String clubid, cityName;
	private CycleViewPager cycleViewPager;
	/**
	 * The inflated membership-binding dialog. getVerifyCode and processDialogOK read its fields,
	 * so logined must set it first.
	 */
	private View view;
	private static final int TYPE_ADD_FAVORITE = 1;
	private static final int TYPE_ADD_HOME = 2;
	private static final int TYPE_ADD_BOOKING = 3;
	/**
	 * Zones from the last ClubGuideZoneList reply, kept in the same order as the names shown in
	 * the picker so listSelected can index it.
	 */
	private MyData zoneData;
	/**
	 * Returned through canDismissDialog. processDialogOK sets it false to keep the binding dialog
	 * open when a field is empty.
	 */
	private boolean canDismissDialog = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_club_detail);
		clubid = getIntent().getStringExtra("clubid");
		initCache();
		initView();
	}

	private void initView() {
		refreshData();
	}

	public void initClub() {
		ViewHelper.setEText(this,R.id.header_title, row.getString("ClubName"));
		String MemberPrice = row.getString("MemberPrice");
		String GuestPrice = row.getString("GuestPrice");
		String Price = row.getString("Price");
		// OpenGuest "0" means booking is limited to members, so the notice is shown.
		if(row.getString("OpenGuest").equals("0")){
			ViewHelper.show(this,R.id.layout_booking_only_member);
		}else{
			ViewHelper.hide(this,R.id.layout_booking_only_member);
		}
		
		// Member and guest prices are shown for members-only clubs or when the user is already a
		// member; everyone else sees the single Price. An empty member or guest price leaves that
		// view as the layout set it.
		if (row.getString("OpenGuest").equals("0")||row.getString("IsMember").equals("1")) {
			//会员信息
			ViewHelper.show(this,R.id.member_price_layout);
			ViewHelper.hide(this,R.id.generalize_price_layout);
			if (!TextUtils.isEmpty(MemberPrice)) {
				ViewHelper.setEText(this,R.id.member_price, getString(R.string.money_tip)
						+ U.getSimplePrice(MemberPrice));
			}
			if (!TextUtils.isEmpty(GuestPrice)) {
				ViewHelper.setEText(this,R.id.guest_price, getString(R.string.money_tip)
						+ U.getSimplePrice(GuestPrice));
			}
		}else{
			//普通信息
			ViewHelper.show(this,R.id.generalize_price_layout);
			ViewHelper.hide(this,R.id.member_price_layout);
			ViewHelper.setEText(this,R.id.generalize_price, getString(R.string.money_tip)
					+ U.getSimplePrice(Price));
		}

		// 设置球场介绍
		ViewHelper.setEText(this,com.obnofen.common.R.id.indicator_text, row.getString("Remarks"));
		// 设置球场关闭无法订场
		if (row.getInt("IsClosure") == 1) {
			// Disabling the booking button keeps a closed club out of the booking branch in
			// doWork.
			findViewById(R.id.booking_ttime).setEnabled(false);
			ViewHelper.setEText(this,R.id.booking_ttime, R.string.club_closure);
		}
		cityName = row.getString("CityName");
		// Every occurrence of that character is removed, and the stripped name is what the weather
		// request and its cache key use.
		cityName = cityName.replace("市", "");
		// Passing false only renders the current IsMember and IsFavorite values without toggling
		// them.
		setMember(false);
		setFavorite(false);
		initWeather();
	}

	private void initWeather() {
		// The key is "Weather_" plus the city, e.g. "Weather_Shenzhen", so clubs in the same city
		// share one cached answer.
		MyData data = (MyData) mCache.getAsObject(String.format("%1s_%2s", "Weather",
				cityName));
		if (data != null) {
			initWeatherData(data);
		} else {
			// bindToLifecycle ties the subscription to this activity's lifecycle. Failures are
			// ignored and leave the weather block untouched.
			CommonApi.getInstance(sContext).GetWeather(cityName).compose(bindToLifecycle())
					.subscribe(new Action1<Result>() {
						@Override
						public void call(Result result) {
							if (result.code == RT.SUCCESS) {
								// The entry is stored with lifetime 3600, and a miss after it
								// expires triggers a new request.
								mCache.put(String.format("%1s_%2s", "Weather", cityName), result.data,
										3600);
								initWeatherData(result.data);
							}
						}
					}, new Action1<Throwable>() {
						@Override
						public void call(Throwable throwable) {

						}
					});
		}

	}

	private void initWeatherData(MyData data) {
		try {
			// Only the first row is used; img and temperature are URL-decoded before display.
			MyRow row = data.get(0);
			ViewHelper.setImage(this,R.id.weather_img, U.decodeUrl(row.getString("img")));
			ViewHelper.setEText(this,R.id.weather_date, "明天");
			ViewHelper.setEText(this,R.id.weather_temp, U.decodeUrl(row.getString("temperature")));
			// This runs last, so any exception above leaves the weather layout's visibility
			// unchanged.
			ViewHelper.show(this,R.id.weather_layout);
		} catch (Exception e) {

		}
	}

	/**
	 * 设为主场，isEdit 为 true 时先切换状态
	 * 
	 * @param isEdit
	 */
	private void setMember(boolean isEdit) {
		if (isEdit) {
			if (row.getString("IsMember").equals("1")) {
				row.put("IsMember", "0");
			} else {
				row.put("IsMember", "1");
			}
		}
		// The toggled value stays in row, so later checks in logined and doWork see the new
		// membership state.
		if (row.getString("IsMember").equals("1")) {
			ViewHelper.setEText(this,R.id.txt_addhome, R.string.club_addhomed);
			ViewHelper.setImage(this,R.id.img_addhome, R.drawable.add);
		} else {
			ViewHelper.setEText(this,R.id.txt_addhome, R.string.club_addhome);
			ViewHelper.setImage(this,R.id.img_addhome, R.drawable.add2);
		}
	}

	/**
	 * 关注，isEdit 为 true 时先切换状态
	 * 
	 * @param isEdit
	 */
	private void setFavorite(boolean isEdit) {
		if (isEdit) {
			if (row.getString("IsFavorite").equals("1")) {
				row.put("IsFavorite", "0");
			} else {
				row.put("IsFavorite", "1");
			}
		}
		// Uses the same "1"/"0" scheme as setMember. Each FocusClub success flips this value, so
		// the label alternates between the two states.
		if (row.getString("IsFavorite").equals("1")) {
			ViewHelper.setEText(this,R.id.txt_followme, R.string.club_followmed);
			ViewHelper.setImage(this,R.id.img_followme, R.drawable.attention);
		} else {
			ViewHelper.setEText(this,R.id.txt_followme, R.string.club_followme);
			ViewHelper.setImage(this,R.id.img_followme, R.drawable.attention2);
		}
	}

	@Override
	public void refreshData() {
		super.refreshData();
		// Both tasks run together and may answer in either order, which is why the banner code
		// checks row for null.
		new MyAsyncTask(this, GetClubPicture.class).execute(clubid);
		new MyAsyncTask(this, GetClubDetail.class).execute(clubid);
	}

	private void initImageBanner(MyData data) {
		ViewHelper.show(this,com.obnofen.common.R.id.cycle_viewpager);
		// With no pictures, the static image shows the detail row's BigImg, provided the detail
		// has already loaded.
		if (data.size() < 1) {
			ViewHelper.show(this,com.obnofen.common.R.id.image);
			ViewHelper.hide(this,com.obnofen.common.R.id.cycle_viewpager);
			if (row != null)
				ViewHelper.setImage(this,com.obnofen.common.R.id.image, row.getString("BigImg"));
		} else {
			ViewHelper.show(this,com.obnofen.common.R.id.cycle_viewpager);
			ViewHelper.hide(this,com.obnofen.common.R.id.image);
			// The pager is configured only the first time; later picture replies do not replace
			// its data.
			if (cycleViewPager == null) {
				cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(
						com.obnofen.common.R.id.cycle_viewpager);
				cycleViewPager.setPicUrl("Pic");
				C.baseImageUrl = "";
				cycleViewPager.setCycle(true);
				cycleViewPager.setTime(5000);
				cycleViewPager.setWheel(true);
				cycleViewPager.setData(data, this);
			}
		}

	}

	public void doWork(View view) {
		switch (view.getId()) {
		case R.id.booking_ttime:
			// ConnType "0" goes to BookingClubActivity with no login or membership check; other
			// clubs go to TeeTimeActivity.
			if (row.getString("ConnType").equals("0")) {
				Bundle bundle = new Bundle();
				bundle.putString("clubid", clubid);
				bundle.putString("clubName", row.getString("ClubName"));
				openIntent(BookingClubActivity.class, bundle);
				return;
			}else{
				// For members-only clubs the user must log in first and then be a member. After
				// login, logined reloads the detail rather than opening booking.
				if (row.getInt("OpenGuest") == 0) {
					if (!biz.isLogin()) {
						biz.checkLogin(TYPE_ADD_BOOKING);
						return;
					}else{
						if(!row.getString("IsMember").equals("1")){
							//不是会员，请先联系球会
							DialogHelper.showInfo(this,R.string.booking_guest_booking);
							return;
						}
					}
				}
				Bundle bundle = new Bundle();
				bundle.putString("clubid", clubid);
				bundle.putString("clubName", row.getString("ClubName"));
				openIntent(TeeTimeActivity.class, bundle);
			}
			break;
		case R.id.club_package:
			Bundle b = new Bundle();
			b.putBoolean("clubDetail", true);
			b.putString("clubid", clubid);
			openIntent(TravelActivity.class,getString(R.string.travel), b, 10);
			break;
		case R.id.club_tournament:
			Bundle m = new Bundle();
			m.putBoolean("clubDetail", true);
			m.putString("clubid", clubid);
			openIntent(MatchActivity.class,getString(R.string.match_main), m, 11);
			break;
		case R.id.club_addhome:
			biz.checkLogin(TYPE_ADD_HOME);
			break;
		case R.id.club_followme:
			biz.checkLogin(TYPE_ADD_FAVORITE);
			break;
		case R.id.club_profile:
			Bundle introduction = new Bundle();
			introduction.putString("Description", row.getString("Description"));
			openIntent(ClubIntroductionActivity.class, row.getString("ClubName"),
					introduction);
			break;
		case R.id.club_information:
			// The reply carries a base address that onPostExecute extends with this club's id.
			new MyAsyncTask(this, GetContentUrl.class).execute(1);
			break;
		case R.id.club_guide:
			getGuideZoneList();
			break;
		case R.id.club_navigation:
			Bundle bundle = new Bundle();
			// Latitude and longitude come from the detail row and travel to ClubNaviActivity as a
			// serializable MapPoint.
			MapPoint point = new MapPoint(row.getDouble("Latitude"), row.getDouble("Longitude"),
					row.getString("ClubName"), R.drawable.navigation);
			bundle.putSerializable("point", point);
			bundle.putBoolean("isNavigation", true);
			openIntent(ClubNaviActivity.class, bundle);
			break;
		case R.id.get_verify_code:
			getVerifyCode();
			break;

		default:
			break;
		}
	}

	public void getGuideZoneList() {
		new MyAsyncTask(this, ClubGuideZoneList.class).execute(clubid);
	}

	/**
	 * 导航图
	 */
	@Override
	public void listSelected(View parent, int which) {
		super.listSelected(parent, which);
		Bundle bundle = new Bundle();
		// which is the position in the zone names built from zoneData, so it indexes the matching
		// row.
		bundle.putString("zoneid", zoneData.get(which).getString("ID"));
		openIntent(GudiePhotoActivity.class, row.getString("ClubName"), bundle);
	}

	@Override
	public void logined(int type) {
		super.logined(type);
		if (type == TYPE_ADD_FAVORITE) {
			new MyAsyncTask(this, FocusClub.class).execute(clubid);
		} else if (type == TYPE_ADD_HOME) {
			// OpenMember "0" means the club accepts no home binding; an existing member gets a
			// notice instead of the dialog.
			if (row.getString("OpenMember").equals("0")) {
				DialogHelper.showInfo(this,getString(R.string.add_home));
			} else {
				if (row.getString("IsMember").equals("1")) {
					DialogHelper.showInfo(this,getString(R.string.add_exist_home));
				} else {
					// The dialog layout is inflated fresh each time and kept in view. verifyCode
					// is pointed at its code field, and the mobile is prefilled from the session.
					view = LayoutInflater.from(this).inflate(
							R.layout.members_verify_dialog, null);
					verifyCode = (EditText) view.findViewById(R.id.txtcheckcode);
					ViewHelper.setEText(view,R.id.input_mobile, C.session.m.Mobile);
					view.findViewById(R.id.txtcheckcode).requestFocus();
					// Dialog id 999 is the value processDialogOK matches to send the binding.
					DialogHelper.showOKCustomDialog(this,view, 999, 0);
				}
			}

		}else if(type==TYPE_ADD_BOOKING){
			// Reloads the club data after login so IsMember reflects the signed-in user; the user
			// then taps booking again.
			initView();
		}
	}

	@Override
	public void onImageClick(MyRow info, int position, View imageView) {

	}



	private void getVerifyCode() {
		// btnAsk is taken from the dialog so disableAskButton can act on it once the code request
		// succeeds.
		btnAsk = (Button) view.findViewById(R.id.get_verify_code);
		EditText edittext = (EditText) view.findViewById(R.id.input_mobile);
		String input_mobile = edittext.getText().toString();
		if (TextUtils.isEmpty(input_mobile)) {
			DialogHelper.showToast(this,getString(R.string.register_mobile));
			return;
		}
		new MyAsyncTask(this, MembersBindingSendCode.class).execute(input_mobile, clubid);
	}

	@Override
	public void onPostExecute(Class<?> op, Result result) {
		super.onPostExecute(op, result);
		if (op == GetClubDetail.class) {
			if (result.code == RT.SUCCESS) {
				// Only the first row of the reply is used as the club's detail.
				row = result.data.get(0);
				initClub();
			} else {
				// An empty row replaces null so later lookups have a row to read.
				row = new MyRow();
			}
		} else if (op == GetClubPicture.class) {
			if (result.code == RT.SUCCESS) {
				initImageBanner(result.data);
			}
		} else if (op == FocusClub.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showToast(this,result.msg);
				setFavorite(true);
			}
		} else if (op == MembersBindingSendCode.class) {
			if (result.code == RT.SUCCESS) {
				disableAskButton();
			} else {
				DialogHelper.showToast(this,result.msg);
			}
		} else if (op == MembersBinding.class) {
			if (result.code == RT.SUCCESS) {
				DialogHelper.showToast(this,R.string.add_success);
				// The user was not a member when the dialog opened, so the toggle sets IsMember to
				// "1".
				setMember(true);
				new MyAsyncTask(this, BindMemerClubList.class).execute();
			} else {
				DialogHelper.showToast(this,result.msg);
			}
		} else if (op == ClubGuideZoneList.class) {
			if (result.code == RT.SUCCESS) {
				// More than one zone opens a picker, no zone shows the server message, and exactly
				// one zone opens its guide photos directly.
				if (result.data.size() > 1) {
					zoneData = result.data;
					String[] zone = new String[zoneData.size()];
					for (int i = 0; i < zoneData.size(); i++) {
						zone[i] = zoneData.get(i).getString("Name");
					}
					showListDialog(findViewById(R.id.club_guide), R.string.select_zone, zone);
				} else if (result.data != null && result.data.size() < 1) {
					DialogHelper.showToast(this,result.msg);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("zoneid", result.data.get(0).getString("ID"));
					openIntent(GudiePhotoActivity.class, row.getString("ClubName"), bundle);
				}
			} else {
				DialogHelper.showToast(this,result.msg);
			}
		}else if(op == GetContentUrl.class) {
			if(result.code == RT.SUCCESS) {
				// A base of "page" and clubid 12 give "page?clubid=12"; %1s and %2s only set a
				// minimum width of 1, so both values pass through whole.
				String strUrl = String.format("%1s?clubid=%2s", result.data.get(0).getString("data"), clubid);
				Bundle bundle = new Bundle();
				bundle.putString("url",strUrl);
				openIntent(WebViewActivity.class,R.string.club_information,bundle);

			}

		}
	}

	@Override
	public void processDialogOK(int type, Object tag) {
		if (type == 999) {
			// The mobile is checked first, then the code. An empty field shows a toast and sets
			// canDismissDialog false so the dialog stays open.
			String input_mobile = ViewHelper.getEText(view,R.id.input_mobile);
			if (TextUtils.isEmpty(input_mobile)) {
				DialogHelper.showToast(this,getString(R.string.register_mobile));
				canDismissDialog=false;
			} else {
				String input_code = ViewHelper.getEText(view,R.id.txtcheckcode);
				if (TextUtils.isEmpty(input_code)) {
					DialogHelper.showToast(this,getString(R.string.register_request_checkcode));
					canDismissDialog = false;
				}else{
					canDismissDialog = true;
					// Only when both fields are filled is the binding sent and the base dialog
					// handling run.
					new MyAsyncTask(this, MembersBinding.class).execute(input_mobile, input_code, clubid);
					super.processDialogOK(type, tag);
				}
			}
		}
	}

	@Override
	public boolean canDismissDialog(int which) {
		// Holds whatever the last processDialogOK set, and true before any.
		return canDismissDialog;
	}
}
