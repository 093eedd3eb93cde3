/*
 * Home screen that finds the user's city, lists nearby clubs, shows the user's home club with
 * weather and a banner of pictures, and sends taps on to other screens. The location fix, cached
 * data and the area picker all lead into doSearchClub. Its SearchClub result comes back through
 * onPostExecute into initClub, which refills the list. The location and the session (city, home
 * club, current orders) are shared through the static holder C. Background requests (club search,
 * home-club binding, banner pictures) report back to onPostExecute, which picks the handler by the
 * request class.
 */
package com.obnofen.device;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.location.AMapLocation;
import com.obnofen.api.BindMemerClubList;
import com.obnofen.api.CommonApi;
import com.obnofen.api.GetMainPicture;
import com.obnofen.api.GetMemberClubList;
import com.obnofen.api.SearchClub;
import com.obnofen.domain.C;
import com.obnofen.domain.RT;
import com.obnofen.domain.Result;
import com.obnofen.domain.SearchClubPara;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.TeeTimeActivity;
import com.obnofen.util.DialogHelper;
import com.obnofen.util.MyAsyncTask;
import com.obnofen.util.MyData;
import com.obnofen.util.MyRow;
import com.obnofen.util.PermissionUtil;
import com.obnofen.util.U;
import com.obnofen.util.ViewHelper;

import rx.functions.Action1;

import tpl.cycleview.CycleViewPager;
import tpl.map.GLocationClient;

//1,定位城市 2获取轮播图3,显示周边俱乐部  4,获取天气 5,获取广告图片 6,预订俱乐部
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        CycleViewPager.ImageCycleViewListener {
    /**
     * Token passed to biz.checkLogin and handed back to logined, so that a successful login opens
     * the often-visited club list.
     */
    private static final int TYPE_OFTEN_CLUB = 1;
    /**
     * Login token used by doAdapterWork when booking needs a signed-in user; on login, logined
     * reruns initData.
     */
    private static final int TYPE_ADD_BOOKING = 3;
    /**
     * Search parameters built once in initView and reused by every SearchClub request; only
     * cityname and PageIndex change per call.
     */
    private SearchClubPara c;
    private String cityName;
    private ListView listView;
    private MainBookingClubAdapter adapter;
    /**
     * isTransparent records the header background, so specificOnScroll changes it only when the
     * 160 threshold is crossed; autoChecked limits the version check to one per activity instance.
     */
    private boolean isTransparent, autoChecked;
    /**
     * Location client; it is only created once the location permission is granted, so it may stay
     * null.
     */
    private GLocationClient loc;

    /**
     * First entry of the session's home-club list; it stays null until initHomeClub finds one.
     */
    public MyRow homeRow;// 我的主场俱乐部
    /**
     * Rows the adapter shows; doAdapterWork indexes this list by the tapped button's tag, so it
     * must stay in step with the adapter.
     */
    private MyData clubdata;// 拿来显示的数据

    /**
     * 页面轮播ViewPager
     */
    private CycleViewPager cycleViewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must run before initCache, because initCache may call initClub, which needs the
        // adapter. initData comes last, so getNearestCity can use a location restored from the
        // cache.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setOnRefreshListener(R.id.swipe_refresh_layout);
        // Location tracking starts here only if permission is already held; otherwise
        // onRequestPermissionsResult starts it once the user grants it.
        if (PermissionUtil.checkSelfPermission(this)) {
            getLocation();
        }
        initView();
        initCache();
        initData();
    }

    /**
     * A one-shot fix: the first update is stored globally, the client is shut down, and the club
     * search is redone for the new city.
     */
    private void getLocation() {
        loc = new GLocationClient(this);
        loc.setLocationListener(new GLocationClient.LocationChangeable() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                C.location = amapLocation;
                saveCache(amapLocation);
                // Stops the client after the first fix, so later movement does not trigger more
                // searches.
                loc.onDestroy();
                getNearestCity();
                doSearchClub();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtil.REQUEST_CODE_ASK_PERMISSIONS) {
            // Only the first grant result is checked, so the request is treated as one permission.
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
        if (loc != null) {
            loc.onDestroy();
        }
    }

    /**
     * Restores the last city and club list from the cache, so the screen shows data before any
     * network reply arrives.
     */
    @Override
    protected void initCache() {
        super.initCache();
        // Only the city name is cached. It is wrapped in an otherwise empty AMapLocation, so
        // getNearestCity can read it like a live fix.
        String cacheString = (String) mCache.getAsObject("Location");
        if (cacheString != null) {
            AMapLocation location = new AMapLocation("");
            location.setCity(cacheString);
            C.location = location;
        }
        MyData cacheData = (MyData) mCache.getAsObject("ClubMain");
        if (cacheData != null)
            initClub(cacheData);
    }

    /**
     * The obj argument is only passed to the superclass; the "ClubMain" entry always stores the
     * current clubdata field.
     */
    @Override
    protected void saveCache(Object obj) {
        super.saveCache(obj);
        mCache.put("ClubMain", clubdata);
    }

    private void initView() {
        setHeaderTitle(R.string.main);
        clubdata = new MyData();
        adapter = new MainBookingClubAdapter(this, clubdata);
        listView = (ListView) findViewById(R.id.booking_listView);
        // These two header views take list positions 0 and 1, which is why onItemClick ignores
        // positions below 2.
        listView.addHeaderView(View.inflate(this, R.layout.main_topview, null));// 顶部视图
        listView.addHeaderView(View.inflate(this, R.layout.main_top_menu, null));
        listView.setOnItemClickListener(this);
        c = new SearchClubPara();
        c.PageSize = 100;
        c.seotype = 1;
        initList(listView, adapter, c, GetMemberClubList.class);
        // Booking buttons inside list rows call back into doAdapterWork, with the row position as
        // the view tag.
        adapter.setWorkListener(new BaseAdapter.AdapterWorkable() {
            @Override
            public void onClicked(View v) {
                doAdapterWork(v);
            }
        });
    }

    private void initData() {
        // Asks for the general banner pictures (no club id); initHomeClub may ask again with the
        // home club id, and whichever reply arrives last fills the banner.
        getMainPicture("");
        getNearestCity();
        initHomeClub(true);
        doSearchClub();
    }

    /**
     * Falls back to the "all clubs" label when there is no location yet; the chosen name goes to
     * both the session and cityName.
     */
    private void getNearestCity() {
        String city = getString(R.string.all_club);
        if (C.location != null) {
            city = C.location.getCity();
        }
        C.session.city = city;
        cityName = city;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The version check runs once per activity instance; later onStart calls skip it.
        if (!autoChecked) {
            autoChecked = true;
            biz.checkVersion(false);
        }
        // On each start the home-club panel is redrawn from the session without a network request
        // (isFirst is false).
        initHomeClub(false);
        // 有当前订单时显示签到入口
        initOrder();
    }

    @Override
    public void refreshData() {

    }

    /**
     * Pull-to-refresh may fetch the home club again (isFirst true) and repeats the club search.
     */
    @Override
    public void swipeRefreshData() {
        initHomeClub(true);
        doSearchClub();
    }

    /**
     * Shows the current city in the area label, then searches clubs for it using the shared
     * PageIndex.
     */
    private void doSearchClub() {
        ViewHelper.setEText(this, R.id.area_name_current, cityName);
        c.cityname = cityName;
        // The "all clubs" label is not a real city, so the city filter is blanked for that search.
        if (cityName.equals(getString(R.string.all_club))) {
            c.cityname = "";
        }
        c.PageIndex = C.PageIndex;
        new MyAsyncTask(this, SearchClub.class).execute(c);
    }

    public void doWork(View v) {
        int vid = v.getId();
        switch (vid) {
            // The bill and tee-time cases below read homeRow, so they rely on initHomeClub having
            // found a home club.
            case R.id.club_package:// 套票
                openIntent(TravelActivity.class, R.string.travel);
                break;
            case R.id.near_club:// 附近俱乐部
                openIntent(NearClubListActivity.class, getString(R.string.near_club));
                break;
            case R.id.sale_bills:// 消费账单
                Bundle bundle = new Bundle();
                bundle.putString("clubid", homeRow.getString("ClubID"));
                openIntent(BillListActivity.class, bundle);
                break;
            case R.id.account_bills:// 月结账单
                Bundle bundle3 = new Bundle();
                bundle3.putString("clubid", homeRow.getString("ClubID"));
                openIntent(BillMonthlyListActivity.class, bundle3);
                break;
            case R.id.area_layout: // 搜索区域 获取区域列表
                doSearchArea();
                break;
            case R.id.search://搜索所有俱乐部
                Bundle b = new Bundle();
                b.putInt("TYPE", 11);
                openIntent(SearchListActivity.class, b);
                break;
            case R.id.my_match://比赛
                openIntent(MatchActivity.class, getString(R.string.match_main));
                break;
            // Needs a login; the screen opens from logined once biz reports success with
            // TYPE_OFTEN_CLUB.
            case R.id.ofen_club:// 常去俱乐部
                biz.checkLogin(TYPE_OFTEN_CLUB);
                break;
            case R.id.qrcode_checkin:// 自助签到
                Bundle bundle5 = new Bundle();
                bundle5.putInt("active", 1);
                openIntent(SelfServiceActivity.class, bundle5);
                break;
            case R.id.home_ttime:// 主页预订球会的预订按钮
                Bundle bundle2 = new Bundle();
                bundle2.putString("clubid", homeRow.getString("ClubID"));
                bundle2.putString("clubName", homeRow.getString("ClubName"));
                openIntent(TeeTimeActivity.class, bundle2);
                break;
        }
    }

    @Override
    public void logined(int type) {
        switch (type) {
            case TYPE_OFTEN_CLUB:// 常去俱乐部
                openIntent(MultiPlayClubListActivity.class, getString(R.string.ofen_club));
                break;
            // Reloads everything after a login started from a booking button, so the IsMember
            // flags for the signed-in user are fetched again.
            case TYPE_ADD_BOOKING:
                initData();
                break;
        }
    }

    private void doSearchArea() {
        String areaName = ViewHelper.getEText(this, R.id.area_name_current);
        Bundle bundle = new Bundle();
        bundle.putString("areaName", areaName);
        // Request code 10009 is matched in onActivityResult to pick up the chosen area.
        openIntent(AreaSearchActivity.class, bundle, 10009);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picked area replaces cityName and the club search runs again for it.
        if (requestCode == 10009 && resultCode == Activity.RESULT_OK) {
            cityName = data.getExtras().getString("areaName");
            doSearchClub();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions 0 and 1 are the two header views added in initView, so club rows start at 2.
        if (position > 1) {
            MyRow row = (MyRow) parent.getItemAtPosition(position);
            if (row != null) {
                Bundle bundle = new Bundle();
                bundle.putString("clubid", row.getString("ClubID"));
                openIntent(ClubDetailActivity.class, bundle);
            }
        }
    }

    @Override
    public void specificOnScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

        // Example: top row at -50 px in position 0 gives 50, still transparent; once 160 is
        // reached the header turns blue_1.
        if (this.getScrollY() < 160) {
            if (!isTransparent) {
                ViewHelper.setBgResource(this, R.id.search_header, R.color.transparent);
                isTransparent = true;
            }
        } else if (isTransparent) {
            ViewHelper.setBgResource(this, R.id.search_header, R.color.blue_1);
            isTransparent = false;
        }
    }

    // 计算列表滚动距离
    public int getScrollY() {
        // Estimates how far the list has scrolled. It assumes each row above the first visible one
        // has that row's height. Once past position 0, it adds the whole list height for the
        // header.
        View c = listView.getChildAt(0); // this is the first visible row
        if (c == null) {

            return 0;
        }
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int top = c.getTop();
        int headerHeight = 0;
        if (firstVisiblePosition >= 1) {
            headerHeight = listView.getHeight();

        }
        // Example: position 2, row height 100, top -20, list height 800 gives 20 + 200 + 800 =
        // 1020.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    @Override
    public void onPostExecute(Class<?> op, Result result) {
        super.onPostExecute(op, result);
        // A successful binding redraws the home club from the session with isFirst false, so it
        // does not ask again.
        if (op == BindMemerClubList.class) {// 获取我的主场球会
            if (result.code == RT.SUCCESS) {
                initHomeClub(false);
            }
        } else if (op == SearchClub.class) {
            if (result.code == RT.SUCCESS) {
                initClub(result.data);
                saveCache(result.data);
            }
        } else if (op == GetMainPicture.class) {
            if (result.code == RT.SUCCESS) {
                initImageBanner(result.data);
            }
        }
    }

    /**
     * Replaces the clubdata reference and copies its rows into the adapter, so adapter positions
     * match the clubdata indexes used by doAdapterWork.
     */
    private void initClub(MyData data) {
        clubdata = data;
        adapter.clear();
        for (MyRow row : clubdata) {
            adapter.add(row);
        }
        adapter.notifyDataSetChanged();
    }

    private void initHomeClub(boolean isFirst) {
        // Only the first home club is shown. Its city drives the weather, and its id drives the
        // banner pictures.
        if (C.session.myHomeClub != null) {
            homeRow = C.session.myHomeClub.get(0);
            ViewHelper.setEText(this, R.id.home_club_name, homeRow.getString("ClubName"));
            ViewHelper.show(this, R.id.home_layout);
            ViewHelper.show(this, R.id.home_club_name);
            ViewHelper.show(this, R.id.home_image_mask);
            initWeather();
            getMainPicture(homeRow.getString("ClubID"));
        } else {
            ViewHelper.hide(this, R.id.home_layout);
            ViewHelper.hide(this, R.id.home_club_name);
            ViewHelper.hide(this, R.id.home_image_mask);
            ViewHelper.hide(this, R.id.weather_layout);
            // The binding request is sent only on a first load for a signed-in user; onStart
            // passes false, so it does not repeat.
            if (isFirst && biz.isLogin()) {
                new MyAsyncTask(this, BindMemerClubList.class).execute();
            }
        }
    }

    private void initWeather() {
        // The weather is cached per city under a "Weather_" prefix; a cache miss falls through to
        // the network call.
        MyData cacheData = (MyData) mCache.getAsObject(String.format("%1s_%2s", "Weather", homeRow.getString("CityName")));
        if (cacheData != null) {
            initWeatherData(cacheData);
        } else {
            CommonApi.getInstance(sContext).GetWeather(homeRow.getString("CityName")).compose(bindToLifecycle())
                    .subscribe(new Action1<Result>() {
                        @Override
                        public void call(Result result) {
                            if (result.code == RT.SUCCESS) {
                                // The reply is cached with a lifetime argument of 3600 under the
                                // same key read above; errors are ignored and leave the weather
                                // hidden.
                                mCache.put(String.format("%1s_%2s", "Weather", homeRow.getString("CityName")), result.data, 3600);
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

    /**
     * Any failure, such as an empty list or a missing field, is swallowed. Because show is the
     * last step, the weather panel then stays hidden.
     */
    private void initWeatherData(MyData data) {
        try {
            MyRow weather = data.get(0);
            ViewHelper.setImage(this, R.id.weather_img, U.decodeUrl(weather.getString("img")));
            // The label is fixed to "明天" (tomorrow), whatever the row holds.
            ViewHelper.setEText(this, R.id.weather_date, "明天");
            ViewHelper.setEText(this, R.id.weather_temp, U.decodeUrl(weather.getString("temperature")));
            ViewHelper.show(this, R.id.weather_layout);
        } catch (Exception e) {

        }

    }

    /**
     * The self check-in entry is visible only while the session has at least one current order.
     */
    private void initOrder() {
        if (C.session.CurOrderNum > 0) {
            ViewHelper.show(this, R.id.qrcode_checkin);

        } else {
            ViewHelper.hide(this, R.id.qrcode_checkin);
        }
    }

    /**
     * The tag set by the adapter is the row's index in clubdata.
     */
    public void doAdapterWork(View v) {
        // ConnType "0" opens the non-reservation booking screen directly; any other value goes
        // through the guest checks below.
        int position = (Integer) v.getTag();
        MyRow row = clubdata.get(position);
        if (row.getString("ConnType").equals("0")) {// 非预约球会
            Bundle bundle = new Bundle();
            bundle.putString("clubid", row.getString("ClubID"));
            bundle.putString("clubName", row.getString("ClubName"));
            openIntent(BookingClubActivity.class, bundle);
        } else {// 预约球会
            // OpenGuest 0 means only members may book: a guest is sent to log in, and a logged-in
            // non-member sees a notice; otherwise the tee-time screen opens.
            if (row.getInt("OpenGuest") == 0) {
                // 未设置允许为非会员预约
                if (!biz.isLogin()) {
                    biz.checkLogin(TYPE_ADD_BOOKING);
                    return;
                }
                if (!row.getString("IsMember").equals("1")) { // 是球会会员直接可进入tee时间表
                    DialogHelper.showInfo(this,
                            R.string.booking_guest_booking);
                    return;
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("clubid", row.getString("ClubID"));
            bundle.putString("clubName", row.getString("ClubName"));
            openIntent(TeeTimeActivity.class, bundle);
        }

    }

    /**
     * Back is always consumed. On this class it asks to confirm exit (dialog type 1). In
     * subclasses it returns to the existing MainActivity, with CLEAR_TOP removing the screens
     * above it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getClass() == MainActivity.class) {
                DialogHelper.showOKCancel(this, 1, com.obnofen.common.R.string.confirm_exit,
                        com.obnofen.common.R.string.app_name);
                b = true;
            } else {
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                b = true;
            }
        } else
            b = super.onKeyDown(keyCode, event);
        return b;
    }

    /**
     * Confirming the exit dialog (type 1) clears the session, logs out and closes the app.
     */
    @Override
    public void processDialogOK(int type, Object tag) {
        super.processDialogOK(type, tag);
        if (type == 1) {
            C.session.clear();
            logout();
            exit(true);
        }
    }

    // 获取广告图片
    private void getMainPicture(String clubid) {
        // The reply reaches onPostExecute and then initImageBanner.
        new MyAsyncTask(this, GetMainPicture.class).execute(clubid);
    }

    private void initImageBanner(MyData data) {
        ViewHelper.show(this, com.obnofen.common.R.id.cycle_viewpager);
        // With no pictures, the static home image is shown in place of the pager.
        if (data.size() < 1) {
            ViewHelper.show(this, R.id.home_image);
            ViewHelper.hide(this, com.obnofen.common.R.id.cycle_viewpager);
        } else {
            ViewHelper.show(this, com.obnofen.common.R.id.cycle_viewpager);
            ViewHelper.hide(this, R.id.home_image);
            // The pager fragment is looked up and configured once (looping, auto-scroll with an
            // interval of 5000, centred transparent indicator); later replies only swap its data.
            if (cycleViewPager == null) {
                cycleViewPager = (CycleViewPager) getFragmentManager()
                        .findFragmentById(com.obnofen.common.R.id.cycle_viewpager);
                cycleViewPager.setPicUrl("mainPic");
                C.baseImageUrl = "";
                cycleViewPager.setCycle(true);
                cycleViewPager.setTime(5000);

                cycleViewPager.setIndicatorCenter();// 设置加载指示器圆点居中
                cycleViewPager.setIndicatorTransparent();
                cycleViewPager.setWheel(true); // 设置结束是否滚动到下一页
            }
            cycleViewPager.clear();
            cycleViewPager.setData(data, this);
        }
    }

    /**
     * 点击图片事件处理
     *
     * @param imageView 点击的图片视图
     */
    @Override
    public void onImageClick(MyRow info, int position, View imageView) {
    }
}
