package com.obnofen.module.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.module.mywallet.MyWalletActivity;
import com.obnofen.util.MyRow;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's start: splash, then the guide on a first start, or the start-up ad and the home screen later. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
		// session is a static field and outlives each test, so a kept ad is cleared for every
		// test.
		C.session.guildAd = null;
	}

	@After
	public void tearDown() {
		// Only one test sets the property, but every test clears it.
		System.clearProperty("amap.location");
		host.stop();
	}

	@Test
	public void firstStartShowsTheGuide() throws Exception {
		host.start(new Intent(host.app, SplashActivity.class));
		GuideActivity guide = host.waitForScreen(GuideActivity.class, 10);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
		assertTrue(pager.getAdapter().getCount() > 1);
		// The area lists are already loaded by the time the guide shows.
		assertTrue(C.session.allAreaList.size() > 0);
		assertTrue(C.session.hotArea.size() > 0);
		// dragged onto, the last page shows; dragged on past it, the app opens
		pager.setCurrentItem(1, false);
		pager.beginFakeDrag();
		pager.fakeDragBy(-pager.getWidth());
		pager.endFakeDrag();
		host.step();
		assertSame(guide, host.top());
		pager.beginFakeDrag();
		// The drag is not ended; moving past the last page is enough to open the home screen.
		pager.fakeDragBy(-100);
		host.waitForScreen(MainActivity.class, 10);
	}

	@Test
	public void laterStartShowsTheAdThenTheHomeScreen() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		// With the guide marked as seen, the splash leads to the ad instead.
		host.guideSeen();
		host.start(new Intent(host.app, SplashActivity.class));
		host.waitForScreen(GuideAdActivity.class, 10);
		host.click(R.id.layout_skip);
		MainActivity main = host.waitForScreen(MainActivity.class, 10);
		ListAdapter clubs = ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.booking_listView)).getAdapter()).getWrappedAdapter();
		host.waitFor("clubs", 10, () -> clubs.getCount() > 0);
		assertTrue(AppHost.texts(main).contains("深圳市"));
		// Every club listed is in the located city.
		for (int i = 0; i < clubs.getCount(); i++)
			assertEquals("深圳市", ((MyRow) clubs.getItem(i)).getString("CityName"));
		// the ad's countdown, skipped, opens no second home screen when it would have run out
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		host.step();
		assertSame(main, host.top());

		// started again with the ad kept: the splash shows its five seconds, then the ad; its second page's countdown opens one home screen
		Activity splash = host.start(new Intent(host.app, SplashActivity.class));
		host.step();
		// Right after starting, the splash is still on top.
		assertSame(splash, host.top());
		GuideAdActivity ad = host.waitForScreen(GuideAdActivity.class, 10);
		((ViewPager) ((ViewGroup) ad.getFragmentManager().findFragmentById(R.id.cycle_viewpager).getView()).getChildAt(0)).setCurrentItem(1);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		MainActivity home = host.waitForScreen(MainActivity.class, 10);
		host.step();
		// Only one home screen opens: it stays on top after another step.
		assertSame(home, host.top());
		// a splash the user leaves opens nothing when its five seconds are over
		host.start(new Intent(host.app, SplashActivity.class)).finish();
		host.step();
		// Real time just past the splash's five seconds.
		Thread.sleep(5500);
		host.step();
		assertSame(home, host.top());
	}

	@Test
	public void aSkinWithoutAStatusBarColourShowsTheScreens() throws Exception {
		host.backend.skinColor("system_status_bcolor", "");
		host.guideSeen();
		host.start(new Intent(host.app, SplashActivity.class));
		host.waitForScreen(GuideAdActivity.class, 10);
		host.click(R.id.layout_skip);
		host.waitForScreen(MainActivity.class, 10);
		// The wallet is opened through the fourth tab and a log-in, so screens beyond the home
		// screen are also shown with this skin.
		host.click(((ViewGroup) host.top().findViewById(R.id.tab4)).getChildAt(0));
		host.logIn();
		host.click(R.id.my_wallet);
		host.waitForScreen(MyWalletActivity.class, 10);
	}
}
