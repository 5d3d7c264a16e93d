/*
 * Opens each web tab in turn (Discover, Read and Live) and checks the URL its web view loaded. It
 * then finds one item in that page's HTML, replays the item's openH5Link bridge call, and expects
 * an H5 detail screen started with the item's link and share flag. A further call with a package
 * link must go to a view intent instead. The second test turns on night mode from the Mine tab and
 * expects each tab's URL with isNight=1.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.melrario.news.activity.H5FindDetailActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.zhly.R;

import org.jsoup.nodes.Element;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/** The Discover, Read and Live tabs: each loads the page its code names, whose item opens the H5 detail on a page. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

	@BeforeClass
	public static void server() throws Exception {
		Runs.freshServer();
	}

	@Test
	public void webTabsLoadTheirPagesAndOpenLinksInH5Detail() throws Exception {
		// The three arrays run in parallel: index i gives the tab, its fragment tag and the page
		// it must load.
		int[] tabs = { MainTabs.FIND, MainTabs.READ, MainTabs.ZB };
		String[] tags = { "tab_find", "tab_read", "tab_zb" };
		String[] pages = { "https://news.example/discovery/index.html", "https://www.cnepaper.com/h5/lyrb",
				"https://www.vyuan8.com/vyuan/plugin.php?id=vyuan_zhibo&mod=openlistV&zhibo_pid=2210" };
		// an item of each page, with the page it opens and its share flag
		String[] items = { "冬季摄影大赛", "天气", "直播" };
		// The first link is built from the files URL by swapping its /files/ segment for
		// /pages/activity/1.html, so a base ending in /files/ yields the same host with
		// /pages/activity/1.html.
		String[] links = { StandInServer.filesUrl().replace("/files/", "/pages/activity/1.html"), StandInServer.filesUrl() + "weather.html",
				StandInServer.filesUrl() + "live.html?channelId=843" };
		String[] shareFlags = { "1", "0", "1" };
		for (int i = 0; i < tabs.length; i++) {
			MainActivityWithFragment main = MainTabs.open(tabs[i]);
			WebView web = (WebView) main.getSupportFragmentManager().findFragmentByTag(tags[i]).getView()
					.findViewById(R.id.find_webview);
			assertEquals(pages[i], shadowOf(web).getLastLoadedUrl());
			// The selector takes the first li holding a link whose own text is exactly the item
			// name; the ^…$ anchors keep longer titles from matching.
			Element item = CommentTest.get(pages[i]).select("li:has(a:matchesOwn(^" + items[i] + "$))").first();

			// The bridge gets the same argument that the item's own markup passes to openH5Link,
			// as read by CommentTest.call.
			CommentTest.bridge(web, "openH5Link", CommentTest.call(item, "openH5Link"));
			Intent detail = Runs.nextStarted(main, 3000);
			assertEquals(H5FindDetailActivity.class.getName(), detail.getComponent().getClassName());
			assertEquals(links[i], detail.getStringExtra("h5link"));
			assertEquals(shareFlags[i], detail.getStringExtra("shareFlag"));
			H5FindDetailActivity h5 = Robolectric.buildActivity(H5FindDetailActivity.class, detail).setup().get();
			assertEquals(links[i], shadowOf((WebView) h5.findViewById(R.id.webview)).getLastLoadedUrl());
			CommentTest.get(links[i]); // answers 200
		}
		// a link to a package goes to the browser
		MainActivityWithFragment main = MainTabs.open(MainTabs.FIND);
		CommentTest.bridge((WebView) main.getSupportFragmentManager().findFragmentByTag("tab_find").getView()
				.findViewById(R.id.find_webview), "openH5Link", "{\"h5Link\":\"" + StandInServer.filesUrl() + "app.apk\"}");
		Intent browser = Runs.nextStarted(main, 3000);
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertTrue(browser.getDataString().endsWith("/files/app.apk"));
	}

	@Test
	public void webTabsLoadTheirNightPagesInNightMode() throws Exception {
		// night mode turned on by the Mine tab's switch, then the web tabs opened on the same screen
		MainActivityWithFragment main = MainTabs.open(MainTabs.MINE);
		// The night switch is pressed on this same main screen, and the tabs are then opened from
		// its tab bar.
		main.findViewById(R.id.night).performClick();
		try {
			int[] tabs = { MainTabs.FIND, MainTabs.READ, MainTabs.ZB };
			String[] tags = { "tab_find", "tab_read", "tab_zb" };
			// isNight=1 is appended with ? when the URL has no query and with & when it already
			// has one.
			String[] pages = { "https://news.example/discovery/index.html?isNight=1", "https://www.cnepaper.com/h5/lyrb?isNight=1",
					"https://www.vyuan8.com/vyuan/plugin.php?id=vyuan_zhibo&mod=openlistV&zhibo_pid=2210&isNight=1" };
			LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
			for (int i = 0; i < tabs.length; i++) {
				// The tab constants double as child indexes of the tab bar.
				bar.getChildAt(tabs[i]).performClick();
				Runs.until(MainTabs.never(), 300);
				String page = shadowOf((WebView) main.getSupportFragmentManager().findFragmentByTag(tags[i]).getView()
						.findViewById(R.id.find_webview)).getLastLoadedUrl();
				assertEquals(pages[i], page);
				CommentTest.get(page); // answers 200
			}
		} finally {
			// In finally, so night mode is switched off even when an assertion fails.
			SPUtils.put(main, "isNight", false);
		}
	}
}
