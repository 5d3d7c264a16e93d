/*
 * Robolectric tests that drive the News tab of the main screen against StandInServer. Each test
 * starts from an empty channel table and a tourist user set to AREA, opens the tab through
 * newsTab(), and then works real views by id or by position. The server calls that the screens
 * hand to RemoteIntentService run only when runStartedService() runs the last started service
 * intent by hand, so tests call it after each step that starts one. Asynchronous results are
 * awaited with Runs.until, which polls a Callable against a timeout. Server data is read or
 * changed through MainTabs.rows or serverTable before the screens ask for it.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.melrario.news.activity.AreaSubscribeActivity;
import com.melrario.news.activity.ChannelActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.NewsDetailActivity;
import com.melrario.news.activity.NewsSearchActivity1;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.adapter.NewsListAdapter;
import com.melrario.news.common.Config;
import com.melrario.news.database.UserManager;
import com.melrario.news.fragment.H5NewsFragment;
import com.melrario.news.service.RemoteIntentService;
import com.melrario.news.support.utils.SPUtils;
import com.melrario.news.widget.dialog.LoadingDialog;
import com.melrario.zhly.R;

import org.jsoup.nodes.Document;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.melrario.moment.vo.ContentDigestVo;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServer;
import standin.server.Store;

/** The News tab: channels from the server, a channel's list (banner, pull, more, item), channel management, area, search. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

	/**
	 * The area code written into the tourist user before each test; the area-choice test starts
	 * from it and switches to 1018002002.
	 */
	private static final String AREA = "1018001006";

	/** A first start of the app: no channels stored yet, the device's user in the area {@link #AREA}. */
	@Before
	public void firstStartInArea() throws Exception {
		// The server comes up with fresh data before the app asks for anything, and deleting every
		// row of news_channel_table leaves no stored channels, so the tab's channels come from the
		// server.
		Runs.freshServer();
		AppContext app = AppContext.getInstance();
		app.getDatabaseHelper().getWritableDatabase().delete("news_channel_table", null, null);
		UserManager users = UserManager.getInstance(app.getDatabaseHelper());
		users.insertTouristInfo();
		users.updateUserInfo(AREA);
	}

	/** The main screen on its News tab, once the channels the tab asked the server for are shown. */
	private static MainActivityWithFragment newsTab() throws Exception {
		// setup() runs create, start and resume, so the tab has its views; its channel request
		// waits as a started service until runStartedService executes it.
		final MainActivityWithFragment main = Robolectric.buildActivity(MainActivityWithFragment.class).setup().get();
		runStartedService();
		// Polls for up to 20000 ms until the channel nav has at least one child; a false result
		// fails with "channels shown".
		assertTrue("channels shown", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return nav(main).getChildCount() > 0;
			}
		}, 20000));
		return main;
	}

	/**
	 * The strip of channel tabs; texts() reads its children in display order.
	 */
	private static LinearLayout nav(MainActivityWithFragment main) {
		return (LinearLayout) main.findViewById(R.id.channel_nav);
	}

	/**
	 * Collects each child's text in child order, and an empty group gives an empty list; every
	 * child must be a TextView or the cast throws ClassCastException. The tests compare the list's
	 * toString, such as [头条, 本地, ...].
	 */
	private static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) {
			out.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return out;
	}

	/** The list of the channel page on screen, once it holds more rows than its banner header and footer. */
	private static ListView shownList(final MainActivityWithFragment main, final int rows) throws Exception {
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// A one-element array lets the anonymous Callable hand the found list back out, since it
		// can only capture final locals.
		final ListView[] list = new ListView[1];
		assertTrue("list rows", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The pager's current item is asked for on every poll, because a channel click can
				// change the page between polls; its view is null until the fragment is created,
				// and the poll then returns false rather than throwing.
				View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
				list[0] = page == null ? null : ((PullToRefreshListView) page.findViewById(R.id.refreshable_view))
						.getRefreshableView();
				// Two of the count are the banner header and the load-more footer, so rows counts
				// only digests: with rows 4, a count of 6 passes and 5 keeps polling.
				return list[0] != null && list[0].getCount() - 2 >= rows;
			}
		}, 10000));
		return list[0];
	}

	/** The contrast ratio of two colours (WCAG). */
	private static double contrast(int a, int b) {
		// l[0] gathers the relative luminance of a, l[1] that of b.
		double[] l = new double[2];
		for (int i = 0; i < 6; i++) {
			// For i in 0..5, i<3 picks colour a and i%3 picks the byte: shift 0 is blue, 8 green,
			// 16 red; the alpha byte is never read. Each byte becomes a channel value from 0 to 1.
			double v = ((i < 3 ? a : b) >> 8 * (i % 3) & 0xFF) / 255.0;
			// The weights 0.0722, 0.7152 and 0.2126 belong to blue, green and red in that order.
			// Each channel is first turned from sRGB into linear light: values up to 0.03928 are
			// divided by 12.92, and larger ones go through the 2.4 power curve.
			l[i / 3] += new double[] { 0.0722, 0.7152, 0.2126 }[i % 3] * (v <= 0.03928 ? v / 12.92 : Math.pow((v + 0.055) / 1.055, 2.4));
		}
		// The lighter luminance goes on top, so the ratio runs from 1 for equal colours to 21;
		// white against black gives (1 + 0.05) / (0 + 0.05) = 21.
		return (Math.max(l[0], l[1]) + 0.05) / (Math.min(l[0], l[1]) + 0.05);
	}

	/** Runs the remote task the screen handed to RemoteIntentService, as Android starts the service. */
	private static void runStartedService() {
		// Robolectric records started services without running them, so the loop drains the queue
		// and keeps only the last intent; earlier intents are dropped.
		Intent service = null;
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			service = next;
		}
		// Fails when no service has been started since the last drain.
		assertNotNull(service);
		// create() then startCommand(0, 1) runs the service as a start would, with flags 0 and
		// start id 1.
		Robolectric.buildService(RemoteIntentService.class, service).create().startCommand(0, 1);
	}

	/** A table of the stand-in server's data, live. */
	@SuppressWarnings("unchecked")
	private static List<JSONObject> serverTable(String name) throws Exception {
		// table is private in Store, so it is looked up and opened by reflection.
		Method table = Store.class.getDeclaredMethod("table", String.class);
		table.setAccessible(true);
		// Tests add rows to this list before the screen asks, as the pull and video tests do with
		// "contents".
		return (List<JSONObject>) table.invoke(StandInServer.store(), name);
	}

	@Test
	public void newsTabShowsServerChannelsAndAChannelListsItsDigests() throws Exception {
		MainActivityWithFragment main = newsTab();
		// The nav order on a first start in AREA, with the area channel 青山市 last.
		assertEquals("[头条, 本地, 呼声, 订阅, 时政, 青山市]", texts(nav(main)).toString());

		ListView list = shownList(main, 4);
		// Position 0 is the banner header, so the first digest sits at position 1.
		assertEquals("地铁三号线延长线通车", ((ContentDigestVo) list.getItemAtPosition(1)).getTitle());
		View banner = main.findViewById(R.id.image_slider);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// the three-picture row shows its pictures from the server (the placeholders are resources)
		assertEquals("图说：江边的清晨", ((ContentDigestVo) list.getItemAtPosition(2)).getTitle());
		assertTrue(Runs.showsPicture(list, R.id.item_image_0));
		assertTrue(Runs.showsPicture(list, R.id.item_image_1));

		// A click on position 1 must start NewsDetailActivity with the digest's id "1002" as its
		// news_detail extra.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		Intent detail = Runs.nextStarted(main, 5000);
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1002", detail.getStringExtra("news_detail"));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "de")
	public void aLargeReadCountShowsInTenThousandsUnderACommaDecimalLocale() throws Exception {
		// Changes content 1002's server row before the tab loads, so the list the server sends
		// already carries 12345 reads.
		MainTabs.rows("contents", "contentId", 1002).get(0).put("viewCount", 12345);
		MainActivityWithFragment main = newsTab();
		final ListView list = shownList(main, 4);
		// the row of 1002 shows its reads as 1.2万 (a German device formats 1,2), once the list is fresh from the server
		assertTrue(MainTabs.texts(list), Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The expected string is the title, 本报 and the read count run together, as
				// MainTabs.texts returns them for the row.
				return MainTabs.texts(list).contains("地铁三号线延长线通车本报1.2万阅读");
			}
		}, 10000));
	}

	@Test
	public void activityChannelListsActivitiesWhosePageGetsAnAccessCodeAndTheUserAfterLogin() throws Exception {
		// Sets the "stuats" field of channel 92's server row to 1 before the tab loads; the test
		// then expects an entry 活动 in the nav.
		MainTabs.rows("channels", "channelId", 92).get(0).put("stuats", 1);
		final MainActivityWithFragment main = newsTab();
		MainTabs.click(nav(main), "活动");
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		final WebView[] web = new WebView[1];
		// Waits until the current page is an H5NewsFragment with its view built, then takes the
		// WebView inside its pull-to-refresh wrapper.
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
				web[0] = page instanceof H5NewsFragment && ((Fragment) page).getView() != null ? ((PullToRefreshWebView)
						((Fragment) page).getView().findViewById(R.id.refreshable_view)).getRefreshableView() : null;
				return web[0] != null;
			}
		}, 10000));
		String list = shadowOf(web[0]).getLastLoadedUrl();
		// The list is first loaded with userid=-1, while signed out; the failure message is the
		// URL itself.
		assertTrue(list, list.startsWith("https://news.cityportal.example/pages/activity/?ostype=android&userid=-1&appversion="));

		// the list's link opens the activity's page in the channel's WebView, where its bridges answer
		String link = CommentTest.get(list).select("a:containsOwn(冬季摄影大赛)").attr("abs:href");
		// false means the channel's WebViewClient leaves the link to this WebView instead of
		// handling it elsewhere.
		assertFalse(shadowOf(web[0]).getWebViewClient().shouldOverrideUrlLoading(web[0], link));
		Document activity = CommentTest.get(link);
		assertTrue(activity.body().attr("onload").contains("verify('getJurisdiction', {})"));
		// Calls the bridge as the page's onload handler would, asking for getJurisdiction with
		// empty JSON.
		WebPageTest.call(web[0], "verifyJsBridge", "postNotification", "getJurisdiction", "{}");
		assertTrue("a code", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String js = shadowOf(web[0]).getLastLoadedUrl();
				// The answer arrives as a javascript: URL loaded into the WebView; a netException
				// in it would mean the code request failed.
				return js.startsWith("javascript:onVerifyJurisdiction('") && !js.contains("netException");
			}
		}, 10000));

		// 登录, signed out: the login screen; once it closes after the login, the page gets the user
		assertEquals("verify('requireUserToLogin', {})", activity.select("a:containsOwn(登录)").attr("onclick"));
		web[0].loadUrl(link); // the page's URL, which Robolectric's getUrl() gives up to the javascript: loads
		WebPageTest.call(web[0], "verifyJsBridge", "postNotification", "requireUserToLogin", "{}");
		// While signed out, the bridge call must start UserLoginActivity within 3000 ms.
		Intent login = Runs.nextStarted(main, 3000);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		MainTabs.login(login).pause().stop().destroy();
		String js = shadowOf(web[0]).getLastLoadedUrl();
		// Among its quoted arguments, '1' matches userId 1, the server row that PushShareTest
		// reads after MainTabs.login.
		assertTrue(js, js.startsWith("javascript:transferUserDataToWeb('") && js.contains("','1','"));
	}

	@Test
	public void channelPagePullsNewerDigestsAndItsFooterLoadsOlderPages() throws Exception {
		final MainActivityWithFragment main = newsTab();
		// Child 4 of the nav is 时政, the fifth channel in the order the first test asserts.
		nav(main).getChildAt(4).performClick();
		final ListView list = shownList(main, 10);
		assertEquals("10 of its 13 digests, the banner header and the footer", 12, list.getCount());

		// A digest in channel 90, the channel this page shows, with the newest sortDate, so a
		// refresh should put it first.
		JSONObject newer = new JSONObject();
		newer.put("contentId", 4099);
		newer.put("channelId", 90);
		newer.put("title", "时政快讯号外");
		newer.put("contentType", 1);
		newer.put("specialType", 0);
		newer.put("sortDate", "2026-12-16 12:00:00");
		// Added after the first load, so only the pull can bring it.
		serverTable("contents").add(newer);
		// The list's grandparent is the pull-to-refresh view that takes the drag.
		View ptr = (View) list.getParent().getParent();
		Runs.drag(ptr, 10, 190, false); // a short pull, the finger kept on the screen
		// The label lives in the view around ptr, so it is looked up from ptr's parent.
		TextView label = (TextView) ((View) ptr.getParent()).findViewById(R.id.ptr_label);
		int[] at = new int[2], bar = new int[2];
		label.getLocationInWindow(at);
		ptr.findViewById(R.id.pull_to_refresh_search).getLocationInWindow(bar);
		// In window coordinates, the label's bottom edge (its top plus its height) must lie at or
		// above the top of the search bar.
		assertTrue("a short pull shows the label above the search bar", at[1] + label.getHeight() <= bar[1]);
		for (int behind : new int[] { 0xFFF8F8F8, 0xFF070707 }) { // the pixels behind it by day and by night
			// contrast reads no alpha, so only the RGB of the text colour counts.
			assertTrue("the label reads at 3:1", contrast(label.getCurrentTextColor(), behind) >= 3);
		}
		// A longer drag, released this time, which starts the refresh the next assertion waits
		// for.
		Runs.drag(ptr, 10, 610, true);
		assertTrue("a pull shows the newer digest first", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "时政快讯号外".equals(((ContentDigestVo) list.getItemAtPosition(1)).getTitle());
			}
		}, 10000));
		View search = ((View) list.getParent().getParent()).findViewById(R.id.pull_to_refresh_search);
		assertEquals("the pull shows the news search bar", View.VISIBLE, search.getVisibility());
		search.performClick();
		assertEquals(NewsSearchActivity1.class.getName(), Runs.nextStarted(main, 5000).getComponent().getClassName());

		// the refresh ends (its header stays at least a second) before the user goes down to the footer
		Runs.until(MainTabs.never(), 2000);
		// textView is the id of the footer's label inside the list.
		final TextView footer = (TextView) list.findViewById(R.id.textView);
		footer.performClick();
		assertTrue("the older page follows", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The 13 first digests plus the newer one make 14, and the banner header and
				// footer bring the count to 16.
				return list.getCount() == 14 + 2;
			}
		}, 10000));
		// Position 14 is the last digest, since the header takes position 0.
		assertEquals("时政快讯第12期", ((ContentDigestVo) list.getItemAtPosition(14)).getTitle());
		footer.performClick();
		assertTrue("then there is no more", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The second click finds no older page, and the footer's text turns to
				// no_more_news.
				return main.getString(R.string.no_more_news).equals(footer.getText().toString());
			}
		}, 10000));
	}

	@Test
	public void aTapOnEachVideoRowsPicturePlaysInThatRow() throws Exception {
		// Two video digests in channel 1101, contentType 7 and contentShowType 4; the sortDate
		// hours 01 and 02 keep them apart, with 4102 the newer.
		for (int id : new int[] { 4101, 4102 }) {
			JSONObject video = new JSONObject();
			video.put("contentId", id);
			video.put("channelId", 1101);
			video.put("title", "视频" + id);
			video.put("contentType", 7);
			video.put("contentShowType", 4);
			video.put("specialType", 0);
			video.put("sortDate", "2026-12-17 0" + (id - 4100) + ":00:00");
			video.put("newMediaPath", StandInServer.filesUrl() + "video1005.mp4");
			serverTable("contents").add(video);
		}
		MainActivityWithFragment main = newsTab();
		// Child 5 of the nav is 青山市, the area channel.
		nav(main).getChildAt(5).performClick();
		final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		final View screen = main.getWindow().getDecorView();
		// A bitmap the size of the window for the decor view to draw into.
		final Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		assertTrue("the pages scroll to the channel", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				screen.draw(frame); // a frame, which moves the pages' smooth scroll on
				// The pages stand on the channel once scrollX equals the current item times the
				// page width; item 5 on a 480-pixel pager gives 2400.
				return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
			}
		}, 10000));
		ListView list = shownList(main, 3);
		// The header and footer make the ListView wrap NewsListAdapter in a HeaderViewListAdapter;
		// getWrappedAdapter gives the app's adapter back.
		NewsListAdapter adapter = (NewsListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		int taps = 0;
		// Only the rows on screen are children, so both videos must be among them for taps to
		// reach 2.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (list.getChildAt(i).findViewById(R.id.item_video_image) != null) {
				Runs.tap(list.getChildAt(i).findViewById(R.id.item_video_image));
				taps++;
				// The adapter counts rows without headers: the list position
				// getFirstVisiblePosition() + i, minus the header count. With first visible 0,
				// child 2 and one header, the play position is 1.
				assertEquals(list.getFirstVisiblePosition() + i - list.getHeaderViewsCount(), adapter.getPlayPosition());
				// The player must sit in the tapped row's video_player_tx container and not in the
				// container of an earlier row.
				assertSame("plays in the tapped row", list.getChildAt(i).findViewById(R.id.video_player_tx),
						adapter.getVideoPlayer().getParent());
				assertTrue(adapter.getVideoPlayer().isShown());
			}
		}
		assertEquals(2, taps);
	}

	@Test
	public void channelManagementMovesAChannelToMineSavesTheOrderAndUploadsIt() throws Exception {
		final MainActivityWithFragment main = newsTab();
		// channel_more opens channel management; the intent is caught, and its activity is built
		// by hand.
		main.findViewById(R.id.channel_more).performClick();
		Intent open = Runs.nextStarted(main, 5000);
		assertEquals(ChannelActivity.class.getName(), open.getComponent().getClassName());
		final ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, open).setup().get();
		final GridView mine = (GridView) channels.findViewById(R.id.userGridView);
		final GridView interest = (GridView) channels.findViewById(R.id.channelGridView2);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The 2 offered channels and the 6 channels of the nav.
				return interest.getCount() == 2 && mine.getCount() == 6;
			}
		}, 10000));

		// Item 0 of the offered channels is 生活, channel 91 on the server as the later check shows.
		interest.performItemClick(interest.getChildAt(0), 0, 0);
		assertTrue("生活 joins my channels", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.getCount() == 7 && interest.getCount() == 1;
			}
		}, 5000));
		channels.findViewById(R.id.update_button).performClick();
		// After update_button, a tap on item 0 of my channels, 头条, shows channel_tip2 rather than
		// moving it.
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		assertTrue(MainTabs.texts(channels.findViewById(R.id.root_layout)).contains(channels.getString(R.string.channel_tip2)));
		// The 500 ms wait gives a move time to happen before the count is checked.
		Runs.until(MainTabs.never(), 500);
		assertEquals("头条 stays", 7, mine.getCount());
		channels.findViewById(R.id.back).performClick();
		// Back saves and uploads the order, and the screen finishes only after that, so the poll
		// waits on isFinishing.
		assertTrue("saved and uploaded", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return channels.isFinishing();
			}
		}, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
		assertEquals(7, MainTabs.rows("deviceChannels", null, null).size());
		assertEquals("生活", MainTabs.rows("deviceChannels", "channelId", 91).get(0).getString("channelName"));

		// Hands ChannelActivity's result to the main screen, which reloads the nav with 生活 last.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
		assertTrue("the tab shows the saved order", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "[头条, 本地, 呼声, 订阅, 时政, 青山市, 生活]".equals(texts(nav(main)).toString());
			}
		}, 10000));
	}

	@Test
	public void channelManagementShowsEachGroupUnderItsOwnHeading() throws Exception {
		// the server's 本地 group comes with the fourth heading's id, so only two groups come before it
		JSONObject local = MainTabs.rows("groups", "groupId", 2).get(0);
		// This row object is the server's own, so the change is seen by the channel screen's
		// request.
		local.put("groupId", 5);
		try {
			MainActivityWithFragment main = newsTab();
			main.findViewById(R.id.channel_more).performClick();
			ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, Runs.nextStarted(main, 5000)).setup().get();
			final GridView interest = (GridView) channels.findViewById(R.id.channelGridView2);
			assertTrue(Runs.until(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return interest.getCount() == 2;
				}
			}, 10000));
			// channel_2 and channel_4 are heading views: the second shows 兴趣 and the fourth 本地.
			assertEquals("兴趣", ((TextView) channels.findViewById(R.id.channel_2)).getText().toString());
			assertEquals("本地", ((TextView) channels.findViewById(R.id.channel_4)).getText().toString());
		} finally {
			// Put back in finally, so the row is restored even when an assertion fails.
			local.put("groupId", 2);
		}
	}

	@Test
	public void areaChoiceOfACountySwitchesTheAreaCodeAndTheAreaChannel() throws Exception {
		final MainActivityWithFragment main = newsTab();
		// Child 1 is 本地; the 300 ms wait lets the page switch before area_change is read.
		nav(main).getChildAt(1).performClick();
		Runs.until(MainTabs.never(), 300);
		assertEquals("the local channel offers the area switch", View.VISIBLE, main.findViewById(R.id.area_change).getVisibility());
		main.findViewById(R.id.area_change).performClick();
		Intent open = Runs.nextStarted(main, 5000);
		assertEquals(AreaSubscribeActivity.class.getName(), open.getComponent().getClassName());
		final AreaSubscribeActivity area = Robolectric.buildActivity(AreaSubscribeActivity.class, open).setup().get();
		// The screen opens on the city and county of AREA.
		assertEquals("青山市", ((TextView) area.findViewById(R.id.city)).getText().toString());
		assertEquals("云台县", ((TextView) area.findViewById(R.id.county)).getText().toString());

		GridView cities = (GridView) area.findViewById(R.id.city_grid);
		// Item 1 of the city grid; the wait lets the county grid fill for that city.
		cities.performItemClick(cities.getChildAt(1), 1, 1);
		Runs.until(MainTabs.never(), 300);
		GridView counties = (GridView) area.findViewById(R.id.county_grid);
		// Item 1 of that city's counties is 河口区, which the county label shows at once.
		counties.performItemClick(counties.getChildAt(1), 1, 1);
		assertEquals("河口区", ((TextView) area.findViewById(R.id.county)).getText().toString());
		// Back starts the channel reload for the new area, which runStartedService then runs.
		area.findViewById(R.id.back).performClick();
		runStartedService();
		assertTrue("closes once the area's channels are in", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return area.isFinishing();
			}
		}, 10000));
		Intent result = shadowOf(area).getResultIntent();
		// The result intent, SPUtils' area_citycode and Config all carry the new area.
		assertEquals("1018002002", result.getStringExtra("AREA_CODE"));
		assertEquals("1018002", SPUtils.get(area, "area_citycode", ""));
		assertEquals("1018002002", Config.getInstance().getAreaCode(area));

		// Hands the result to the main screen, whose area channel turns from 青山市 into 白水市.
		shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
		assertTrue("the area channel follows", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "[头条, 本地, 呼声, 订阅, 时政, 白水市]".equals(texts(nav(main)).toString());
			}
		}, 10000));
		// The server's deviceChannels row for channel 71 holds the new area code.
		assertEquals("1018002002", MainTabs.rows("deviceChannels", "channelId", 71).get(0).getString("areaCode"));
	}

	@Test
	public void aVolumeKeyLeavesTheAreaScreenAsItIsWhileBackSavesTheArea() throws Exception {
		MainActivityWithFragment main = newsTab();
		nav(main).getChildAt(1).performClick();
		Runs.until(MainTabs.never(), 300);
		main.findViewById(R.id.area_change).performClick();
		AreaSubscribeActivity area = Robolectric.buildActivity(AreaSubscribeActivity.class, Runs.nextStarted(main, 5000)).setup().get();
		// Clears the services started so far, so the checks below see only what the key presses
		// start.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		// onKeyDown is called directly, with no key dispatch.
		area.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertNull("no channel reload", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertFalse("still open", area.isFinishing());
		// Back, unlike the volume key, starts the service that reloads the area's channels.
		area.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNotNull("back reloads the area's channels", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void searchShowsHotWordsRefusesAnEmptySearchAndListsResults() throws Exception {
		MainActivityWithFragment main = newsTab();
		// The search entry starts NewsSearchActivity1, built by hand from the caught intent.
		Runs.tap(main.findViewById(R.id.main_news_search));
		Intent open = Runs.nextStarted(main, 5000);
		final NewsSearchActivity1 search = Robolectric.buildActivity(NewsSearchActivity1.class, open).setup().get();
		final ViewGroup hot = (ViewGroup) search.findViewById(R.id.hot_search);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return hot.getChildCount() == 3;
			}
		}, 10000));
		assertEquals("[地铁, 供暖, 市集]", texts(hot).toString());

		EditText box = (EditText) search.findViewById(R.id.search_box);
		// An empty box with the IME search action is refused with a toast, and no results fragment
		// is added under NEWS_SEARCH_FRAGMENT2_TAG.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals("搜索关键字不能为空", MainTabs.toast());
		assertEquals(null, search.getSupportFragmentManager().findFragmentByTag("NEWS_SEARCH_FRAGMENT2_TAG"));

		// A tap on the first hot word fills the box and searches.
		hot.getChildAt(0).performClick();
		final ListView[] results = new ListView[1];
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// search_listview is null until the results fragment is in place.
				View list = search.findViewById(R.id.search_listview);
				results[0] = list == null ? null : ((PullToRefreshListView) list).getRefreshableView();
				return results[0] != null && results[0].getCount() == 1;
			}
		}, 10000));
		assertEquals("地铁", box.getText().toString());
		// The server's hotWords row for 地铁 reads 31 after this search.
		assertEquals(31, MainTabs.rows("hotWords", "hotWords", "地铁").get(0).getIntValue("count"));
		results[0].performItemClick(results[0].getChildAt(0), 0, results[0].getItemIdAtPosition(0));
		// The detail is started by the search screen, with news_detail 1002.
		assertEquals("1002", Runs.nextStarted(search, 5000).getStringExtra("news_detail"));
	}

	@Test
	public void aSearchWithoutTheServerShowsTheNoNetworkViewAndClosesTheLoadingDialog() throws Exception {
		MainActivityWithFragment main = newsTab();
		Runs.tap(main.findViewById(R.id.main_news_search));
		final NewsSearchActivity1 search = Robolectric.buildActivity(NewsSearchActivity1.class, Runs.nextStarted(main, 5000)).setup().get();
		StandInServer.stop(); // no network: the next test's freshServer starts it again
		EditText box = (EditText) search.findViewById(R.id.search_box);
		box.setText("地铁");
		// The search for 地铁 goes out while the server is down.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("the no-network view shows", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View noNetwork = search.findViewById(R.id.no_network);
				return noNetwork != null && noNetwork.getVisibility() == View.VISIBLE;
			}
		}, 10000));
		// The latest dialog is the LoadingDialog of the search, and it must no longer be showing
		// once the failure view is up.
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
