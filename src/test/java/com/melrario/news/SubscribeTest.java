/*
 * Tests column subscription against both the server and the app's local subscription table. Before
 * every test the server is reset, the push helper is made on the main thread, and the table's
 * singleton manager is dropped and its rows deleted, so each test starts with no subscription in
 * either place. Tests log in with MainTabs.login, open screens from hand-built intents or from the
 * intents clicks start, and press their controls. They then poll with Runs.until until the
 * screen's text, the server's subscription rows (subscriptions) or the local table
 * (subscribedLocally) show the change. shows, hotRow, showsEmptyView and tab find the rows and
 * lists the checks read.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.ContentDigestVo;
import cn.melrario.moment.vo.UserChannelVo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.activity.AddSubscribeActivity;
import com.melrario.news.activity.ColumnDetailActivity;
import com.melrario.news.activity.ColumnNewsDetailActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.MySubscribeActivity;
import com.melrario.news.activity.RecommendSubScribeActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.database.ColumnSubscribeManager;
import com.melrario.news.fragment.NewsSubscribeFragment;
import com.melrario.news.jpush.JPushHelper;
import com.melrario.news.service.RemoteIntentService;
import com.melrario.zhly.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Column subscription: the subscription channel, the recommend screen (classes, search), a column's page, my subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	/**
	 * Per test, unlike the sub-column tests: subscribing changes server and local data, and each
	 * test expects none left over.
	 */
	@Before
	public void server() throws Exception {
		Runs.freshServer();
		// made on the main thread, as the main screen does when the app starts
		JPushHelper.getInstance();
		// a fresh process: the local subscription table's manager is a static singleton that outlives a test
		java.lang.reflect.Field single = ColumnSubscribeManager.class.getDeclaredField("mInstance");
		// The static instance is cleared so the next getInstance builds a manager over this test's
		// database helper rather than reusing one from an earlier test.
		single.setAccessible(true);
		single.set(null, null);
		// Runs after the reset, so the delete goes through the new manager and its database.
		ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper()).deleteAllColumns();
	}

	static ListView list(android.app.Activity a, int id) {
		// The id finds the pull-to-refresh wrapper; the ListView inside it holds the rows.
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	/** Waits until the list shows the column or news of this name. */
	static boolean shows(final ListView list, final String name) throws Exception {
		return Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount and getItemAtPosition both count any header rows, so i is a list
				// position, not an adapter index.
				for (int i = 0; i < list.getCount(); i++) {
					Object o = list.getItemAtPosition(i);
					if (o instanceof UserChannelVo && name.equals(((UserChannelVo) o).getChannelName())
							|| o instanceof ContentDigestVo && name.equals(((ContentDigestVo) o).getTitle())) {
						// The first row with that name decides: true only once it has a child view
						// laid out, e.g. a match at position 2 needs at least three children. Rows
						// are matched by type, a column by its channel name or a news digest by
						// its title.
						return list.getChildCount() > i;
					}
				}
				return false;
			}
		}, 10000);
	}

	static int subscriptions(int channelId) throws Exception {
		// The number of subscription rows MainTabs.rows returns for this channel id.
		return MainTabs.rows("subscriptions", "channelId", channelId).size();
	}

	static boolean subscribedLocally(int channelId) {
		// Reads only the local table, with no server call, so it can be checked right after a
		// click.
		return ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.isColumnSubscribed(String.valueOf(channelId));
	}

	static UserChannelVo column(int id, String name, String status) {
		UserChannelVo c = new UserChannelVo();
		c.setChannelId(id);
		c.setChannelName(name);
		c.setStatus(status);
		// Every column built here belongs to user 1; the status string is passed as given, e.g.
		// subscribeStateRules passes one that disagrees with the local table.
		c.setUserId(1);
		return c;
	}

	@Test
	public void subscriptionChannelShowsHotColumnsAndTheSubscribedFeed() throws Exception {
		MainTabs.login(new Intent());
		// The local channel table is emptied before the main screen is set up.
		AppContext.getInstance().getDatabaseHelper().getWritableDatabase().delete("news_channel_table", null, null);
		ActivityController<MainActivityWithFragment> screen = Robolectric.buildActivity(MainActivityWithFragment.class).setup();
		final MainActivityWithFragment main = screen.get();
		// the News tab hands its channel request to RemoteIntentService: run it as Android would
		Intent service = null;
		// Drains every service the app has started so far and keeps only the last one.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			service = next;
		}
		// Robolectric records started services but does not run them; the service is created and
		// given its start command here, with flags 0 and start id 1.
		Robolectric.buildService(RemoteIntentService.class, service).create().startCommand(0, 1);
		final LinearLayout nav = (LinearLayout) main.findViewById(R.id.channel_nav);
		assertTrue("channels shown", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// More than three tabs means index 3 exists for the next assert.
				return nav.getChildCount() > 3;
			}
		}, 20000));
		assertEquals("订阅", ((TextView) nav.getChildAt(3)).getText().toString());
		nav.getChildAt(3).performClick();
		ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
		// instantiateItem hands back the fragment the pager already holds for the current page.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		assertTrue(page instanceof NewsSubscribeFragment);
		final ListView feed = ((PullToRefreshListView) page.getView().findViewById(R.id.refreshable_view))
				.getRefreshableView();
		assertTrue("hot columns row", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The hot row is polled for, because it appears only once the feed's data has
				// arrived and laid out.
				return hotRow(feed) != null;
			}
		}, 10000));
		View hot = hotRow(feed).findViewById(R.id.item1);
		// The first hot cell is column 501, whose subscription the next lines check.
		assertEquals("政务发布", ((TextView) hot.findViewById(R.id.descr)).getText().toString());

		hot.findViewById(R.id.switch_subscribe).performClick();
		// No wait: the click writes the local table at once, while the server copy arrives later
		// and is polled for.
		assertTrue("stored locally at once", subscribedLocally(501));
		assertTrue("stored on the server", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return subscriptions(501) == 1;
			}
		}, 10000));

		main.findViewById(R.id.my_sub_layout).performClick();
		assertEquals(MySubscribeActivity.class.getName(), Runs.nextStarted(main, 5000).getComponent().getClassName());
		main.findViewById(R.id.add_sub_layout).performClick();
		assertEquals(RecommendSubScribeActivity.class.getName(), Runs.nextStarted(main, 5000).getComponent().getClassName());
		// Pausing and resuming makes the feed load again, now with the subscribed column's news.
		screen.pause().resume();
		assertTrue("back on the feed: the column's news", shows(feed, "关于冬季供暖的通知"));

		// a hot column's picture opens its page; unsubscribing there takes its news out of the feed
		hotRow(feed).findViewById(R.id.item1).findViewById(R.id.image_layout_gallery).performClick();
		Intent open = Runs.nextStarted(main, 5000);
		assertEquals(ColumnDetailActivity.class.getName(), open.getComponent().getClassName());
		ColumnDetailActivity columnPage = Robolectric.buildActivity(ColumnDetailActivity.class, open).setup().get();
		// its news without a picture of their own show the column's picture
		ListView news = list(columnPage, R.id.refreshable_view);
		assertTrue(shows(news, "关于冬季供暖的通知"));
		// The picture must be a bitmap that arrived over the network, not a placeholder resource,
		// since the news has no picture of its own.
		assertTrue(Runs.showsPicture(news, R.id.right_image));
		final TextView toggle = (TextView) columnPage.findViewById(R.id.prompt);
		assertEquals("取消订阅", toggle.getText().toString());
		toggle.performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "订阅".equals(toggle.getText().toString());
			}
		}, 10000));
		screen.pause().resume();
		assertTrue("the news left the feed", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// getCount includes any header rows; three entries with no digest at position 1 is
				// how this feed looks once the column's news have gone.
				return feed.getCount() == 3 && !(feed.getItemAtPosition(1) instanceof ContentDigestVo);
			}
		}, 10000));
	}

	/** The feed's row of hot columns, if shown. */
	static View hotRow(ListView feed) {
		// Only rows currently laid out are searched, so this returns null if the hot row is
		// scrolled out of view.
		for (int i = 0; i < feed.getChildCount(); i++) {
			if (feed.getChildAt(i).findViewById(R.id.item_hot) != null) {
				return feed.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void recommendScreenFiltersByClassSearchesAndSubscribes() throws Exception {
		MainTabs.login(new Intent());
		RecommendSubScribeActivity a = Robolectric.buildActivity(RecommendSubScribeActivity.class).setup().get();
		ListView classes = (ListView) a.findViewById(R.id.recommend_calss_list);
		ListView columns = list(a, R.id.recommend_subscribe_list);
		assertTrue("first class's columns", shows(columns, "政务发布"));
		// Two classes, and the first has a single column.
		assertEquals(2, classes.getCount());
		assertEquals(1, columns.getCount());

		// Position and id 1 select the second class.
		classes.performItemClick(classes.getChildAt(1), 1, 1);
		assertTrue("second class's columns", shows(columns, "交通出行"));
		assertEquals(2, columns.getCount());
		assertEquals("城市生活", ((UserChannelVo) columns.getItemAtPosition(0)).getChannelName());

		// The first column of the second class is 502, the one the server check waits for.
		columns.getChildAt(0).findViewById(R.id.subscribe).performClick();
		assertTrue("stored on the server", Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return subscriptions(502) == 1;
			}
		}, 10000));

		a.findViewById(R.id.search_subscribe_layout).performClick();
		EditText box = (EditText) a.findViewById(R.id.search_subscribe);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView found = list(a, R.id.recommend_subscribe_list_search);
		// Gives any reply up to a second to arrive, so the zero count below means nothing was sent
		// rather than nothing yet.
		Runs.until(MainTabs.never(), 1000);
		assertEquals("an empty query sends nothing", 0, found.getCount());
		assertEquals(View.GONE, a.findViewById(R.id.no_search_result).getVisibility());

		box.setText("生活");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue("search by name", shows(found, "城市生活"));
		assertEquals(1, found.getCount());
		// The found column shows the unsubscribe text because it was subscribed just above.
		assertEquals("取消订阅", ((TextView) found.getChildAt(0).findViewById(R.id.subscribe)).getText().toString());

		found.getChildAt(0).findViewById(R.id.my_subscribe_itemclik).performClick();
		Intent open = Runs.nextStarted(a, 5000);
		assertEquals(ColumnDetailActivity.class.getName(), open.getComponent().getClassName());
		// The column's page gets the whole column object, here with id 502.
		assertEquals(502, ((UserChannelVo) open.getSerializableExtra("news_detail")).getChannelId().intValue());

		// the clear button, by finger: empties the field and the results; the search stays open
		Runs.tap(a.findViewById(R.id.delete));
		// The field and the results are both emptied by the same tap.
		assertEquals("", box.getText().toString());
		assertEquals(0, found.getCount());
		assertTrue("still searching", box.isShown());
	}

	@Test
	public void columnPageShowsItsNewsAndTogglesTheSubscription() throws Exception {
		MainTabs.login(new Intent());
		Intent i = new Intent().putExtra("news_detail", column(502, "城市生活", "0"));
		final ColumnDetailActivity a = Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get();
		ListView news = list(a, R.id.refreshable_view);
		assertTrue(shows(news, "周末去哪儿：湘江边的市集"));
		// Position 0: this list is taken to have no header row, so the first news is clicked.
		news.performItemClick(news.getChildAt(0), 0, news.getItemIdAtPosition(0));
		// The start is checked at once; the item click opens the news page without a server call.
		Intent item = shadowOf(a).getNextStartedActivity();
		assertEquals(ColumnNewsDetailActivity.class.getName(), item.getComponent().getClassName());
		assertEquals("1011", item.getStringExtra("news_detail"));
		final TextView toggle = (TextView) a.findViewById(R.id.prompt);
		// Status "0" and an empty local table leave the toggle showing the subscribe text.
		assertEquals("订阅", toggle.getText().toString());

		toggle.performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "取消订阅".equals(toggle.getText().toString());
			}
		}, 10000));
		// Once the text has changed, both the server row and the local row are expected to be
		// there already.
		assertEquals(1, subscriptions(502));
		assertTrue(subscribedLocally(502));

		toggle.performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "订阅".equals(toggle.getText().toString());
			}
		}, 10000));
		// Unsubscribing removes both the server row and the local row.
		assertEquals(0, subscriptions(502));
		assertFalse(subscribedLocally(502));
	}

	@Test
	public void mySubscriptionsListsTheColumnsAndUnsubscribes() throws Exception {
		MainTabs.login(new Intent());
		Intent i = new Intent().putExtra("news_detail", column(503, "交通出行", "0"));
		final ColumnDetailActivity detail = Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get();
		// The subscription is made through a column page, as a user would, before my subscriptions
		// is opened.
		detail.findViewById(R.id.prompt).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return subscriptions(503) == 1;
			}
		}, 10000));

		final MySubscribeActivity a = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
		final ListView mine = list(a, R.id.refreshable_view);
		assertTrue(shows(mine, "交通出行"));
		assertEquals(1, mine.getCount());

		// On this screen the row's button unsubscribes, and the row leaves the list.
		mine.getChildAt(0).findViewById(R.id.subscribe).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mine.getCount() == 0;
			}
		}, 10000));
		assertEquals(0, subscriptions(503));
		assertFalse(subscribedLocally(503));

		a.findViewById(R.id.my_subscribe_add).performClick();
		assertEquals(RecommendSubScribeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** Waits until the list's empty view is on screen with a size. */
	static boolean showsEmptyView(final ListView list) throws Exception {
		return Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View empty = list.getEmptyView();
				// isShown and a non-zero size mean the empty view is actually laid out on screen,
				// not just attached to the list.
				return empty != null && empty.isShown() && empty.getWidth() > 0 && empty.getHeight() > 0;
			}
		}, 10000);
	}

	/** The list of the add-subscription screen's tab: 0 推荐订阅, 1 我的订阅. */
	static ListView tab(AddSubscribeActivity a, int position) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_pager);
		// The fragment must already have its view, or getView returns null and the lookup throws.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
		return ((PullToRefreshListView) page.getView().findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	@Test
	public void recommendedColumnsPageOnceAndEmptyListsShowTheirEmptyView() throws Exception {
		MainTabs.login(new Intent());
		MySubscribeActivity mine = Robolectric.buildActivity(MySubscribeActivity.class).setup().get();
		assertTrue("我的订阅 of a user with no subscription", showsEmptyView(list(mine, R.id.refreshable_view)));
		AddSubscribeActivity add = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
		assertTrue("the 我的订阅 tab", showsEmptyView(tab(add, 1)));
		// 推荐订阅 lists every column on its first page, and a finger pull-up adds none twice
		final ListView recommended = tab(add, 0);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Three columns on the first page; the pull-up below must leave that count
				// unchanged.
				return recommended.getAdapter() != null && recommended.getAdapter().getCount() == 3;
			}
		}, 10000));
		// The drags go to the list's grandparent, the pull-to-refresh frame, which reads the
		// gesture.
		View frame = (View) recommended.getParent().getParent();
		// From y 340 to 0 in steps of 10, lifted at the end.
		Runs.drag(frame, 340, 0, true); // scrolls to the last column
		Runs.drag(frame, 340, 0, true); // pulls up
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "没有更多栏目了".equals(MainTabs.toast());
			}
		}, 10000));
		// Still three after the pull-up: the extra page added no column twice.
		assertEquals(3, recommended.getAdapter().getCount());

		for (int id = 501; id <= 503; id++) {
			Intent i = new Intent().putExtra("news_detail", column(id, "", "0"));
			// Each column page is opened only to press its toggle; the empty name does not matter
			// to the server rows counted below.
			Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get().findViewById(R.id.prompt).performClick();
		}
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				// Null filter: every subscription row, one for each of 501 to 503.
				return MainTabs.rows("subscriptions", null, null).size() == 3;
			}
		}, 10000));
		// A new screen, built after all three are subscribed, reads the lists afresh.
		add = Robolectric.buildActivity(AddSubscribeActivity.class).setup().get();
		assertTrue("推荐订阅 with every column subscribed", showsEmptyView(tab(add, 0)));
	}

	@Test
	public void subscribeStateRules() throws Exception {
		// logged out: the toggle opens the login screen and nothing is stored
		Intent i = new Intent().putExtra("news_detail", column(501, "政务发布", "0"));
		ColumnDetailActivity out = Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get();
		out.findViewById(R.id.prompt).performClick();
		// The intent is taken at once: with no login the toggle starts the login screen instead of
		// a server call.
		Intent login = shadowOf(out).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		// Nothing reached the server.
		assertEquals(0, subscriptions(501));

		// the button follows the local table, not the status the opener passed
		MainTabs.login(login);
		// Status "1" in the intent, yet the local table is empty, so the button still offers
		// subscribing.
		i = new Intent().putExtra("news_detail", column(503, "交通出行", "1"));
		ColumnDetailActivity a = Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get();
		assertEquals("订阅", ((TextView) a.findViewById(R.id.prompt)).getText().toString());
		ColumnSubscribeManager.getInstance(AppContext.getInstance().getDatabaseHelper())
				.insertSubscribeColumns(column(502, "城市生活", "1"));
		i = new Intent().putExtra("news_detail", column(502, "城市生活", "0"));
		a = Robolectric.buildActivity(ColumnDetailActivity.class, i).setup().get();
		assertEquals("取消订阅", ((TextView) a.findViewById(R.id.prompt)).getText().toString());
	}
}
