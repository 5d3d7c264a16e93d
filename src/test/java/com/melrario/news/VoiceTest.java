/*
 * Walks the voice posts feature as a user would. It starts from the launcher through the splash
 * and guide to the main screen, picks the 呼声 channel, then pages its tabs, opens posts, publishes,
 * replies, favourites and searches. Lists are checked through their adapters' items and through
 * rows built by the adapter, and each activity is built from the intent the previous screen
 * started. The main field is set by voiceTab, and publishForm and switchArea read it, so voiceTab
 * must run first in any test that uses them. The server is reset before every test because tests
 * add posts, comments and favourites.
 */
package com.melrario.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melrario.moment.vo.MelrarioHushengList;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melrario.news.activity.AreaSubscribeActivity;
import com.melrario.news.activity.MainActivityWithFragment;
import com.melrario.news.activity.SplashActivity;
import com.melrario.news.activity.UserLoginActivity;
import com.melrario.news.activity.VoiceDetailActivity;
import com.melrario.news.activity.VoiceFavoriteActivity;
import com.melrario.news.activity.VoicePublish2Activity;
import com.melrario.news.activity.VoiceSearchActivity;
import com.melrario.news.bean.Voice;
import com.melrario.news.fragment.VoiceFavoriteFragment;
import com.melrario.news.fragment.VoiceListFragment;
import com.melrario.news.widget.dialog.ShareDialog;
import com.melrario.news.widget.dialog.TextSizeDialog;
import com.melrario.zhly.R;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/** Voice posts ("呼声"): the list of news channel 80, a post with its comments, publishing, search and my voices. */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

	/**
	 * The first page of the all-posts tab, in list order; the eleventh post only comes with the
	 * next page.
	 */
	private static final List<String> PAGE_ONE_OF_ALL = Arrays.asList("小区门口路灯不亮", "建议增加夜间公交", "白水市民建议9",
			"白水市民建议8", "白水市民建议7", "白水市民建议6", "白水市民建议5", "白水市民建议4", "白水市民建议3", "白水市民建议2");

	private MainActivityWithFragment main;

	@Before
	public void server() throws Exception {
		Runs.freshServer();
	}

	@Test
	public void voiceChannelListsPostsByKindAndAreaPagesAndOpensOne() throws Exception {
		View voice = voiceTab();
		// Tab 0 holds a single post, while tab 2 below lists everything.
		assertEquals(Arrays.asList("建议增加夜间公交"), titles(page(voice, 0, 1)));
		final ListView all = page(voice, 2, 10);
		assertEquals(PAGE_ONE_OF_ALL, titles(all));
		// Selecting the tenth and last row must bring the next page: the list grows to 11, with
		// 白水市民建议1 at the end.
		all.setSelection(9);
		assertTrue(Runs.until(count(all, 11), 10000));
		assertEquals("白水市民建议1", titles(all).get(10));

		// Position 1 is 建议增加夜间公交, which is post 1 elsewhere in this class, so the detail intent
		// must carry "1" under news_detail.
		all.performItemClick(null, 1, 1);
		Intent detail = Runs.nextStarted(main, 5000);
		assertEquals(VoiceDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("news_detail"));
		voice.findViewById(R.id.search_box).performClick();
		assertEquals(VoiceSearchActivity.class.getName(), Runs.nextStarted(main, 5000).getComponent().getClassName());

		// the local list shows the area chosen by its area switch: a city (白水市), then a county (云台县)
		((ViewPager) voice.findViewById(R.id.viewpager)).setCurrentItem(1, false);
		// A condition that never holds, used as a one-second pause for the page switch.
		Runs.until(MainTabs.never(), 1000);
		// City index 1 with no county (-1 skips the county grid) lists 9 posts, the newest first.
		// City 0 with county 5 lists only the 2 posts of that county.
		assertEquals("白水市民建议9", titles(switchArea(voice, 1, -1, 9)).get(0));
		assertEquals(Arrays.asList("小区门口路灯不亮", "建议增加夜间公交"), titles(switchArea(voice, 0, 5, 2)));
	}

	@Test
	public void publishingNeedsLoginAnAreaATitleAndTextThenTheListsShowThePost() throws Exception {
		View voice = voiceTab();
		final ListView all = page(voice, 2, 10);
		// Signed out, the publish button must lead to the login screen instead of the form.
		visiblePage(voice).findViewById(R.id.voice_publish).performClick();
		Intent login = Runs.nextStarted(main, 5000);
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		MainTabs.login(login);
		VoicePublish2Activity form = publishForm(voice);
		// Sending with no area chosen is refused with the area prompt, before the title or text
		// are checked.
		form.findViewById(R.id.ok_img).performClick();
		assertEquals("请选择事发地区", MainTabs.toast());
		// area choice: city 青山市 (first), its third county 西岭县, where nobody has posted yet
		chooseArea(form, 0, 2);
		assertEquals("青山市/西岭县", ((TextView) form.findViewById(R.id.area)).getText().toString());
		((EditText) form.findViewById(R.id.title1)).setText("西岭路段积水");
		form.findViewById(R.id.ok_img).performClick();
		assertEquals("请输入发言内容", MainTabs.toast());
		// The refused sends store nothing: the table still holds the 11 posts listed in the first
		// test.
		assertEquals(11, MainTabs.rows("voices", null, null).size());

		((EditText) form.findViewById(R.id.content)).setText("一下雨就积水。");
		form.findViewById(R.id.ok_img).performClick();
		// A successful send finishes the form, and only then is the stored row read.
		assertTrue(Runs.until(finishing(form), 10000));
		JSONObject post = MainTabs.rows("voices", "title", "西岭路段积水").get(0);
		assertEquals("一下雨就积水。", post.getString("content"));
		assertEquals("1018001003", post.getString("areaCode"));
		// a second post in 长乐市 (third city), county 新安县: a city with no posts at all
		form = publishForm(voice);
		// City index 2 has no posts yet, so the second post checks that an area with an empty list
		// also takes a post.
		chooseArea(form, 2, 1);
		((EditText) form.findViewById(R.id.title1)).setText("新安桥头缺路灯");
		((EditText) form.findViewById(R.id.content)).setText("桥头晚上一片黑。");
		form.findViewById(R.id.ok_img).performClick();
		assertTrue(Runs.until(finishing(form), 10000));

		((PullToRefreshListView) visiblePage(voice).findViewById(R.id.refreshable_view)).setRefreshing();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return titles(all).containsAll(Arrays.asList("西岭路段积水", "新安桥头缺路灯"));
			}
		}, 10000));
		List<String> places = Arrays.asList("长乐市/新安县", "青山市/西岭县");
		// The row text and the detail page must both show city/county for each new post, in the
		// same order as places.
		assertEquals(places, Arrays.asList(location(all, titles(all).indexOf("新安桥头缺路灯")),
				location(all, titles(all).indexOf("西岭路段积水"))));
		assertEquals(places, Arrays.asList(
				text(openPost(MainTabs.rows("voices", "title", "新安桥头缺路灯").get(0).getString("id")), R.id.location),
				text(openPost(post.getString("id")), R.id.location)));
		// 我的呼声, 我发表的
		ListView published = myVoices(1);
		assertTrue(Runs.until(count(published, 2), 10000));
		// Compared as sets, since the test does not fix the order of the published page.
		assertEquals(new HashSet<String>(places), new HashSet<String>(Arrays.asList(location(published, 0),
				location(published, 1))));
	}

	@Test
	public void aPostShowsItsCommentsTakesAReplyAndIsFavouritedAndUnfavourited() throws Exception {
		// Replying and favouriting need a signed-in user, which MainTabs.login sets up before the
		// post opens.
		MainTabs.login(null);
		VoiceDetailActivity detail = openPost("1");
		assertEquals("建议增加夜间公交", text(detail, R.id.voice_title));
		assertEquals("青山市/云台县", text(detail, R.id.location));
		assertTrue(MainTabs.texts(detail.findViewById(R.id.comment_container)).contains("已转交公交公司研究。"));
		// The body is not in a TextView; it is the HTML data handed to the web view.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("晚上十点以后公交太少"));
		detail.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		assertTrue(Runs.until(toast("分享成功"), 10000));
		detail.findViewById(R.id.text_size_icon).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof TextSizeDialog);

		detail.findViewById(R.id.voice_reply).performClick();
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.reply_box)).setText("支持！");
		reply.findViewById(R.id.ok).performClick();
		assertTrue(Runs.until(toast("评论成功，请等待审核"), 10000));
		// The comments are read from a newly opened detail page. It must show the signed-in user's
		// name beside the reply.
		String comments = MainTabs.texts(openPost("1").findViewById(R.id.comment_container));
		assertTrue(comments.contains("小李") && comments.contains("支持！"));

		detail.findViewById(R.id.favorite_layout).performClick();
		assertTrue(Runs.until(toast("收藏成功"), 10000));
		// The favourite row carries voiceType 2, the same type as the collected page that
		// myVoices(2) opens.
		assertEquals(2, MainTabs.rows("myVoices", "voiceId", 1).get(0).getIntValue("voiceType"));
		// A second tap on the same control toggles the favourite off, and the row must be gone.
		detail.findViewById(R.id.favorite_layout).performClick();
		assertTrue(Runs.until(toast("取消收藏"), 10000));
		assertTrue(MainTabs.rows("myVoices", "voiceId", 1).isEmpty());
	}

	@Test
	public void searchFindsPostsByTheirWords() throws Exception {
		final VoiceSearchActivity search = Robolectric.buildActivity(VoiceSearchActivity.class).setup().get();
		EditText box = (EditText) search.findViewById(R.id.search_box);
		box.setText("路灯");
		// The search runs on the keyboard's search action, not on each change of text.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		final ListView list = ((PullToRefreshListView) search.findViewById(R.id.refreshable_view)).getRefreshableView();
		assertTrue(Runs.until(count(list, 1), 10000));
		assertEquals(Arrays.asList("小区门口路灯不亮"), titles(list));

		box.setText("地铁");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return search.findViewById(R.id.no_search_result).getVisibility() == View.VISIBLE;
			}
		}, 10000));
		// With no match, the empty-result view shows and the list's adapter holds no rows.
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void myVoicesListCollectedPostsAndDeletesOnLongPress() throws Exception {
		MainTabs.login(null);
		// Each favourite is awaited before the next post is opened, so both rows exist before the
		// list is read.
		for (final String id : new String[] { "1", "3" }) {
			openPost(id).findViewById(R.id.favorite_layout).performClick();
			assertTrue(Runs.until(new Callable<Boolean>() {
				@Override
				public Boolean call() throws Exception {
					return MainTabs.rows("myVoices", "voiceId", id).size() == 1;
				}
			}, 10000));
		}
		final ListView collected = myVoices(2);
		// post 3, of 白水市, is listed beside post 1
		assertTrue(Runs.until(count(collected, 2), 10000));
		List<String> listed = new ArrayList<String>();
		for (int i = 0; i < collected.getAdapter().getCount(); i++) {
			listed.add(((Voice) collected.getAdapter().getItem(i)).getVoiceTitle());
		}
		assertTrue(listed.containsAll(Arrays.asList("建议增加夜间公交", "白水市民建议1")));
		int first = listed.indexOf("建议增加夜间公交");

		// The listener is called directly with a null view; the long-press handler must work from
		// the position alone.
		collected.getOnItemLongClickListener().onItemLongClick(collected, null, first, first);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete).performClick();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return MainTabs.rows("myVoices", "voiceId", 1).isEmpty();
			}
		}, 10000));
		// The deletion also removes the row from the open list, without any reload done here.
		assertEquals(1, collected.getAdapter().getCount());
	}

	/** The app from its launcher to the main screen, then the news channel "呼声" chosen on the channel bar. */
	private View voiceTab() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash starts the guide first; answering it with RESULT_OK makes the splash start
		// the main screen next.
		Intent guide = Runs.nextStarted(splash, 20000);
		shadowOf(splash).receiveResult(guide, Activity.RESULT_OK, null);
		main = Robolectric.buildActivity(MainActivityWithFragment.class, Runs.nextStarted(splash, 5000)).setup().get();
		final View nav = main.findViewById(R.id.channel_nav);
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Retried until the channel bar has a 呼声 entry that can be clicked, since the
				// channels arrive from the server.
				return MainTabs.click(nav, "呼声");
			}
		}, 20000));
		// A one-slot array, so the anonymous Callable can hand the found view back.
		final View[] root = new View[1];
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The voice list lives in a child fragment of a tab fragment, so both levels are
				// searched.
				for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
					for (Fragment f : tab.getChildFragmentManager().getFragments()) {
						if (f instanceof VoiceListFragment && f.getView() != null) {
							root[0] = f.getView();
							return true;
						}
					}
				}
				return false;
			}
		}, 10000));
		return root[0];
	}

	/** The publish form that the voice list's publish button opens (signed in). */
	private VoicePublish2Activity publishForm(View voice) throws Exception {
		// The caller must already be signed in; otherwise the button starts the login screen and
		// the class check below fails.
		visiblePage(voice).findViewById(R.id.voice_publish).performClick();
		Intent publish = Runs.nextStarted(main, 5000);
		assertEquals(VoicePublish2Activity.class.getName(), publish.getComponent().getClassName());
		return Robolectric.buildActivity(VoicePublish2Activity.class, publish).setup().get();
	}

	/** Chooses city and county on the form's area wheels. */
	private static void chooseArea(VoicePublish2Activity form, int city, int county) {
		form.findViewById(R.id.area).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.city)).setCurrentItem(city);
		((WheelView) dialog.findViewById(R.id.county)).setCurrentItem(county);
		dialog.findViewById(R.id.ok).performClick();
	}

	/** 我的呼声 from the Mine tab: its page of the given type (1 published, 2 collected). */
	private static ListView myVoices(int type) throws Exception {
		MainActivityWithFragment mine = MainTabs.open(MainTabs.MINE);
		mine.findViewById(R.id.voice_layout).performClick();
		Intent mineVoices = Runs.nextStarted(mine, 5000);
		assertEquals(VoiceFavoriteActivity.class.getName(), mineVoices.getComponent().getClassName());
		VoiceFavoriteActivity favourites = Robolectric.buildActivity(VoiceFavoriteActivity.class, mineVoices).setup().get();
		((ViewPager) favourites.findViewById(R.id.viewpager)).setCurrentItem(type - 1, false);
		return favouriteList(favourites, type);
	}

	/** The place that the list's row shows. */
	private static String location(ListView list, int position) {
		// A fresh row is built by the adapter with no recycled view, so it does not depend on
		// which rows are laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.location)).getText().toString();
	}

	/** Chooses an area on the area screen that the local list's switch opens; the local list once it has reloaded. */
	private ListView switchArea(View voice, int city, int county, int posts) throws Exception {
		// The switch starts the area screen for a result, read below with request code 258 and
		// extra voice_choice.
		visiblePage(voice).findViewById(R.id.voice_area_switch).performClick();
		Runs.until(MainTabs.never(), 300);
		ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(258, forResult.requestCode);
		assertEquals("voice_choice", forResult.intent.getStringExtra("news_detail"));
		AreaSubscribeActivity area = Robolectric.buildActivity(AreaSubscribeActivity.class, forResult.intent).setup().get();
		GridView cities = (GridView) area.findViewById(R.id.city_grid);
		cities.performItemClick(null, city, city);
		if (county >= 0) {
			GridView counties = (GridView) area.findViewById(R.id.county_grid);
			counties.performItemClick(null, county, county);
		}
		area.findViewById(R.id.back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(area).getResultCode());
		// The list is taken before the result is delivered, so the wait below watches this same
		// list reload.
		ListView local = visibleList(voice);
		// The result is matched to the request by the intent that was started.
		shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_OK, null);
		assertTrue(Runs.until(count(local, posts), 10000));
		return local;
	}

	/** Chooses a tab of the voice list; its list once it shows the given number of posts. */
	private static ListView page(View voice, int tab, int posts) throws Exception {
		((ViewPager) voice.findViewById(R.id.viewpager)).setCurrentItem(tab, false);
		// Switched without animation, then given a short pause so the page's fragment can start
		// loading.
		Runs.until(MainTabs.never(), 300);
		ListView list = visibleList(voice);
		assertTrue(Runs.until(count(list, posts), 10000));
		return list;
	}

	private static View visiblePage(View voice) {
		ViewPager pager = (ViewPager) voice.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The shown page is the child whose left edge equals the pager's scroll, because
			// children are not kept in page order. The method returns null if no child matches.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		return null;
	}

	private static ListView visibleList(View voice) {
		return ((PullToRefreshListView) visiblePage(voice).findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	private static ListView favouriteList(VoiceFavoriteActivity activity, int type) throws Exception {
		Runs.until(MainTabs.never(), 500);
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			// Both pages use the same fragment class, so the voice_type argument picks the right
			// one; null if none matches.
			if (f instanceof VoiceFavoriteFragment && f.getArguments().getInt("voice_type") == type) {
				return (ListView) f.getView().findViewById(R.id.listView);
			}
		}
		return null;
	}

	private static VoiceDetailActivity openPost(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceDetailActivity.class);
		intent.putExtra("news_detail", id);
		final VoiceDetailActivity detail = Robolectric.buildActivity(VoiceDetailActivity.class, intent).setup().get();
		assertTrue(Runs.until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both checks are needed: the layout can become visible before the title text has
				// arrived.
				return detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE
						&& text(detail, R.id.voice_title).length() > 0;
			}
		}, 10000));
		return detail;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows in these lists are MelrarioHushengList items, while the favourites list holds
			// Voice items, read separately.
			out.add(((MelrarioHushengList) list.getAdapter().getItem(i)).getTitle());
		}
		return out;
	}

	private static Callable<Boolean> count(final ListView list, final int n) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The adapter is null until the first load, so a null adapter counts as not yet
				// matching.
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		};
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Compares the latest toast's text, so an earlier toast does not satisfy a later
				// wait.
				return text.equals(MainTabs.toast());
			}
		};
	}

	private static Callable<Boolean> finishing(final Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}
}
