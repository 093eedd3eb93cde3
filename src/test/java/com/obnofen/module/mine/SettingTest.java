/*
 * Covers SettingActivity opened from my page: the toggle stored in PreferenceHelper, the version
 * check, the about page, three help pages shown in ClubIntroductionActivity, and the feedback
 * form. back finishes the top screen and waits for a given one, so every step runs on a known
 * screen. The feedback test reads the private state of BackendServer by reflection and then stops
 * the backend to reach the failure path.
 */
package com.obnofen.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.obnofen.domain.C;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.ttime.ClubIntroductionActivity;
import com.obnofen.util.PreferenceHelper;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** The settings from my page: a switch kept, the about page, the help pages, feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	private AppHost host;
	private SettingActivity settings;

	@Before
	public void setUp() throws Exception {
		System.setProperty("amap.location", "22.53,113.94,深圳市");
		host = new AppHost();
		host.openMyPage();
		host.waitForScreen(MyselfActivity.class, 10);
		host.click(R.id.ic_setting);
		settings = host.waitForScreen(SettingActivity.class, 10);
	}

	@After
	public void tearDown() {
		System.clearProperty("amap.location");
		host.stop();
	}

	/**
	 * Finishes whatever is on top and blocks, for up to five seconds, until the expected screen is
	 * on top again.
	 */
	private void back(Object screen) throws Exception {
		host.top().finish();
		host.waitFor("the screen before", 5, () -> host.top() == screen);
	}

	@Test
	public void settingsAboutAndHelpShowTheirPages() throws Exception {
		host.click(R.id.aotu_login);
		// A single click must store false under aotu_login; reading with a default of true means a
		// missing key would also fail the check.
		assertFalse(PreferenceHelper.getInstance(host.app).getBoolean("aotu_login", true));
		assertTrue(AppHost.texts(settings).containsAll(List.of("自动登录：关", "检查更新", "退出登录")));
		C.CUR_APP_VERSION = com.obnofen.util.U.getVersion(host.app); // as SplashActivity sets it on the app's start
		host.click(R.id.check_version);
		host.waitFor("the version check", 10, () -> "当前已是最新版本。".equals(AppHost.toast()));

		host.click(R.id.about);
		AboutActivity about = host.waitForScreen(AboutActivity.class, 5);
		assertTrue(AppHost.texts(about).containsAll(List.of("关于我们", "Hole19", "V1.0")));
		back(settings);

		host.click(R.id.use_help);
		HelpActivity help = host.waitForScreen(HelpActivity.class, 5);
		int[] entries = {R.id.operating_guide, R.id.pay_help, R.id.about_yuangu};
		// Each help entry must load the content page with the same index in pages, built from the
		// backend URL by replacing /ws with /content/ and the number, for example operating_guide
		// with 4.
		String[] pages = {"4", "2", "3"};
		for (int i = 0; i < entries.length; i++) {
			host.click(entries[i]);
			ClubIntroductionActivity page = host.waitForScreen(ClubIntroductionActivity.class, 10);
			String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
			assertEquals(host.backend.url().replace("/ws", "/content/" + pages[i]), url);
			String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
			// The first text on the page must be the label of the entry that opened it.
			assertEquals(((TextView) help.findViewById(entries[i])).getText().toString(), AppHost.texts(page).get(0));
			assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("</p>"));
			back(help);
		}
	}

	@Test
	public void feedbackIsSentAndAnEmptyOneRefused() throws Exception {
		host.click(R.id.feed_back);
		MyFeedBackActivity fb = host.waitForScreen(MyFeedBackActivity.class, 5);
		assertTrue(AppHost.texts(fb).contains("13800138000"));
		ViewGroup form = (ViewGroup) fb.findViewById(R.id.phone).getParent();
		// The submit control is taken as the last child of the form that holds the phone field, so
		// it must stay last in that layout; submitting an empty form must show msg_hint_feedback
		// in a dialog.
		host.click(form.getChildAt(form.getChildCount() - 1));
		assertEquals(host.app.getString(R.string.msg_hint_feedback), AppHost.dialogTexts().get(0));
		host.pressOk();

		host.type(R.id.feedback_content, "希望增加夜场预订");
		host.click(form.getChildAt(form.getChildCount() - 1));
		host.waitFor("the answer", 10, () -> AppHost.dialog() != null);
		assertEquals(host.app.getString(R.string.submit_sucess), AppHost.dialogTexts().get(0));
		host.pressOk();
		host.waitFor("the settings again", 5, () -> host.top() == settings);
		// Reads the server's private field st and its feedbacks list by reflection; the first
		// entry must hold the member id at index 1 and the text at index 3, so renaming those
		// fields or changing that order breaks this check.
		Field st = BackendServer.class.getDeclaredField("st");
		st.setAccessible(true);
		Object state = st.get(host.backend);
		Field f = state.getClass().getDeclaredField("feedbacks");
		f.setAccessible(true);
		String[] sent = ((List<String[]>) f.get(state)).get(0);
		assertEquals(List.of("10001", "希望增加夜场预订"), List.of(sent[1], sent[3]));

		// With the backend stopped, the same submit must end in a dialog that contains
		// submit_fail.
		host.backend.stop();
		host.click(R.id.feed_back);
		ViewGroup again = (ViewGroup) host.waitForScreen(MyFeedBackActivity.class, 5).findViewById(R.id.phone).getParent();
		host.type(R.id.feedback_content, "希望增加夜场预订");
		host.click(again.getChildAt(again.getChildCount() - 1));
		host.waitFor("the failure", 10, () -> AppHost.dialog() != null && AppHost.dialogTexts().contains(host.app.getString(R.string.submit_fail)));
	}
}
