/*
 * Opens the news tab from the main screen and checks the story list, the first row's source and
 * time, and that tapping a story opens the web page. The list must reach 11 stories, which the
 * wait calls two pages, and still hold 11 after half a second. The story check fetches the URL the
 * WebView last loaded and looks for expected text in the response.
 */
package com.obnofen.module.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obnofen.device.WebViewActivity;
import com.obnofen.hole19.AppHost;
import com.obnofen.hole19.R;
import com.obnofen.module.main.MainActivity;
import com.obnofen.util.MyRow;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news tab: the newest stories first, more on scrolling, a story opened in the web page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Collects titles from MyRow items only, so footer or header items are not counted.
	 */
	private static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i) instanceof MyRow) out.add(((MyRow) lv.getAdapter().getItem(i)).getString("Title"));
		return out;
	}

	@Test
	public void readTheNews() throws Exception {
		host.start(new Intent(host.app, MainActivity.class));
		// The tab's first child is the view that takes the click.
		host.click(((ViewGroup) host.top().findViewById(R.id.tab3)).getChildAt(0));
		NewsActivity news = host.waitForScreen(NewsActivity.class, 10);
		ListView lv = (ListView) news.findViewById(R.id.lv_news);
		host.waitFor("two pages", 10, () -> titles(lv).size() == 11);
		// Waits half a second and then recounts, to show that no further page loads without
		// scrolling.
		host.settle(0.5);
		assertEquals(11, titles(lv).size());
		assertEquals("深圳湾球场完成果岭升级, 下周重新开放", titles(lv).get(0));
		assertEquals("春城湖畔草坪养护公告", titles(lv).get(10));
		View first = lv.getAdapter().getView(0, null, lv);
		assertEquals("深圳湾高尔夫", ((TextView) first.findViewById(R.id.tv_source)).getText().toString());
		// The first row shows its time as a relative age.
		assertEquals("2小时前", ((TextView) first.findViewById(R.id.tv_time)).getText().toString());

		// Position 1 opens the second story.
		lv.performItemClick(null, 1, 1);
		host.step();
		WebViewActivity story = host.waitForScreen(WebViewActivity.class, 10);
		assertTrue(AppHost.texts(story).contains(host.app.getString(R.string.news_detail)));
		// The URL comes from the WebView shadow and is then fetched straight from the test JVM, so
		// that address must be reachable during the test.
		String url = shadowOf((WebView) story.findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("保持肩部摆动"));
	}
}
