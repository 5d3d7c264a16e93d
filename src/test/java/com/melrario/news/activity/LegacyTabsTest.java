/*
 * Drives three tab activities of MainActivity against the back end that Runs.freshServer resets
 * before each test. Each test starts a tab through tab() and waits in waitForItems until its list
 * or grid has enough items. It then clicks one item and checks the started Intent's target class
 * and its serialized news_detail. The events test goes on through the page's bridge calls to a row
 * on the server.
 */
package com.melrario.news.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.AdapterView;

import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.ServiceInfoVo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.CommentTest;
import com.melrario.news.MainTabs;
import com.melrario.news.Runs;
import com.melrario.zhly.R;

import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The old tab screen's list tabs. MainActivity hosts them in a TabHost whose tab activities Robolectric does not run, so
 * each tab is started here with the host as its parent, as the TabHost does.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTabsTest {

	private MainActivity host;

	@Before
	public void start() throws Exception {
		Runs.freshServer();
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private <T extends Activity> T tab(Class<T> tabClass) throws Exception {
		// Setup runs the tab's whole start-up before its parent is set, so only calls made later,
		// such as item clicks, see the host as parent.
		T tab = Robolectric.buildActivity(tabClass, new Intent(host, tabClass)).setup().get();
		shadowOf(tab).setParent(host);
		return tab;
	}

	private static void waitForItems(final AdapterView<?> list, final int count) throws Exception {
		// Fails the test when Runs.until gives false, that is when the condition has not held
		// within the 10000 it is given; a null adapter counts as not ready, and more items than
		// count also pass.
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= count;
			}
		}, 10000));
	}

	@Test
	public void servicesListShowsServerServicesAndOpensTheirPage() throws Exception {
		ServiceActivity services = tab(ServiceActivity.class);
		AdapterView<?> grid = (AdapterView<?>) services.findViewById(R.id.service_grid);
		waitForItems(grid, 2);
		String[] names = { "公交查询", "天气" };
		for (int i = 0; i < names.length; i++) {
			// A null view is passed, and the click goes to the grid's item listener with the
			// adapter's id for that position.
			grid.performItemClick(null, i, grid.getAdapter().getItemId(i));
			// Taking the next started Intent removes it, so each loop turn sees only the page that
			// its own click opened.
			Intent page = shadowOf(host).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(names[i], ((ServiceInfoVo) page.getSerializableExtra("news_detail")).getServiceName());
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
			CommentTest.get(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl()); // answers 200
		}
	}

	@Test
	public void eventsListShowsServerEventsAndOpensTheSharePage() throws Exception {
		// Signed in first, because the bridge check below expects the user id '1' from that
		// sign-in.
		MainTabs.login(new Intent());
		ActivitiesActivity events = tab(ActivitiesActivity.class);
		AdapterView<?> list = ((PullToRefreshListView) events.findViewById(R.id.refreshable_view)).getRefreshableView();
		waitForItems(list, 1);
		// The list's count minus its adapter's count is taken as the number of rows before the
		// first event: counts 3 and 2 would give position 1, and equal counts give 0.
		int position = list.getCount() - list.getAdapter().getCount();
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		Intent page = shadowOf(host).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("activity_share", page.getStringExtra("activity_type"));
		assertEquals("冬季摄影大赛", ((ServiceInfoVo) page.getSerializableExtra("news_detail")).getServiceName());

		// the event's page asks on load for the signed-in user, and its QQ control shares the event, logged on the server
		final WebView web = (WebView) Robolectric.buildActivity(WebViewActivity.class, page).setup().get().findViewById(R.id.webview);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/pages/activity/1.html"));
		Document event = CommentTest.get(url);
		assertTrue(event.body().attr("onload").contains("post('RequestUserid', {})"));
		CommentTest.bridge(web, "RequestUserid", "{}");
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "javascript:loadUserId('1')".equals(shadowOf(web).getLastEvaluatedJavascript());
			}
		}, 3000));
		// The bridge argument for QQShare is what CommentTest.call takes out of the page.
		CommentTest.bridge(web, "QQShare", CommentTest.call(event, "QQShare"));
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// The share is not checked at once: the server's shareLogs table is polled for up
				// to 10000 until it holds a row with activityId 1.
				return !MainTabs.rows("shareLogs", "activityId", 1).isEmpty();
			}
		}, 10000));
	}

	@Test
	public void radioListShowsServerStationsAndOpensTheirDetail() throws Exception {
		RadioActivity radio = tab(RadioActivity.class);
		AdapterView<?> list = ((PullToRefreshListView) radio.findViewById(R.id.refreshable_view)).getRefreshableView();
		waitForItems(list, 2);
		int header = list.getCount() - list.getAdapter().getCount();
		// Here the position doubles as the id, unlike the other clicks, which pass the adapter's
		// id.
		list.performItemClick(null, header, header);
		// The detail is read from the tab's own started Intents, not from the host's as in the
		// other two tests.
		Intent detail = shadowOf(radio).getNextStartedActivity();
		assertEquals(RadioDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("早间新闻广播", ((ContentDigestVo) detail.getSerializableExtra("news_detail")).getTitle());
	}
}
